/*
 * An immutable line style that can only be obtained through NONE or newInstance. Any null or NONE
 * colour gives the single NONE instance, so callers may test for it with ==. Equality compares the
 * colour by RGB value, not by identity.
 */
package com.alvator.glint;

/**
 * A line style: colour, width in 1/20 pt and one of the GraphicsCodes.PEN_STYLE_* values.
 * NONE draws nothing; its colour is Color.NONE.
 */
public class Pen
{
    public static final Pen NONE = new Pen(Color.NONE, 0, GraphicsCodes.PEN_STYLE_SOLID);

    private final Color m_Color;
    private final int m_Width;
    private final int m_Style;

    public static Pen newInstance(Color color, int width)
    {
        return newInstance(color, width, GraphicsCodes.PEN_STYLE_SOLID);
    }

    public static Pen newInstance(Color color, int width, int style)
    {
        // For a null or NONE colour, width and style are ignored and the shared NONE is returned.
        if (color == null || color == Color.NONE)
            return NONE;
        return new Pen(color, width, style);
    }

    private Pen(Color color, int width, int style)
    {
        m_Color = color;
        m_Width = width;
        m_Style = style;
    }

    public Color getColor()
    {
        return m_Color;
    }

    public int getWidth()
    {
        return m_Width;
    }

    public int getStyle()
    {
        return m_Style;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof Pen))
            return false;
        Pen p = (Pen)o;
        // Colours are compared by getRGB, and hashCode combines the same three values, so the two
        // stay consistent.
        return p.m_Color.getRGB() == m_Color.getRGB() && p.m_Width == m_Width && p.m_Style == m_Style;
    }

    public int hashCode()
    {
        return (m_Color.getRGB() * 31 + m_Width) * 31 + m_Style;
    }
}
