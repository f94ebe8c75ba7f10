/*
 * Collects drawing calls from the AbstractGlint interface into per-page lists of RTF chunks, and
 * later writes them out as one RTF document. init starts each page and must run before any draw
 * call, because m_CurrentPage is only set there. Each draw method shifts its coordinates by the
 * current origin and skips shapes that lie wholly outside the clip rectangle. It then maps the pen
 * style to a line style name and appends a chunk to the current page. The origin, clip rectangle,
 * clip stack and URL stack are shared state, and their push and pop calls must stay paired.
 */
package com.alvator.rtf;

import com.alvator.glint.AbstractGlint;
import com.alvator.glint.Color;
import com.alvator.glint.Font;
import com.alvator.glint.GraphicsCodes;
import com.alvator.glint.IGlint;
import com.alvator.glint.Image;
import com.alvator.glint.Pen;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.apache.log4j.Logger;

public class GlintRTF extends AbstractGlint
{
   public static final int GAP_PERCENT = 15; // pad text width 15%
   public static final int MIN_GAP = 100; // but at least this wide

   /**
    * word2003 is only forwarded to each image chunk this instance creates.
    */
   public GlintRTF(boolean word2003)
   {
     m_Word2003 = word2003;
   }

   /**
    * Global chunks are written once, after the font and color tables and before the first page, no
    * matter when they are added.
    */
   public void addGlobal(RTFChunk chunk)
   {
      m_Globals.add(chunk);
   }
   
   /**
    * Adds a new page and makes it the target of all later draw calls, with the origin reset to 0,0
    * and the clip reset to the full page. Size and orientation are stored while m_Orientation is
    * still 0, so if a caller passes orientation 0 the next init overwrites them again.
    */
   public void init(int width, int height, int orientation)
   {
      // page size and orientation are only taken from the first page
      if (m_Orientation == 0)
      {      
         m_Width = width;
         m_Height = height;
         m_Orientation = orientation;
      }                           
      m_CurrentPage = new RTFPage();
      m_Pages.add(m_CurrentPage);

      // Offsets set by offsetOrigin or setOrigin on an earlier page do not carry over to the new
      // one.
      m_OffsetX = 0;        
      m_OffsetY = 0;        

      m_ClipLeft = 0;
      m_ClipTop = 0;
      m_ClipRight = m_Width;
      m_ClipBottom = m_Height;
   }

   public int getWidth()
   { 
      return m_Width;
   }

   public int getHeight()
   { 
      return m_Height;
   }

   public int getOrientation()
   { 
      return m_Orientation;
   }

   /**
    * The shift is cumulative: calls with (10,0) and then (5,0) leave the origin at 15,0, which
    * every later draw adds to its coordinates.
    */
   @Override
   public void offsetOrigin(int x, int y)
   {
      m_OffsetX += x;
      m_OffsetY += y;
   }

   @Override
   public void setOrigin(int x, int y)
   {
      m_OffsetX = x;
      m_OffsetY = y;                                  
   }

   public int getOriginX()
   {
      return m_OffsetX;
   }

   public int getOriginY()
   {
      return m_OffsetY;
   }

   /**
    * Pushes one entry per call and pushes null for an unparsable URL, so the matching resetURL
    * still pops the right level.
    */
   public void setURL(String url, String description)
   {
      try
      {
         URL theURL = new URL(url);
         m_URLs.push(theURL);
      }
      catch (MalformedURLException ex)
      {
         m_URLs.push(null);
      }
   }

   /**
    * Must pair with a setURL; popping an empty stack throws EmptyStackException.
    */
   public void resetURL()
   {
      m_URLs.pop();
   }

   @Override
   public void drawLine(IGlint.PenId pen, int x1, int y1, int x2, int y2)
   {
      // The bounding box of the two ends is used only for the visibility test; the line keeps its
      // own ends, shifted by the origin, and is not cut at the clip.
      int x = Math.min(x1, x2);
      int y = Math.min(y1, y2);

      int width = Math.abs(x1 - x2);
      int height = Math.abs(y1 - y2);

      if (notVisible(x, y, width, height))
      {
         return;
      }

      Pen thePen = getPen(pen);
      int style = thePen.getStyle();
      // Any pen style other than dashed or dotted, including an unknown code, becomes a solid
      // line.
      String lineStyle = RTFConstants.SOLID;
      if (style == GraphicsCodes.PEN_STYLE_DASHED)
      {
         lineStyle = RTFConstants.DASHES;
      }
      if (style == GraphicsCodes.PEN_STYLE_DOTTED)
      {
         lineStyle = RTFConstants.DOTS;
      }
      Color color = thePen.getColor();
            
      RTFLine line = new RTFLine();
      line.setEnds(m_OffsetX + x1, m_OffsetY + y1, m_OffsetX + x2, m_OffsetY + y2);
      line.setLineWidth(thePen.getWidth());
      line.setLineStyle(lineStyle);
      line.setLineColor(color.getAWTColor());                  
      m_CurrentPage.addChunk(line);
   }
   
   @Override
   public void drawPolyline(IGlint.PenId pen, int[] xs, int[] ys)
   {
      // Mismatched arrays fail fast; unlike the other shapes, polylines get no visibility test, so
      // points outside the clip are still written.
      if (xs.length != ys.length)
      {
         throw new IllegalArgumentException("xs length != ys length");
      }

      Pen thePen = getPen(pen);
      int style = thePen.getStyle();
      String lineStyle = RTFConstants.SOLID;
      if (style == GraphicsCodes.PEN_STYLE_DASHED)
      {
         lineStyle = RTFConstants.DASHES;
      }
      if (style == GraphicsCodes.PEN_STYLE_DOTTED)
      {
         lineStyle = RTFConstants.DOTS;
      }
      Color color = thePen.getColor();

      // New arrays leave the caller's xs and ys unchanged while each point is shifted by the
      // origin.
      int[] xoff = new int[xs.length];
      int[] yoff = new int[xs.length];
      
      for (int i = 0; i < xs.length; i++)
      {
         xoff[i] = xs[i] + m_OffsetX;
         yoff[i] = ys[i] + m_OffsetY;
      }            
      
      RTFPolyline polyline = new RTFPolyline();
      polyline.setPoints(xoff, yoff);
      polyline.setLineWidth(thePen.getWidth());
      polyline.setLineStyle(lineStyle);
      polyline.setLineColor(color.getAWTColor());                  
      m_CurrentPage.addChunk(polyline);
   }
   
   /**
    * Goes through drawRoundRect with zero radii, so the rectangle is written as an RTFRect whose
    * rounding radius is 0.
    */
   @Override
   public void drawRect(IGlint.PenId pen, IGlint.ColorId fill, int x, int y, int width, int height)
   {
      drawRoundRect(pen, fill, x, y, width, height, 0, 0);
   }

   /**
    * Uses the same horizontal clipping as drawRoundRect but produces an RTFCellRect, whose sides
    * bit mask picks which edges get lines; the vertical position and height are never clipped.
    */
   public void drawCellRect(IGlint.PenId pen, IGlint.ColorId fill, int x, int y, int width, int height, int sides)
   {
      if (notVisible(x, y, width, height))
      {
         return;
      }

      Pen thePen = getPen(pen);
      int style = thePen.getStyle();
      String lineStyle = RTFConstants.SOLID;
      if (style == GraphicsCodes.PEN_STYLE_DASHED)
      {
         lineStyle = RTFConstants.DASHES;
      }
      if (style == GraphicsCodes.PEN_STYLE_DOTTED)
      {
         lineStyle = RTFConstants.DOTS;
      }
      
      Color lineColor = thePen.getColor();
      Color fillColor = getColor(fill);

      RTFCellRect rect = new RTFCellRect();
      
      // The clip edges are stored with the origin already applied (see pushClip), so x is shifted
      // before it is compared with them.
      x += m_OffsetX;
      if (x < m_ClipLeft)
      {
         width -= m_ClipLeft - x;
         x = m_ClipLeft;         
      }      
      if (x + width > m_ClipRight)
      {
         width = m_ClipRight - x;      
      } 
      
      rect.setBounds(x, m_OffsetY + y, width, height);
      rect.setLineWidth(thePen.getWidth());
      rect.setLineStyle(lineStyle);
      rect.setLineColor(lineColor.getAWTColor());
      rect.setFillColor(fillColor.getAWTColor());
      rect.setSides(sides);
      
      m_CurrentPage.addChunk(rect);      
   }
   
   @Override
   public void drawRoundRect(IGlint.PenId pen, IGlint.ColorId fill, int x, int y, int width, int height, int rx, int ry)
   {
      if (notVisible(x, y, width, height))
      {
         return;
      }

      Pen thePen = getPen(pen);
      int style = thePen.getStyle();
      String lineStyle = RTFConstants.SOLID;
      if (style == GraphicsCodes.PEN_STYLE_DASHED)
      {
         lineStyle = RTFConstants.DASHES;
      }
      if (style == GraphicsCodes.PEN_STYLE_DOTTED)
      {
         lineStyle = RTFConstants.DOTS;
      }
      
      Color lineColor = thePen.getColor();
      Color fillColor = getColor(fill);

      RTFRect rect = new RTFRect();
      
      // Only the horizontal extent is trimmed: with m_ClipLeft 100 and m_ClipRight 200, a shifted
      // x of 60 with width 200 becomes x 100 with width 160, then width 100, because 100 + 160
      // passes 200.
      x += m_OffsetX;
      if (x < m_ClipLeft)
      {
         width -= m_ClipLeft - x;
         x = m_ClipLeft;         
      }      
      if (x + width > m_ClipRight)
      {
         width = m_ClipRight - x;      
      } 
      
      rect.setBounds(x, y + m_OffsetY, width, height);
      rect.setLineWidth(thePen.getWidth());
      rect.setLineStyle(lineStyle);
      rect.setLineColor(lineColor.getAWTColor());
      rect.setFillColor(fillColor.getAWTColor());
      // The RTF shape takes a single radius, so the two radii are averaged with integer division:
      // rx 10 and ry 21 give 15.
      rect.setRoundingRadius((rx + ry) / 2);
      
      m_CurrentPage.addChunk(rect);      
   }
   
   /**
    * Behaves the same as drawCellRect; rx and ry are accepted but never read.
    */
   public void drawRoundCellRect(IGlint.PenId pen, IGlint.ColorId fill, int x, int y, int width, int height, int rx, int ry, int sides)
   {
      if (notVisible(x, y, width, height))
      {
         return;
      }

      Pen thePen = getPen(pen);
      int style = thePen.getStyle();
      String lineStyle = RTFConstants.SOLID;
      if (style == GraphicsCodes.PEN_STYLE_DASHED)
      {
         lineStyle = RTFConstants.DASHES;
      }
      if (style == GraphicsCodes.PEN_STYLE_DOTTED)
      {
         lineStyle = RTFConstants.DOTS;
      }
      
      Color lineColor = thePen.getColor();
      Color fillColor = getColor(fill);

      RTFCellRect rect = new RTFCellRect();
      
      x += m_OffsetX;
      if (x < m_ClipLeft)
      {
         width -= m_ClipLeft - x;
         x = m_ClipLeft;         
      }      
      if (x + width > m_ClipRight)
      {
         width = m_ClipRight - x;      
      } 
      
      rect.setBounds(x, m_OffsetY + y, width, height);
      rect.setLineWidth(thePen.getWidth());
      rect.setLineStyle(lineStyle);
      rect.setLineColor(lineColor.getAWTColor());
      rect.setFillColor(fillColor.getAWTColor());
      rect.setSides(sides);
      
      m_CurrentPage.addChunk(rect);      
   }
   
   @Override
   public void drawEllipse(IGlint.PenId pen, IGlint.ColorId fill, int x, int y, int width, int height)
   {
      if (notVisible(x, y, width, height))
      {
         return;
      }

      Pen thePen = getPen(pen);
      int style = thePen.getStyle();
      String lineStyle = RTFConstants.SOLID;
      if (style == GraphicsCodes.PEN_STYLE_DASHED)
      {
         lineStyle = RTFConstants.DASHES;
      }
      if (style == GraphicsCodes.PEN_STYLE_DOTTED)
      {
         lineStyle = RTFConstants.DOTS;
      }
      
      Color lineColor = thePen.getColor();
      Color fillColor = getColor(fill);
      
      RTFEllipse ellipse = new RTFEllipse();
      // Like the other shapes, the offset is added to the position only.
      ellipse.setBounds(m_OffsetX + x, m_OffsetY + y, width, height);
      ellipse.setLineWidth(thePen.getWidth());
      ellipse.setLineStyle(lineStyle);
      ellipse.setLineColor(lineColor.getAWTColor());
      ellipse.setFillColor(fillColor.getAWTColor());

      m_CurrentPage.addChunk(ellipse);      
   }
   
   @Override
   public void drawPolygon(IGlint.PenId pen, IGlint.ColorId fill, int[] xs, int[] ys)
   {
   }

   @Override
   public void drawImage(IGlint.ImageId im, int x, int y)
   {
      Image theImage = getImage(im);
      RTFImage image = new RTFImage();
      int width = theImage.getWidth();
      int height = theImage.getHeight();

      // Pixel sizes are multiplied by 20 for both the visibility test and the chunk bounds, so a
      // 50 by 30 image occupies 1000 by 600 page units.
      if (notVisible(x, y, width * 20, height * 20))
      {
        return;
      }

      image.setBounds(m_OffsetX + x, m_OffsetY + y, width * 20, height * 20);
      image.setAlignment(9);
      image.setSizeMode("Clip");
      image.setWord2003(m_Word2003);
      image.setImage(getBufferedImage(theImage.asAWTImage(), 0, 0, width, height));
      m_CurrentPage.addChunk(image);
   }
   
   @Override
   public void drawScaledImage(IGlint.ImageId im, int x, int y, int width, int height)
   {
      // The bounds come straight from the caller, with no factor of 20, and the whole source image
      // is passed with the Stretch size mode.
      if (notVisible(x, y, width, height))
      {
        return;
      }

      Image theImage = getImage(im);
      RTFImage image = new RTFImage();
      image.setBounds(m_OffsetX + x, m_OffsetY + y, width, height);
      image.setAlignment(9);
      image.setSizeMode("Stretch");
      image.setWord2003(m_Word2003);
      image.setImage(getBufferedImage(theImage.asAWTImage(), 0, 0, theImage.getWidth(), theImage.getHeight()));
      m_CurrentPage.addChunk(image);
   }

   @Override
   public void drawSubImage(IGlint.ImageId im, int x, int y, int srcX, int srcY, int srcWidth, int srcHeight)
   {
      // Visibility is tested with the source size multiplied by 20, as in the bounds below.
      if (notVisible(x, y, srcWidth * 20, srcHeight * 20))
      {
        return;
      }

      Image theImage = getImage(im);
      RTFImage image = new RTFImage();
      image.setBounds(m_OffsetX + x, m_OffsetY + y, srcWidth * 20, srcHeight * 20);
      image.setAlignment(9);
      image.setSizeMode("Clip");
      image.setWord2003(m_Word2003);
      // getBufferedImage copies out only the source rectangle, so the chunk holds just the
      // sub-image.
      image.setImage(getBufferedImage(theImage.asAWTImage(), srcX, srcY, srcWidth, srcHeight));
      m_CurrentPage.addChunk(image);
   }

   @Override
   public void drawScaledSubImage(IGlint.ImageId im, int dstX, int dstY, int dstWidth, int dstHeight,
                                                  int srcX, int srcY, int srcWidth, int srcHeight)
   {
      if (notVisible(dstX, dstY, dstWidth, dstHeight))
      {
        return;
      }

      Image theImage = getImage(im);
      RTFImage image = new RTFImage();
      image.setBounds(m_OffsetX + dstX, m_OffsetY + dstY, dstWidth, dstHeight);
      image.setAlignment(9);
      image.setSizeMode("Stretch");
      image.setWord2003(m_Word2003);
      image.setImage(getBufferedImage(theImage.asAWTImage(), srcX, srcY, srcWidth, srcHeight));
      m_CurrentPage.addChunk(image);
   }

   @Override
   public void drawText(IGlint.FontId font, IGlint.ColorId rgb, int x, int y, int align, String txt)
   {
     // An empty string draws nothing.
     if (txt.length() == 0)
         return;

     Font theFont = getFont(font);
     TextLayout layout = getTextLayout(theFont, txt);
     // The layout advance is scaled by 20 and then padded by GAP_PERCENT, with a floor of MIN_GAP.
     // An advance of 40.0 gives 800 + 120 = 920, while an advance of 10.0 gives 200 + 30, which is
     // raised to 200 + 100 = 300.
     int  txtWidth = (int)(layout.getAdvance() * 20);
     int gap = (txtWidth * GAP_PERCENT) / 100;
     
     if (gap < MIN_GAP)
        gap = MIN_GAP;
     
     txtWidth += gap;
           
     // x is the anchor point: right alignment moves the box start left by the whole padded width
     // (920 in the example above), and centre alignment by half of it (460); the alignment string
     // then places the text inside that box.
     String alignment = "Left";
     if (align == GraphicsCodes.TEXT_ALIGN_RIGHT)
     {
       x -= txtWidth;
       alignment = "Right";
     }
     else if (align == GraphicsCodes.TEXT_ALIGN_CENTER)
     {
       x -= txtWidth / 2;
       alignment = "Center";
     }

     if (notVisible(x, y, txtWidth, (int)layout.getAscent() * 20))
     {
       return;
     }

     TextLine line = new TextLine();     
     line.setAlignment(alignment);
     // y is the baseline, so the box top is y minus the ascent scaled by 20, shifted by the
     // origin.
     line.setBounds(m_OffsetX + x, (int)(m_OffsetY + y - layout.getAscent() * 20), txtWidth);      
     line.setFont(font.id, theFont.getStyle(), theFont.getSize());
     line.setUnderline(theFont.isUnderlined());
     line.setStrikethrough(theFont.isStrikethrough());      
     // Subtracting one matches buildColorTable, which skips the first entry of m_ColorList, so
     // color id n maps to table index n - 1.
     line.setFontColor(rgb.id - 1); // offset based
     // Only the innermost setURL applies; a null entry from a malformed URL leaves the text
     // unlinked even when an outer URL is valid.
     if (m_URLs.size()> 0)
     {
        URL url = m_URLs.get(m_URLs.size() - 1);
        if (url != null)
        {
           line.setURL(url.toExternalForm());
        }
     }
     line.setLine(txt);     
     m_CurrentPage.addChunk(line);    
}

   /**
    * width is ignored, so justified text is written as ordinary left-aligned text.
    */
   public void drawJustifiedText(IGlint.FontId font, IGlint.ColorId rgb, int x, int y, int width, String txt)
   {
      drawText(font, rgb, x, y, GraphicsCodes.TEXT_ALIGN_LEFT, txt);
   }
 
   @Override
   public void drawRotatedText(IGlint.FontId font, IGlint.ColorId rgb, int x, int y, int align, int degreesClockwise, String txt)
   {
      // TODO   
   }
   
   public void drawRotatedJustifiedText(IGlint.FontId font, IGlint.ColorId rgb, int x, int y, int width, int degreesClockwise, String txt)
   {
      // TODO   
   }

   // Renders RTF from a Java String into an image chunk
   public void drawRTF(int x, int y, int width, int height, String txt)
   {

     // The string is parsed as UTF-8 by RtfReader and painted by RtfGraphicsWalker into an ARGB
     // image whose pixel size is the requested size divided by 20. Any failure, including a zero
     // size after that division, is logged and the chunk is skipped without throwing.
     try
     {
       // take the RTF and turn it into a java.awt.Image
       byte[] bytes = txt.getBytes("UTF-8");
       ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
       RtfReader reader = new RtfReader(bais);
       RtfGroup root = reader.getTreeRoot();

       // This is integer division: a width of 1010 gives a 50 pixel image, whose chunk bounds
       // below come back as 1000, not 1010.
       width /= 20;
       height /= 20;

       BufferedImage im = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
       Graphics2D gim = (Graphics2D)im.getGraphics();

       gim.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);

       gim.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                            RenderingHints.VALUE_FRACTIONALMETRICS_ON);

       // The clip and the layout rectangle both cover the whole image, so the walker paints within
       // exactly that area.
       gim.clipRect(0, 0, width, height);

       Rectangle rc = new Rectangle(0, 0, width, height);

       RtfGraphicsWalker walker = new RtfGraphicsWalker(rc, gim);
       root.walk(walker);

       gim.dispose();
       im.flush();

       // now draw it as a RTFImage chunk

       RTFImage image = new RTFImage();

       if (notVisible(x, y, width * 20, height * 20))
       {
         return;
       }

       image.setBounds(m_OffsetX + x, m_OffsetY + y, width * 20, height * 20);
       image.setAlignment(9);
       image.setSizeMode("Clip");
       image.setWord2003(m_Word2003);
       image.setImage(im);
       m_CurrentPage.addChunk(image);
     }
     catch (Exception ex)
     {
       m_Log.error("Can't drawRTF: " + ex, ex);
     }
   }

   /**
    * Narrows the clip to the intersection of the current clip and the given rectangle shifted by
    * the origin, so the clip can only shrink until popClip. The saved Rectangle holds the right
    * and bottom edges in its width and height slots, and popClip reads them back the same way. For
    * example, with clip 0..1000 and origin 100, pushClip(50, y, 2000, h) gives left 150 and right
    * min(1000, 2150) = 1000.
    */
   public void pushClip(int x, int y, int width, int height)
   {
      Rectangle rc = new Rectangle(m_ClipLeft, m_ClipTop, m_ClipRight, m_ClipBottom);
      m_ClipStack.push(rc);
      
      m_ClipLeft = Math.max(m_ClipLeft, m_OffsetX + x);
      m_ClipTop = Math.max(m_ClipTop, m_OffsetY + y);
      m_ClipRight = Math.min(m_ClipRight, m_OffsetX + x + width);
      m_ClipBottom = Math.min(m_ClipBottom, m_OffsetY + y + height);
   }
   
   /**
    * Rounded corners and side flags do not affect clipping; the plain rectangle is used.
    */
   public void pushClip(int x, int y, int width, int height, int rx, int ry, int sides)
   {
      pushClip(x, y, width, height);
   }
   
   /**
    * Must pair with an earlier pushClip; an empty stack throws EmptyStackException.
    */
   public void popClip()
   {
      Rectangle rc = m_ClipStack.pop();
      m_ClipLeft = rc.x;
      m_ClipTop = rc.y;
      m_ClipRight = rc.width;
      m_ClipBottom = rc.height;      
   }
   
   public void flush()
   {
   }

   /**
    * Calls dispose on each page object that init collected.
    */
   public void dispose()
   {
      Iterator it = m_Pages.iterator();
      while (it.hasNext())
      {
         RTFChunk chunk = (RTFChunk) it.next();
         chunk.dispose();
      }
   }

   /**
    * The font and color tables form the RTF header, so they precede the globals and the page
    * content. newPage is issued only between pages, so no break follows the last page.
    */
   public void writeTo(Writer w) throws IOException
   {  
      RTF rtf = new RTF(w);
      
      rtf.write(buildFontTable());
      rtf.write(buildColorTable());
      rtf.write(m_Globals);
      for (Iterator it = m_Pages.iterator(); it.hasNext();)
      {
         rtf.write((RTFChunk)it.next());
         if (it.hasNext())
         {
            rtf.newPage();
         }
      }
            
      rtf.close();
   }

   protected TextLayout getTextLayout(Font f, String txt)
   {
      AttributedString as = new AttributedString(txt);
      as.addAttribute(TextAttribute.FONT, f.getAWTFont());
      // Text is measured with an identity transform and with antialiasing and fractional metrics
      // off, independent of any screen device.
      FontRenderContext frc = new FontRenderContext(null, false, false);
      return new TextLayout(as.getIterator(), frc);
   }
   
   /**
    * Adds one entry per font in m_FontList order. The logical Serif font is renamed to Times New
    * Roman, and every other name passes through unchanged.
    */
   protected FontTable buildFontTable()
   {
      FontTable table = new FontTable();
      
      for (Iterator it = m_FontList.iterator(); it.hasNext();)
      {
         Font font = (Font) it.next();
         String name = font.getName();
         if ("Serif".equals(name))
         {
            name = "Times New Roman";   
         }         
         table.addFont(name);
      }
      return table;
   }
   
   protected ColorTable buildColorTable()
   {
      ColorTable table = new ColorTable();
      
      Iterator it = m_ColorList.iterator();
      // Skipping this entry is what lines up drawText's rgb.id - 1. It also means m_ColorList must
      // hold at least one element, or next() throws NoSuchElementException.
      it.next(); // skip the first entry

      for (;it.hasNext();)
      {
         Color color = (Color)it.next();
         table.addColor(color.getAWTColor());
      }      
      return table;
   }

   // Create a BufferedImage for TYPE_INT_ARGB with transparency
   
   protected BufferedImage getBufferedImage(java.awt.Image im, int x, int y, int width, int height)
   {
      // When the request covers the whole image, an existing BufferedImage is returned as is, with
      // no copy, and any other image is drawn once into a new ARGB buffer. Otherwise only the
      // source rectangle x..x+width, y..y+height is copied to 0,0 of a width by height buffer.
      BufferedImage ret = null;
      int imWidth = im.getWidth(null);
      int imHeight = im.getHeight(null);

      if ((x == 0) && (y == 0) && (width == imWidth) && (height == imHeight))
      {
         if (im instanceof BufferedImage)
         {
            ret = (BufferedImage) im;
         }
         else
         {
            ret = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics g = ret.getGraphics();
            g.drawImage(im, 0, 0, null);
            g.dispose();
         }
      }
      else
      {
         ret = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
         Graphics g = ret.getGraphics();
         g.drawImage(im, 0, 0, width, height, x, y, x + width, y + height, null);
         g.dispose();
      }
      return ret;
   }
         

   /**
    * Returns true only when the rectangle, shifted by the origin, lies entirely beyond one clip
    * edge. Edges count as outside: with m_ClipRight 1000, a shape that starts exactly at 1000 is
    * skipped. Callers pass coordinates before adding the origin, because this method adds it.
    */
   protected boolean notVisible(int x, int y, int width, int height)
   {
      if (x + m_OffsetX >= m_ClipRight)
      {
         return true;
      }
      if (y + m_OffsetY >= m_ClipBottom)
      {
         return true;
      }
      if (x + m_OffsetX + width <= m_ClipLeft) 
      {
         return true;
      }
      if (y + m_OffsetY + height <= m_ClipTop) 
      {
         return true;
      }
      return false;
   }
   
   private boolean m_Word2003;
   
   private List<RTFChunk> m_Globals = new ArrayList<RTFChunk>();
   /**
    * Pages are kept in creation order, and writeTo emits them in that order.
    */
   private List<RTFPage> m_Pages = new ArrayList<RTFPage>();

   /**
    * Receives every draw call; null until init runs.
    */
   private RTFPage m_CurrentPage;
   
   /**
    * Page size and orientation are kept from the first init.
    */
   private int m_Width;
   private int m_Height;
   private int m_Orientation;

   private int m_OffsetX;
   private int m_OffsetY;
   private int m_ClipLeft;
   private int m_ClipTop;
   /**
    * Clip edges are held in page coordinates with the origin applied, as right and bottom edges
    * rather than sizes.
    */
   private int m_ClipRight;
   private int m_ClipBottom;
   
   /**
    * The innermost URL is on top; entries may be null.
    */
   private Stack<URL> m_URLs = new Stack<URL>();
   /**
    * Saved clips, each holding its right and bottom edges in the width and height slots.
    */
   private Stack<Rectangle> m_ClipStack = new Stack<Rectangle>();

   private static final Logger m_Log = Logger.getLogger(GlintRTF.class);
}
