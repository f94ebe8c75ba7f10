/*
 * Paints a rectangle of one color over a white and gray checkerboard strip, so transparent and
 * translucent colors still show something. The color can come from a name looked up in
 * StandardColor or from a Color object. getColorName returns the stored name if there is one;
 * otherwise it asks StandardColor to name the Color.
 */
package com.alvator.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

public class
ColorView
    extends JComponent
{

    public
    ColorView(final String name)
    {
        m_ColorName = name;
        // Passing null as the default means an unknown name leaves m_Color null, and paint then
        // draws only the checkerboard.
        m_Color = StandardColor.lookup(m_ColorName, (Color)null);
    }

    public
    ColorView(final Color color)
    {
        m_Color = color;
    }

    public void
    setColor(final String name)
    {
        m_ColorName = name;
        m_Color = StandardColor.lookup(m_ColorName, (Color)null);
    }

    public void
    setColor(final Color color)
    {
        m_Color = color;
        repaint();
    }

    public String
    getColorName()
    {
        if (m_ColorName != null)
        {
            return m_ColorName;
        }
        return StandardColor.getColorName(m_Color);
    }

    public Color
    getColor()
    {
        return m_Color;
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#paint(java.awt.Graphics)
     */
    public void
    paint(Graphics g)
    {
        final Dimension sz = getSize();
        // A zero-sized component is skipped entirely.
        if (sz.width > 0 && sz.height > 0)
        {
            boolean top = true;
            g.setColor(Color.white);
            g.fillRect(0,0,sz.width,sz.height);
            g.setColor(Color.gray);
            // at least one pixel wide, so the loop always advances
            int y = Math.max(1, sz.height / 2);
            // The squares are y pixels wide and alternate between the top and bottom halves. For a
            // height of 10, y is 5: a square at x=0 in the top half, a square at x=5 in the bottom
            // half, and so on.
            for (int x = 0; x < sz.width; x += y)
            {
                if (top)
                {
                    g.fillRect(x, 0, y, y);
                }
                else
                {
                    // The height of y+1 covers the extra pixel when the height is odd. For a
                    // height of 11, y is 5 and the bottom square spans rows 5 through 10.
                    g.fillRect(x, y, y, y+1);
                }
                top = !top;
            }
            if (m_Color != null)
            {
                g.setColor(m_Color);
                // The color is drawn last over the whole area. An opaque color hides the
                // checkerboard, and a translucent one lets it show through.
                g.fillRect(0,0,sz.width,sz.height);
            }
        }
    }

    private String m_ColorName;
    private Color m_Color;
}

/* end of ColorView.java */
