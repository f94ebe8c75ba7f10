/*
 * Draws a sized and wrapped glyph list onto a Graphics, either from one start point or flowing
 * through a list of column rectangles. Characters and spaces are only appended to a buffer while
 * m_CurrentPoint moves; flush draws the buffered run at m_CachePoint, where the run began, then
 * moves the cache point up to the current one. Every colour, font, line or column change flushes
 * first, so each run is drawn with the style it was collected under. In rectangle mode each run is
 * aligned within the current rectangle's width.
 */
package com.alvator.util.glyph;

import com.alvator.awt.Alignment;
import com.alvator.canvas.geometry.RectangleEx;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;

public final class GlyphPen implements GlyphVisitor, Alignment {
    private RectangleEx[] m_Rectangles;
    private int m_Alignment = CENTER;
    private int m_IndexOfRects;
    private Graphics m_Graphics;
    private Point m_StartPoint;
    /**
     * m_CurrentPoint is where the next glyph goes; m_CachePoint is where the buffered, not yet
     * drawn text starts.
     */
    private Point m_CurrentPoint;
    private Point m_CachePoint;
    private StringBuffer m_StringBuffer = new StringBuffer();

    static final Color SELECTIONON = Color.blue;
    static final Color SELECTIONOFF = Color.black;

    public GlyphPen(Graphics g, Point pt) {
        m_Graphics = g;
        m_StartPoint = pt;
        m_CurrentPoint = new Point(m_StartPoint.x, m_StartPoint.y);
        m_CachePoint = new Point(m_StartPoint.x, m_StartPoint.y);
        m_Graphics.setColor(SELECTIONOFF);
    }

    public GlyphPen(Graphics g, RectangleEx[] rects) {
        m_Graphics = g;
        m_Rectangles = new RectangleEx[rects.length];
        for (int i = 0; i < m_Rectangles.length; i++) {
            m_Rectangles[i] = rects[i];
        }

        // Needs at least one rectangle; the pen starts at the first one's left-top corner.
        setPoints(rects[0]);
        m_Graphics.setColor(SELECTIONOFF);
    }

    public void setPoints(RectangleEx rect) {
        m_StartPoint = rect.leftTop();
        m_CurrentPoint = rect.leftTop();
        m_CachePoint = rect.leftTop();
    }

    public boolean visitCharGlyph(CharGlyph glyph) {
        m_StringBuffer.append(glyph.getChar());
        m_CurrentPoint.x += glyph.getWidth();

        return true;
    }

    public boolean visitSpaceGlyph(SpaceGlyph glyph) {
        m_StringBuffer.append(' ');
        m_CurrentPoint.x += glyph.getWidth();

        return true;
    }

    public boolean visitColorGlyph(ColorGlyph glyph) {
        flush();
        m_Graphics.setColor(glyph.getColor());

        return true;
    }

    public boolean visitCRGlyph(CRGlyph glyph) {
        // The point moves before flush, which still works because flush draws at the cache point
        // on the old line and only then copies the new position.
        m_CurrentPoint.x = m_StartPoint.x;
        m_CurrentPoint.y += glyph.getNextLineHeight();
        flush();

        return true;
    }

    public boolean visitHardCRGlyph(HardCRGlyph glyph) {
        m_CurrentPoint.x = m_StartPoint.x;
        m_CurrentPoint.y += glyph.getNextLineHeight();
        flush();

        return true;
    }

    public boolean visitColumnBreakGlyph(ColumnBreakGlyph glyph) {
        flush();
        m_IndexOfRects++; // idemo na sledecu rect (column)

        if (m_IndexOfRects >= m_Rectangles.length) { // nema vise column
            return false;
        } else { // ima...
            setPoints(m_Rectangles[m_IndexOfRects]);
            // The new column's top edge plus the line height gives the first baseline, since
            // drawString takes a baseline y.
            m_CurrentPoint.y += glyph.getNextLineHeight();
            m_CachePoint.y = m_CurrentPoint.y;

            return true;
        }
    }

    public boolean visitPageBreakGlyph(PageBreakGlyph glyph) {
        return true;
    }

    public boolean visitFontGlyph(FontGlyph glyph) {
        flush();
        m_Graphics.setFont(glyph.getFont());

        return true;
    }

    public boolean visitSelectOnGlyph(SelectOnGlyph glyph) {
        flush();
        m_Graphics.setColor(SELECTIONON);

        return true;
    }

    public boolean visitSelectOffGlyph(SelectOffGlyph glyph) {
        flush();
        m_Graphics.setColor(SELECTIONOFF);

        return true;
    }

    public boolean visitEndGlyph(EndGlyph glyph) {
        flush();
        // Rewinds to the first rectangle so the next pass starts in column one.
        reset();

        return true;
    }

    public boolean visitSoftEndGlyph(SoftEndGlyph glyph) {
        flush();
        reset();

        return true;
    }

    protected int strLen(String s) {
        Font f = m_Graphics.getFont();

        return m_Graphics.getFontMetrics(f).stringWidth(s);
    }

    protected void reset() {
        m_IndexOfRects = 0;
    }

    /**
     * Example: a rectangle 200 wide and a run 120 wide leave 80, so RIGHT shifts by 80, CENTER by
     * 40, anything else by 0; a run wider than the rectangle gets a negative offset.
     */
    protected int getWidthOffset(String strBuff, int rectWidth) {
        int offset = 0;

        int freeWidth = rectWidth - strLen(strBuff);

        if (m_Alignment == RIGHT) {
            return freeWidth;
        } else if (m_Alignment == CENTER) {
            return freeWidth / 2;
        }

        return offset;
    }

    public void flush() {
        if (m_Rectangles == null) {
            if (m_StringBuffer.length() > 0) {
                m_Graphics.drawString(m_StringBuffer.toString(), m_CachePoint.x, m_CachePoint.y);
                m_StringBuffer = new StringBuffer();
            }
            m_CachePoint.x = m_CurrentPoint.x;
            m_CachePoint.y = m_CurrentPoint.y;
            return;
        }

        // The offset is computed per flushed run, so runs split by a colour or font change are
        // each aligned on their own.
        RectangleEx r = m_Rectangles[m_IndexOfRects];
        int widthOffset = getWidthOffset(m_StringBuffer.toString(), r.width());

        // Runs whose baseline lies at or below the rectangle's bottom are not drawn; the buffer is
        // emptied either way.
        if ((m_StringBuffer.length() > 0) && (m_CachePoint.y < r.bottom)) {
            m_Graphics.drawString(m_StringBuffer.toString(), 
                                  m_CachePoint.x + widthOffset, m_CachePoint.y);
        }
        m_StringBuffer = new StringBuffer();

        m_CachePoint.x = m_CurrentPoint.x;
        m_CachePoint.y = m_CurrentPoint.y;
    }
}
