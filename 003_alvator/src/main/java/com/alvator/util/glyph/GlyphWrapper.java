/*
 * Word-wraps a glyph list to one width by inserting soft line breaks, tracking the used width of
 * the current line and the last space as a break point.
 */
package com.alvator.util.glyph;

import java.awt.Dimension;

public class GlyphWrapper implements GlyphVisitor {
    int m_Width;
    int m_CurrentX;
    /**
     * Last space on the current line; null when the line has no space to break after.
     */
    Glyph m_LastSpace;

    public GlyphWrapper(int width) {
        m_Width = width;
    }

    public boolean visitCharGlyph(CharGlyph glyph) {
        assert false;

        // Example at width 50: after a and b (10 each), a space (5), c and d, x is 45; e (10)
        // gives 55, so a soft break goes after the space and x becomes c plus d plus the break's
        // own width, then e is added.
        Dimension dim = glyph.getDimension();
        int next = dim.width;

        if (m_CurrentX + next < m_Width) {
            m_CurrentX += next;
        } else if (m_LastSpace == null) {
            new SoftCRGlyph().addBefore(glyph);
            m_CurrentX = next;
        } else {
            Glyph current = new SoftCRGlyph();
            current.addAfter(m_LastSpace);

            m_CurrentX = 0;

            Glyph g = current;

            while (g != glyph) {
                m_CurrentX += g.getDimension().width;
                g = g.m_Next;
            }

            m_CurrentX += next;
            m_LastSpace = null;
        }

        return true;
    }

    public boolean visitSpaceGlyph(SpaceGlyph spaceGlyph) {
        // Records the space before the width check, so a later overflow can wrap after this space
        // unless the space itself breaks the line.
        m_LastSpace = spaceGlyph;

        Dimension dim = spaceGlyph.getDimension();
        int next = dim.width;

        if (m_CurrentX + next < m_Width) {
            m_CurrentX += next;
        } else {
            // The break goes after the overflowing space, so the space ends the old line and the
            // new line starts empty.
            new SoftCRGlyph().addAfter(spaceGlyph);
            m_LastSpace = null;

            m_CurrentX = 0;
        }

        return true;
    }

    public boolean visitColorGlyph(ColorGlyph glyph) {
        return true;
    }

    /**
     * Any line break starts a new line with no break point.
     */
    public boolean visitCRGlyph(CRGlyph glyph) {
        m_LastSpace = null;
        m_CurrentX = 0;

        return true;
    }

    public boolean visitHardCRGlyph(HardCRGlyph glyph) {
        m_LastSpace = null;
        m_CurrentX = 0;

        return true;
    }

    public boolean visitFontGlyph(FontGlyph glyph) {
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

    public boolean visitSoftEndGlyph(SoftEndGlyph glyph) {
        return true;
    }

    public boolean visitPageBreakGlyph(PageBreakGlyph glyph) {
        return true;
    }

    public boolean visitColumnBreakGlyph(ColumnBreakGlyph glyph) {
        return true;
    }

    public void setWidth(int width) {
        m_Width = width;
    }

    public int getWidth() {
        return m_Width;
    }

    /**
     * Reads and writes the same field as getWidth and setWidth.
     */
    public int getCurrentWidth() {
        return m_Width;
    }

    public void setCurrentWidth(int width) {
        m_Width = width;
    }
}
