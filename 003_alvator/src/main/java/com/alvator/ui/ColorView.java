/*
 * Swatch component that paints a color over a white background with alternating gray squares, so
 * colors with alpha show the pattern through. The color is given directly or by name, resolved
 * with StandardColor.lookup. getColorName returns the given name, or asks StandardColor to name
 * the color.
 */
package com.alvator.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

public class ColorView
    extends JComponent
{
        private String m_ColorName;
        private Color  m_Color;

        public ColorView(String colorName)
        {
            m_ColorName = colorName;
            // An unknown name leaves m_Color null, and paint then shows only the background
            // pattern.
            m_Color = StandardColor.lookup(m_ColorName, (Color) null);
        }

        public ColorView(Color color)
        {
            // m_ColorName stays null here, so getColorName derives a name from the color.
            m_Color = color;
        }

        public void setColor(String colorName)
        {
            m_ColorName = colorName;
            m_Color = StandardColor.lookup(m_ColorName, (Color) null);
        }

        public void setColor(Color color)
        {
            m_Color = color;
            repaint();
        }

        public String getColorName()
        {
            if (m_ColorName != null) return m_ColorName;

            return StandardColor.getColorName(m_Color);
        }

        public Color getColor()
        {
            return m_Color;
        }

        public void paint(Graphics g)
        {
            Dimension d = getSize();

            g.setColor(Color.white);
            g.fillRect(0, 0, d.width, d.height);
            g.setColor(Color.gray);

            // Squares are half the height: a height of 20 gives 10 px squares, alternating between
            // the top half and the bottom half as x steps by 10.
            int sw = d.height/2;            // square width
            boolean even = true;
            int x = 0;
            // a zero square width would never advance x
            while ( sw > 0 && x < d.width )
            {
                if ( even )
                    g.fillRect(x, 0, sw, sw);
                else
                    g.fillRect(x, sw, sw, sw + 1);
                x += sw;
                even = !even;
            }

            if (m_Color != null)
            {
                g.setColor(m_Color);
                // Covers the whole area; an opaque color hides the pattern and a translucent one
                // lets it show.
                g.fillRect(0,0,d.width,d.height);
            }
        }
}
