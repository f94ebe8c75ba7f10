/*
 * Wraps a doubly linked, already sized glyph list into a series of column rectangles, inserting
 * soft line breaks, column breaks or a soft end as text overflows. It reuses the superclass's
 * line-width tracking, loading each rectangle's width and height in turn through
 * setNextDimensionValues. Every overflow goes through columnBreak, which adds the closed line's
 * tallest glyph to the column's used height and then keeps the column, moves to the next
 * rectangle, or ends when none remain.
 */
package com.alvator.util.glyph;

import com.alvator.canvas.geometry.RectangleEx;

import java.awt.Dimension;

public final class ColumnGlyphWrapper extends GlyphWrapper {
    /**
     * Private copy of the caller's array; indexRect is the position of the next rectangle to load,
     * not the one in use.
     */
    private RectangleEx[] m_Rectangles;
    private int indexRect = 0;
    private int m_Height = 0;
    private int m_MaxHeight = 0;
    private int m_CurrentHeight = 0;

    public ColumnGlyphWrapper(RectangleEx[] rects) {
        super(0);
        setRectangles(rects);
        // The width 0 passed to the superclass is replaced here by the first rectangle's size;
        // with an empty array it stays 0.
        setNextDimensionValues();
    }

    public boolean visitSpaceGlyph(SpaceGlyph spaceGlyph) {
        Dimension dim = spaceGlyph.getDimension();

        if (m_MaxHeight < dim.height) {
            m_MaxHeight = dim.height;
        }

        int next = dim.width;

        m_LastSpace = spaceGlyph;

        // The comparison is strict: with width 100 and x at 94, a 6-wide space reaches 100, does
        // not fit, and breaks the line.
        if (m_CurrentX + next < m_Width) {
            m_CurrentX += next;
        } else {
            Glyph current = columnBreak(spaceGlyph);

            if (current == null) {
                current = new SoftCRGlyph();
            }

            current.addAfter(spaceGlyph);

            m_CurrentX = 0;
            m_LastSpace = null;
        }

        return true;
    }

    public boolean visitCharGlyph(CharGlyph glyph) {
        Dimension dim = glyph.getDimension();

        if (m_MaxHeight < dim.height) {
            m_MaxHeight = dim.height;
        }

        int next = dim.width;

        if (m_CurrentX + next < m_Width) {
            m_CurrentX += next;
        } else {
            Glyph current = columnBreak(glyph);

            // With no space on this line to break at, the break goes before the character, which
            // then opens the new line with x equal to its own width.
            if (m_LastSpace == null) {
                if (current == null) {
                    current = new SoftCRGlyph();
                }

                current.addBefore(glyph);

                m_CurrentX = next;
            } else {
                if (current == null) {
                    current = new SoftCRGlyph();
                }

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
        }

        return true;
    }

    /**
     * Walks back through m_Prev to the nearest ColumnBreakGlyph, or to the list head, and returns
     * that glyph's height; the assert guards against a circular list.
     */
    public int getTopLineHeight(Glyph glyph) {
        Glyph current = glyph;

        while (true) {
            Glyph prev = current.m_Prev;
            assert prev != glyph;

            if ((current instanceof ColumnBreakGlyph) || (prev == null))
                return current.getDimension().height;

            current = prev;
        }
    }

    public Glyph columnBreak(Glyph start) {
        m_CurrentHeight += m_MaxHeight;
        m_MaxHeight = 0;

        int nextTopLineHeight = getTopLineHeight(start);

        // start the next column (or end) when the next line no longer fits
        if ((m_CurrentHeight + nextTopLineHeight < m_Height)) {
            return null;
        } else {
            // After the last rectangle, setNextDimensionValues resets indexRect and m_Height to 0,
            // so a SoftEndGlyph is returned and a later overflow starts again at the first
            // rectangle.
            if (setNextDimensionValues()) {
                m_MaxHeight = 0;
                m_CurrentHeight = 0;

                return new ColumnBreakGlyph();
            }

            return new SoftEndGlyph();
        }
    }

    public final boolean setNextDimensionValues() {
        if (indexRect < m_Rectangles.length) {
            RectangleEx r = m_Rectangles[indexRect];
            setHeight(r.height());
            setWidth(r.width());
            indexRect++;

            return true;
        } else {
            reset();

            return false;
        }
    }

    /**
     * Only the line position is cleared; the column's used height is not advanced, unlike a hard
     * break.
     */
    public boolean visitCRGlyph(CRGlyph glyph) {
        m_LastSpace = null;
        m_CurrentX = 0;

        return true;
    }

    public boolean visitHardCRGlyph(HardCRGlyph glyph) {
        m_LastSpace = null;
        m_CurrentX = 0;

        // A null result means the next line fits, and the hard break itself ends the line.
        Glyph current = columnBreak(glyph);

        if (current != null) {
            current.addAfter(glyph);
        }

        return true;
    }

    public boolean visitColumnBreakGlyph(ColumnBreakGlyph glyph) {
        return true;
    }

    public boolean visitEndGlyph(EndGlyph glyph) {
        reset();

        return false;
    }

    public int getHeight() {
        return m_Height;
    }

    public final void setHeight(int height) {
        m_Height = height;
    }

    public final void setRectangles(RectangleEx[] rects) {
        m_Rectangles = new RectangleEx[rects.length];
        for (int i = 0; i < m_Rectangles.length; i++) {
            m_Rectangles[i] = rects[i];
        }
    }

    public void reset() {
        indexRect = 0;
        m_Height = 0;
        m_MaxHeight = 0;
        m_CurrentHeight = 0;
    }
}
