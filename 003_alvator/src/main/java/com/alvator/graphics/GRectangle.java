/*
 * Holds paint settings for a rectangle and draws it onto a Graphics2D. The setters only store
 * values; draw reads them at paint time, filling the shape and then stroking the border over the
 * fill.
 */
package com.alvator.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.RoundRectangle2D;

/**
 * A rectangle with an optional background, a border on some of its sides (bits 1 left, 2 top,
 * 4 right, 8 bottom) and optionally rounded corners.
 */
public class GRectangle
{
    private final Rectangle m_Rect;
    private Color m_Background;
    private BorderStyle m_BorderStyle = BorderStyle.NONE;
    private int m_BorderWidth;
    private Color m_BorderColor;
    /**
     * 15 sets all four side bits, so by default every side is drawn.
     */
    private int m_Sides = 15;
    private int m_ArcWidth;
    private int m_ArcHeight;

    public GRectangle(Rectangle rect)
    {
        m_Rect = rect;
    }

    public void setBackground(Color color)
    {
        m_Background = color;
    }

    public void setBorder(BorderStyle style, int width, Color color, int sides)
    {
        // A null style becomes SOLID, so calling setBorder always turns the border on.
        m_BorderStyle = style == null ? BorderStyle.SOLID : style;
        m_BorderWidth = width;
        m_BorderColor = color;
        m_Sides = sides;
    }

    public void setBorderRadius(int arcWidth, int arcHeight)
    {
        m_ArcWidth = arcWidth;
        m_ArcHeight = arcHeight;
    }

    public Shape getShape()
    {
        // A positive arc in either direction makes the shape rounded; otherwise a copy of the
        // rectangle is returned, so callers cannot change m_Rect through it.
        if (m_ArcWidth > 0 || m_ArcHeight > 0)
            return new RoundRectangle2D.Float(m_Rect.x, m_Rect.y, m_Rect.width, m_Rect.height, m_ArcWidth, m_ArcHeight);
        return new Rectangle(m_Rect);
    }

    public void draw(Graphics2D g)
    {
        Shape shape = getShape();
        // The background is filled first so the border is painted over its edge.
        if (m_Background != null)
        {
            g.setColor(m_Background);
            g.fill(shape);
        }
        if (m_BorderStyle == BorderStyle.NONE || m_BorderColor == null || (m_Sides & 15) == 0)
            return;
        Stroke old = g.getStroke();
        // The stroke is saved and restored afterwards; when BorderStyle supplies no stroke, a
        // plain one of the border width is used.
        Stroke stroke = BorderStyle.getStroke(m_BorderWidth, m_BorderStyle.ID);
        g.setStroke(stroke != null ? stroke : new BasicStroke(m_BorderWidth));
        g.setColor(m_BorderColor);
        // Only with all four bits set is the shape itself stroked, so rounded corners are
        // followed.
        if ((m_Sides & 15) == 15)
            g.draw(shape);
        else
        {
            // Partial borders are straight lines along the rectangle's edges and ignore any
            // rounding; for example, sides 10 (2 and 8) draws only the top and bottom.
            int x1 = m_Rect.x, y1 = m_Rect.y, x2 = m_Rect.x + m_Rect.width, y2 = m_Rect.y + m_Rect.height;
            if ((m_Sides & 1) != 0)
                g.drawLine(x1, y1, x1, y2);
            if ((m_Sides & 2) != 0)
                g.drawLine(x1, y1, x2, y1);
            if ((m_Sides & 4) != 0)
                g.drawLine(x2, y1, x2, y2);
            if ((m_Sides & 8) != 0)
                g.drawLine(x1, y2, x2, y2);
        }
        g.setStroke(old);
    }
}
