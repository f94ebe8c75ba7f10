/*
 * Implements IGlint by drawing onto an AWT Graphics. Every incoming coordinate and size is divided
 * by 20 with integer division, and getOriginX/Y multiply by 20 on the way back. Definitions are
 * passed to a GlintContext, which assigns ids and holds pens, colours, fonts and link state. Each
 * drawn rectangle, image or text box is also passed on as a link shape, shifted by the accumulated
 * origin offset.
 */
package com.alvator.glint.g;

import com.alvator.glint.Color;
import com.alvator.glint.Drawing;
import com.alvator.glint.Font;
import com.alvator.glint.GraphicsCodes;
import com.alvator.glint.IGlint;
import com.alvator.glint.Image;
import com.alvator.glint.Pen;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class GlintGraphics implements IGlint, GraphicsCodes
{
  /**
   * The same Graphics is shared with cxt, which changes its colour and font; the context's colour
   * cache assumes nothing else sets the colour.
   */
  private final Graphics      g;
  private final GlintContext  cxt;
  private int                 m_Width;
  private int                 m_Height;
  private int                 m_Orientation;
  /**
   * Running total of pixel translations applied to g, used to undo them in setOrigin and to shift
   * link shapes.
   */
  private int                 m_OffsetX;
  private int                 m_OffsetY;
  
  public GlintGraphics(Graphics g)
  {
    this.g = g;
    cxt = new GlintContext(g);
  }

  public void init(int width, int height, int orientation)
  {
    m_Width = width;
    m_Height = height;
    m_Orientation = orientation;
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

  public URLMap getURLMap()
  {
    return cxt.getURLMap();
  }
  
  /** Create a font definition.
   */
  public FontId defineFont(Font font)
  {
    return cxt.addFont(font);
  }
  
  /** Create a color definition.
   */
  public ColorId defineColor(Color color)
  {
    return cxt.addColor(color);
  }
  
  /** Create an image definition.
   */
  public ImageId defineImage(Image image)
  {
    return cxt.addImage(image);
  }
  
  /** Create a pen definition.
   */
  public PenId definePen(Pen pen)
  {
    return cxt.addPen(pen);
  }
  
  /** Create a string definition.
   */
  public StringId defineString()
  {
    return cxt.addString();
  }
  
  public void setString(StringId id, String text)
  {
    cxt.setString(id, text);
  }
  
  public Font getFont(FontId id)
  {
    return cxt.getFont(id);
  }
  
  public Color getColor(ColorId id)
  {
    return cxt.getColor(id);
  }
  
  public Image getImage(ImageId id)
  {
    return cxt.getImage(id);
  }
  
  public Pen getPen(PenId id)
  {
    return cxt.getPen(id);
  }
  
  public String getString(StringId id)
  {
    return cxt.getString(id);
  }
  
  /** Draws a line between two points.
   */
  public void drawLine(PenId pen, int xx1, int yy1, int xx2, int yy2)
  {
    // Integer division truncates toward zero: 45 becomes 2 and -30 becomes -1.
    int x1 = xx1/20, y1 = yy1/20, x2 = xx2/20, y2 = yy2/20;
    
    Drawing.drawLine(g, cxt.getPen(pen), x1, y1, x2, y2);
  }
  
  /** Draws a polyline given an array of x,y points.
   */
  public void drawPolyline(PenId pen, int[] xPolyPoints, int[] yPolyPoints)
  {
    int[] xPolyPoints2 = new int[xPolyPoints.length];
    // Both arrays take their size from xPolyPoints, so yPolyPoints must be at least as long.
    int[] yPolyPoints2 = new int[xPolyPoints.length];

    for (int i = 0; i < xPolyPoints.length; i++)
    {
      xPolyPoints2[i] = xPolyPoints[i]/20;
      yPolyPoints2[i] = yPolyPoints[i]/20;
    }
    Drawing.drawPolyline(g, cxt.getPen(pen), xPolyPoints2, yPolyPoints2);
  }
  
  /** A rectangle is a closed area delimited by 4 lines.
   */
  public void drawRect(PenId pen, ColorId bkcolor, int xx, int yy, int width2, int height2)
  {
    int x = xx/20, y = yy/20, width = width2/20, height = height2/20;
    
    // Id 0 means no fill here, and pen id 0 below means no border, matching the reserved NONE
    // slots.
    if (bkcolor.id != 0)
    {
      cxt.setColor(bkcolor.id);
      g.fillRect(x, y, width, height);
    }
    if (pen.id != 0)
    {
      int half;
      Pen gpen = cxt.getPen(pen);
      cxt.setColor(gpen.getColor().getAWTColor());
      // A pen narrower than 20 units gives w of 0, so no border lines are drawn.
      int w = gpen.getWidth()/20;
      
      // The border is centred on the edge: with w 3 and half 1, the line offsets are -1, 0 and 1;
      // with w 4 they are -2 to 1.
      half = w/2;
      // x1 and y1 are the last pixel column and row inside the rectangle: x 10 with width 5 gives
      // x1 14.
      int x1 = x + width - 1;
      int y1 = y + height - 1;
      for (int i = 0; i < w; i++)
      {
        g.drawLine(x - half + i, y - half, x - half + i, y1 + half);
        g.drawLine(x, y - half + i, x1, y - half + i);
        g.drawLine(x1 - half + i, y - half, x1 - half + i, y1 + half);
        g.drawLine(x, y1 - half + i, x1, y1 - half + i);
      }
    }
    Rectangle2D.Float rect = new Rectangle2D.Float(x, y, width, height);
    
    // The shape is passed every time; the context drops it when no link is active.
    addURLShape(cxt, rect);
  }
  
  public void drawRoundRect(PenId pen, ColorId bkcolor, int xx, int yy, int width2, int height2, int arcWidth2, int arcHeight2)
  {
  }
  
  public void drawCellRect(PenId pen, ColorId bkcolor, int xx, int yy, int width2, int height2, int sides)
  {
    int x = xx/20, y = yy/20, width = width2/20, height = height2/20;
    
    int x1 = x + width - 1;
    int y1 = y + height - 1;

    if (bkcolor.id != 0)
    {
      cxt.setColor(bkcolor.id);
      g.fillRect(x, y, width, height);
    }

    if (pen.id != 0)
    {
      int half;
      Pen gpen = cxt.getPen(pen);
      cxt.setColor(gpen.getColor().getAWTColor());
      int w = gpen.getWidth()/20;
      
      half = w/2;
      // side bits: 1 = left, 2 = top, 4 = right, 8 = bottom
      if ((sides & RECT_SIDE_LEFT) != 0)
      {
        // Unlike drawRect, cell sides are not extended by half past the corners.
        for (int i = 0; i < w; i++)
          g.drawLine(x - half + i, y, x - half + i, y1);
      }
      if ((sides & RECT_SIDE_TOP) != 0)
      {
        for (int i = 0; i < w; i++)
          g.drawLine(x, y - half + i, x1, y - half + i);
      }
      if ((sides & RECT_SIDE_RIGHT) != 0)
      {
        for (int i = 0; i < w; i++)
          g.drawLine(x1 - half + i, y, x1 - half + i, y1);
      }
      if ((sides & RECT_SIDE_BOTTOM) != 0)
      {
        for (int i = 0; i < w; i++)
          g.drawLine(x, y1 - half + i, x1, y1 - half + i);
      }
    }

    Rectangle2D.Float rect = new Rectangle2D.Float(x, y, width, height);

    addURLShape(cxt, rect);
  }
  
  public void drawRoundCellRect(PenId pen, ColorId bkcolor, int xx, int yy, int width2, int height2, int arcWidth2, int arcHeight2, int sides)
  {
  }
  
  public void drawEllipse(PenId pen, ColorId bkcolor, int x2, int y2, int width2, int height2)
  {
  }
  
  /** Draw polygon.
   */
  public void drawPolygon(PenId pen, ColorId bkcolor, int[] xs2, int[] ys2)
  {
  }
  
  /** Draw image.
   */
  public void drawImage(ImageId image, int xx, int yy)
  {
    int x = xx/20, y = yy/20;
    Image img = cxt.getImage(image);
    
    g.drawImage(img.asAWTImage(), x, y, null);
    if (cxt.hasURL())
    {
      // The link box uses the image's own size, not a value divided by 20.
      Rectangle rc = new Rectangle(x, y, img.getWidth(), img.getHeight());
      
      addURLShape(cxt, rc);
    }
  }
  
  /** Draw scaled image
   */
  public void drawScaledImage(ImageId image, int xx, int yy, int w2, int h2)
  {
    int x = xx/20, y = yy/20, w = w2/20, h = h2/20;
    Image img = cxt.getImage(image);
    
    g.drawImage(img.asAWTImage(), x, y, x + w, y + h, 0, 0, img.getWidth(), img.getHeight(), null);
    if (cxt.hasURL())
    {
      Rectangle rc = new Rectangle(x, y, w, h);
      
      addURLShape(cxt, rc);
    }
  }
  
  /** Draw sub-image
   */
  public void drawSubImage(ImageId image, int xx, int yy, int srcX, int srcY, int srcW, int srcH)
  {
    int x = xx/20, y = yy/20;
    Image img = cxt.getImage(image);
    
    // The destination size equals the source size, so the sub-image is drawn unscaled.
    g.drawImage(img.asAWTImage(), x, y, x + srcW, y + srcH, srcX, srcY, srcX + srcW, srcY + srcH, null);
    if (cxt.hasURL())
    {
      Rectangle rc = new Rectangle(x, y, srcW, srcH);
      
      addURLShape(cxt, rc);
    }
  }
  
  public void drawScaledSubImage(ImageId image, int xx, int yy, int w2, int h2, int srcX, int srcY, int srcW, int srcH)
  {
    int x = xx/20, y = yy/20, w = w2/20, h = h2/20;
    Image img = cxt.getImage(image);
    
    g.drawImage(img.asAWTImage(), x, y, x + w, y + h, srcX, srcY, srcX + srcW, srcY + srcH, null);
    if (cxt.hasURL())
    {
      Rectangle rc = new Rectangle(x, y, w, h);
      
      addURLShape(cxt, rc);
    }
  }
  
  /** Offset the origin.
   */
  public void offsetOrigin(int xx, int yy)
  {
    int x = xx/20, y = yy/20;
    
    g.translate(x, y);
    // Offsets accumulate in pixels, so two calls of 200 units each leave m_OffsetX at 20.
    m_OffsetX += x;
    m_OffsetY += y;
  }

  /** Set the absolute origin.
   */
  public void setOrigin(int xx, int yy)
  {
    int x = xx/20, y = yy/20;
    
    // The translation undoes the accumulated offset and applies the new one: with an offset of 5,
    // setOrigin(200, ...) translates by -5 + 10 = 5, leaving the offset at 10.
    g.translate(-m_OffsetX + x, -m_OffsetY + y);
    m_OffsetX = x;
    m_OffsetY = y;
  }
  
  public int getOriginX()
  {
    // Precision lost in the division is not recovered: an origin set to 210 reads back as 200.
    return 20 * m_OffsetX;
  }
  
  public int getOriginY()
  {
    return 20 * m_OffsetY;
  }
  
  public void setURL(String URL, String target)
  {
    cxt.setURL(URL, target);
  }
  
  public void resetURL()
  {
    cxt.resetURL();
  }

  /** Push new clip rect.
   */
  public void pushClip(int xx, int yy, int width2, int height2)
  {
    int x = xx/20, y = yy/20, width = width2/20, height = height2/20;
    
    // The current clip bounds are saved before clipRect narrows the clip to its intersection with
    // the new rectangle.
    cxt.pushClip(g.getClipBounds());
    g.clipRect(x, y, width, height);
  }
  
  public void pushClip(int xx, int yy, int width2, int height2, int radx2, int rady2, int sides)
  {
    // The radius and side arguments are ignored; a plain rectangular clip is pushed.
    pushClip(xx, yy, width2, height2);
  }
  
  /** Pop clip rect.
   */
  public void popClip()
  {
    Rectangle rc = cxt.popClip();
    
    // Restores the bounds saved by the matching pushClip, so pushes and pops must pair up.
    g.setClip(rc);
  }
  
  public void drawText(FontId font, ColorId color, int xx, int yy, int align, String text)
  {
    int x = xx/20, y = yy/20;
    cxt.setFont(font);
    cxt.setColor(color.id);
    
    FontMetrics fm = g.getFontMetrics();
    // Width is measured with the newly set font, so alignment matches what is drawn.
    int w = fm.stringWidth(text);
    // align: 2 = right, 3 = center
    if (align == TEXT_ALIGN_RIGHT)
      x -= w;
    else if (align == TEXT_ALIGN_CENTER)
      x -= w/2;
    // y is the text baseline.
    g.drawString(text, x, y);
    if (cxt.isFontUnderlined())
      g.drawLine(x, y + 2, x + w, y + 2);
    if (cxt.hasURL())
    {
      int h = fm.getHeight();
      // The link box spans one font height above the baseline, so descenders fall outside it.
      Rectangle rc = new Rectangle(x, y - h, w, h);
      
      addURLShape(cxt, rc);
    }
  }
  
  public void drawJustifiedText(FontId font, ColorId color, int xx, int yy, int width, String text)
  {
    // The width is ignored and the text is drawn left-aligned.
    drawText(font, color, xx, yy, TEXT_ALIGN_LEFT, text);
  }
  
  public void drawRotatedText(FontId font, ColorId color, int x, int y, int align, int angle, String text)
  {
    
  }
  
  public void drawRotatedJustifiedText(FontId font, ColorId color, int x, int y, int width, int angle, String text)
  {
    drawRotatedText(font, color, x, y, TEXT_ALIGN_LEFT, angle, text);
  }
  
  public void drawRTF(int x, int y, int width, int height, String text)
  {
  }
  
  public void flush()
  {
  }

  private void addURLShape(GlintContext cxt, Shape shape)
  {
    AffineTransform af = new AffineTransform();

    // Shapes are in translated coordinates, so adding the offset stores them relative to the
    // untranslated origin: with offset (10, 5), a rectangle at (2, 3) is recorded at (12, 8).
    af.translate(m_OffsetX, m_OffsetY);
    cxt.addURLShape(af.createTransformedShape(shape));
  }
}
