/*
 * Draws RTF paragraphs into a rectangle. renderACS takes the attributed text gathered so far,
 * wraps it to the rectangle's width with a LineBreakMeasurer, and draws each line at the running y
 * position m_Y. It then moves m_Y down by the line's ascent, descent and leading, and m_Bottom
 * ends at the y below the last line drawn.
 */
package com.alvator.rtf;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;

/**
 * Lays each paragraph of RTF text into a rectangle, line by line from its top, aligned as the
 * paragraph asks; lines below the rectangle are not drawn.
 */
public class RtfGraphicsWalker extends RtfWalker
{
    private final Rectangle m_Bounds;
    private final Graphics2D m_Graphics;

    public RtfGraphicsWalker(Rectangle bounds, Graphics2D g)
    {
        m_Bounds = bounds;
        m_Graphics = g;
        // Drawing starts at the rectangle's top-left, and m_Bottom starts level with m_Y.
        m_X = bounds.x;
        m_Y = bounds.y;
        m_Bottom = bounds.y;
    }

    /**
     * Text left after the last \par is drawn when the outermost group closes.
     */
    public boolean popScope(RtfGroup group)
    {
        if (m_AttributeStack.size() == 1)
            renderACS();
        return super.popScope(group);
    }

    protected void renderACS()
    {
        AttributedCharacterIterator it = m_ACS.getIterator();
        // A fresh ACS is started before drawing, so the next paragraph does not repeat this one's
        // text.
        m_ACS = new ACS();
        if (it.getEndIndex() <= it.getBeginIndex())
        {
            // An empty paragraph still moves down one line: the last line's height, or the current
            // font's height before any line is drawn.
            m_Y += m_LastLineHeight > 0 ? m_LastLineHeight : m_Graphics.getFontMetrics().getHeight();
            m_Bottom = m_Y;
            return;
        }
        Object align = it.getAttribute(ACI.ALIGNMENT);
        FontRenderContext frc = m_Graphics.getFontRenderContext();
        LineBreakMeasurer measurer = new LineBreakMeasurer(it, frc);
        // Kept at least 1, so the measurer always gets a positive wrapping width.
        float width = Math.max(1, m_Bounds.width);
        // The check is made before each line, so the line that crosses the bottom is still drawn
        // whole.
        while (measurer.getPosition() < it.getEndIndex() && m_Y < m_Bounds.y + m_Bounds.height)
        {
            TextLayout layout = measurer.nextLayout(width);
            m_Y += layout.getAscent();
            float x = m_Bounds.x;
            if (ACI.ALIGNMENT_RIGHT.equals(align))
                x += width - layout.getAdvance();
            else if (ACI.ALIGNMENT_CENTER.equals(align))
                x += (width - layout.getAdvance()) / 2;
            layout.draw(m_Graphics, x, m_Y);
            // Rounded up and kept so that a later empty paragraph advances by the same height.
            m_LastLineHeight = (int)Math.ceil(layout.getDescent() + layout.getLeading() + layout.getAscent());
            m_Y += layout.getDescent() + layout.getLeading();
        }
        m_Bottom = m_Y;
    }
}
