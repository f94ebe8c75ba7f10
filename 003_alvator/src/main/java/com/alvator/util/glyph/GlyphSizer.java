/*
 * Sets each character and space glyph's size from the font metrics of a Graphics, switching
 * metrics whenever a font glyph is met, so later glyphs are measured in that font.
 */
package com.alvator.util.glyph;

import java.awt.FontMetrics;
import java.awt.Graphics;

public class GlyphSizer implements GlyphVisitor {
    Graphics m_Graphics;
    FontMetrics m_FontMetrics;
    int m_Height;
    int m_SpaceWidth;

    public GlyphSizer(Graphics g) {
        m_Graphics = g;
        m_FontMetrics = m_Graphics.getFontMetrics();
        m_Height = m_FontMetrics.getHeight();
        // Space width is measured once per font and reused for every space glyph.
        m_SpaceWidth = m_FontMetrics.stringWidth(" ");
    }

    public boolean visitCharGlyph(CharGlyph glyph) {
        // Width is never below 5, so a glyph measuring 0 or 3 pixels still gets 5; the height is
        // the font's line height.
        glyph.setDimension(Math.max(5, 
                                    m_FontMetrics.stringWidth(
                                            new StringBuffer(1).append(
                                                    glyph.getChar())
                                                               .toString())), 
                           m_Height);

        return true;
    }

    public boolean visitSpaceGlyph(SpaceGlyph glyph) {
        glyph.setDimension(m_SpaceWidth, m_Height);

        return true;
    }

    public boolean visitColorGlyph(ColorGlyph glyph) {
        return true;
    }

    public boolean visitCRGlyph(CRGlyph glyph) {
        return true;
    }

    public boolean visitHardCRGlyph(HardCRGlyph glyph) {
        return true;
    }

    public boolean visitPageBreakGlyph(PageBreakGlyph glyph) {
        return true;
    }

    public boolean visitColumnBreakGlyph(ColumnBreakGlyph glyph) {
        return true;
    }

    public boolean visitSoftEndGlyph(SoftEndGlyph glyph) {
        return true;
    }

    public boolean visitFontGlyph(FontGlyph glyph) {
        // This also changes the font of the Graphics that was passed in, and it stays changed
        // after the pass.
        m_Graphics.setFont(glyph.getFont());
        m_FontMetrics = m_Graphics.getFontMetrics();
        m_Height = m_FontMetrics.getHeight();
        m_SpaceWidth = m_FontMetrics.stringWidth(" ");

        return true;
    }

    public boolean visitSelectOnGlyph(SelectOnGlyph glyph) {
        return true;
    }

    public boolean visitSelectOffGlyph(SelectOffGlyph glyph) {
        return true;
    }

    public boolean visitEndGlyph(EndGlyph glyph) {
        return true;
    }
}
