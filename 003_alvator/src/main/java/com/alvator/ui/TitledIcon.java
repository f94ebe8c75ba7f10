/*
 * Draws a wrapped icon with one or two text lines centred beneath it. The constructor measures the
 * text once through FontMeasurer and keeps the widths, ascent and line height, so size queries and
 * painting reuse those values. The second line is optional: when it is null it adds no width or
 * height and is not drawn.
 */
package com.alvator.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

/**
 * An icon that shows one or two small lines of text below the original icon.
 */
public class TitledIcon implements Icon
   {
   private Font m_Font;
   private Icon m_Icon;
   private String m_First;
   private String m_Second;
   private int m_FirstWidth;
   private int m_SecondWidth;
   private int m_Ascent;
   private int m_LineHeight;

   public TitledIcon(Icon icon, Font font, String first, String second)
      {
      m_Icon = icon;
      m_Font = font;
      m_First = first;
      m_Second = second;
      FontMeasurer fm = FontMeasurer.get(false, false);
      Rectangle2D bounds = fm.getBounds(m_Font, m_First);
      m_FirstWidth = (int)bounds.getWidth();
      // The line height comes from the first string's bounds and is used for both lines.
      m_LineHeight = (int)bounds.getHeight();
      m_Ascent = (int)fm.getAscent(m_Font);
      if (m_Second != null)
         {
         m_SecondWidth = (int)fm.getWidth(m_Font, m_Second);
         }
      }

   public int getIconWidth()
      {
      // m_SecondWidth stays 0 without a second line, so the widest of the icon and the first line
      // decides.
      return Math.max(m_Icon.getIconWidth(), Math.max(m_FirstWidth, m_SecondWidth));
      }

   public int getIconHeight()
      {
      if (m_Second == null)
         {
         return m_Icon.getIconHeight() + m_LineHeight;
         }
      else
         {
         return m_Icon.getIconHeight() + 2 * m_LineHeight;
         }
      }
   
   public void paintIcon(Component c, Graphics g, int x, int y)
      {
      int width = getIconWidth();
      int iconWidth = m_Icon.getIconWidth();
      int iconHeight = m_Icon.getIconHeight();
      // Centred in the total width: an icon 32 wide under text 50 wide is drawn at x + 9.
      m_Icon.paintIcon(c, g, x + (width - iconWidth)/2, y);
      g.setFont(m_Font);
      g.setColor(Color.black);
      // Adding the ascent to the icon's bottom puts the first line's top just under the icon; the
      // second line sits one line height lower.
      g.drawString(m_First, x + (width - m_FirstWidth)/2, y + iconHeight + m_Ascent);
      if (m_Second != null)
         {
         g.drawString(m_Second, x + (width - m_SecondWidth)/2, y + iconHeight + m_LineHeight + m_Ascent);
         }
      }
   }
