/*
 * Stores a cell's bounds, fill, pen and side mask, and at write time expands into simpler chunks:
 * one RTFRect carrying only bounds and fill, then one RTFLine per selected side.
 */
package com.alvator.rtf;

import java.awt.Color;
import java.io.IOException;

/*
 * This class represents an RTF cell rectangle.
 */
public class RTFCellRect extends RTFChunk
{
   public void setLineStyle(String style)
   {
      m_LineStyle = style;      
   }
   
   public void setLineColor(Color color)
   {
      m_LineColor = color;   
   }

   public void setFillColor(Color color)
   {
      m_FillColor = color;
   }
   
   public void setLineWidth(int width)
   {
      m_LineWidth = width;
   }
   
   public void setSides(int sides)
   {
      m_Sides = sides;
   }
   
   public void setBounds(int x, int y, int width, int height)
   {
      m_X = x;
      m_Y = y;
      m_Width = width;
      m_Height = height;      
   }
   
   @Override
   public void write(RTFWriter out) throws IOException 
   {
      // A null fill color writes no rectangle; when a fill is set, it is written before any side.
      if (m_FillColor != null)
      {
         RTFRect rect = new RTFRect();
         rect.setBounds(m_X, m_Y, m_Width, m_Height);
         rect.setFillColor(m_FillColor);
         rect.write(out);
      }
      
      // A null line color or a side mask of 0 writes no lines; mask 15 writes all four, each
      // reusing the same RTFLine with new ends.
      if ((m_LineColor != null) && (m_Sides != 0))
      {
         RTFLine line = new RTFLine();
         line.setLineColor(m_LineColor);
         line.setLineStyle(m_LineStyle);
         line.setLineWidth(m_LineWidth);
         
         // Half the pen width, truncated: 20 gives 10 and 3 gives 1. Each side is lengthened by
         // this at both ends, so lines meeting at a corner overlap instead of leaving a notch.
         int w2 = m_LineWidth / 2;

         // side bits: 2 top, 4 right, 8 bottom, 1 left
         if ((m_Sides & 2) != 0)
         {
            line.setEnds(m_X - w2, m_Y, m_X + m_Width + w2, m_Y);
            line.write(out);
         }
         if ((m_Sides & 4) != 0)
         {
            line.setEnds(m_X + m_Width, m_Y - w2, m_X + m_Width, m_Y + m_Height + w2);
            line.write(out);
         }
         if ((m_Sides & 8) != 0)
         {
            // The bottom runs right to left and the left side bottom to top, so the four sides
            // trace the cell clockwise.
            line.setEnds(m_X + m_Width + w2, m_Y + m_Height, m_X - w2, m_Y + m_Height);
            line.write(out);
         }
         if ((m_Sides & 1) != 0)
         {
            line.setEnds(m_X, m_Y + m_Height + w2, m_X, m_Y - w2);
            line.write(out);
         }      
      }      
   }
   
   private String m_LineStyle;
   private int m_LineWidth;
   private Color m_LineColor; 
   private Color m_FillColor;
   private int m_X;
   private int m_Y;
   private int m_Width;
   private int m_Height;
   private int m_Sides;
}
