/*
 * Renders one page into an IGlint command stream as a physical render context. Construction writes
 * the stream header from the page setup, can paint a white page-sized background, and then shifts
 * the origin left by the inherited m_HShift. dispose reverses that shift and flushes, but only
 * when the glint was opened from an Eye. setTotalId rebuilds the page-number substitutions: when
 * the total page count is still zero, the count is replaced by a placeholder character that
 * encodes the total's string id.
 */
package com.alvator.glint;

import com.alvator.report2.logical.model.Page;
import com.alvator.report2.physical.PhysicalRenderContext;
import com.alvator.report2.physical.PhysicalRenderer;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.util.VariableSubstitution;
import com.alvator.ui.StandardColor;

import java.awt.Point;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GlintRenderContext extends PhysicalRenderContext implements GraphicsCodes {

    /**
     * Contexts built from an Eye obtain a fresh page glint and own it, so they flush it on
     * dispose.
     */
    public GlintRenderContext(PhysicalRenderer renderer, int pageIndex, Page page, Eye eye, Map<String, Object> env) throws IOException {
        this(renderer, pageIndex, page, eye.newPage(), env);
        m_FlushGlint = true;
    }

    public GlintRenderContext(PhysicalRenderer renderer, int pageIndex, Page page, Eye eye, Map<String, Object> env, boolean needBox) throws IOException {
        this(renderer, pageIndex, page, eye.newPage(), env, needBox);
        m_FlushGlint = true;
    }

    /**
     * Defaults needBox to true and leaves m_FlushGlint false, so flushing is left to whoever
     * supplied the glint.
     */
    public GlintRenderContext(PhysicalRenderer renderer, int pageIndex, Page page, IGlint glint, Map<String, Object> env) {
        this(renderer, pageIndex, page, glint, env, true);
    }

    public GlintRenderContext(PhysicalRenderer renderer, int pageIndex, Page page, IGlint glint, Map<String, Object> env, boolean needBox) {
        super(renderer, pageIndex, page, env);
        PageSetup pageSetup = page.getPageSetup();

        m_Glint = glint;
        
        int width = pageSetup.getWidth();
        int height = pageSetup.getHeight();
        // Only the exact string "Portrait" selects portrait. Any other value, including null,
        // gives landscape.
        int orientation = "Portrait".equals(pageSetup.getOrientation()) ? ORIENTATION_PORTRAIT : ORIENTATION_LANDSCAPE;

        m_Glint.init(width, height, orientation);

        // The background rectangle uses an empty pen and a white fill. It is drawn before the
        // origin shift below, so it covers the page from the unshifted (0,0).
        if (needBox) {
            IGlint.PenId pen = m_Glint.definePen(Pen.NONE);
            IGlint.ColorId fill = m_Glint.defineColor(Color.WHITE);
            m_Glint.drawRect(pen, fill, 0, 0, width, height);
        }

        // dispose applies the opposite offset, so the net origin change over the context's life is
        // zero.
        m_Glint.offsetOrigin(-m_HShift, 0);
    }

    public IGlint getGlint() {
        return m_Glint;
    }

    /**
     * Unknown names fall back to StandardColor.TRANSPARENT, which is passed to the lookup as its
     * default.
     */
    public Color lookupGlintColor(String name) {
        int rgb = StandardColor.lookup(name, StandardColor.TRANSPARENT).getRGB();
        return Color.newInstance(rgb);
    }

    /**
     * A null id keeps the existing substitution table.
     */
    public void setTotalId(IGlint.StringId stringId) {
        m_TotalId = stringId;
        if (stringId != null) {
            buildVariableSubstitution();
        }
    }

    /**
     * The origin is restored before flushing so that the undo record is included in what gets
     * flushed.
     */
    public void dispose() {
        m_Glint.offsetOrigin(m_HShift, 0);
        if (m_FlushGlint) {
            m_Glint.flush();
        }
        super.dispose();
    }

    /**
     * Reports the glint's tracked origin, which includes the horizontal shift applied at
     * construction.
     */
    public Point getOffset() {
        return new Point(m_Glint.getOriginX(), m_Glint.getOriginY());
    }

    /**
     * Maps "#" to the page number, "##" to the page count and "@" to both combined.
     */
    protected void buildVariableSubstitution() {
        Map<String, String> table = new HashMap<String, String>();
        m_PageNumber = Integer.toString(m_Page.getPageNumber());
        int pageCount = m_Page.getPageCount();
        if (pageCount == 0 && m_TotalId != null) {
            // placeholder character in the Unicode private use area, resolved once the total is known
            int rep = 0xE000 + m_TotalId.id;
            // Example: a total string id of 3 gives U+E003. The char cast keeps 16 bits, so ids of
            // 0x2000 or more wrap below 0xE000.
            m_PageCount = new String(new char[]{(char) rep});
        } else {
            m_PageCount = Integer.toString(m_Page.getPageCount());
        }

        table.put("#", m_PageNumber);
        table.put("##", m_PageCount);
        // Example: page 3 of 12 gives "3 of 12". With a pending total it gives "3 of " followed by
        // the placeholder character.
        table.put("@", m_PageNumber + " of " + m_PageCount);
        m_VariableSubstitution = new VariableSubstitution(table);
    }

    protected IGlint m_Glint;
    /**
     * Set only by the Eye constructors.
     */
    protected boolean m_FlushGlint;
    protected IGlint.StringId m_TotalId;

}
