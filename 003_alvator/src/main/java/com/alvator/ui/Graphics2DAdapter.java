/*
 * Wraps a Graphics2D and forwards each overridden call to it unchanged, returning its result. The
 * adapter keeps no drawing state of its own: color, clip, transform, font, paint and hints all
 * live in the wrapped object. A subclass can override single methods to alter or record some calls
 * while all other calls still reach m_G2D.
 */
package com.alvator.ui;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

public class Graphics2DAdapter extends Graphics2D
{
  /**
   * The wrapped context. It is protected so subclasses can reach it directly, and it is not
   * reassigned after construction; if it is null, every forwarded call throws
   * NullPointerException.
   */
  protected Graphics2D m_G2D;
  
  public Graphics2DAdapter(Graphics2D g2D)
  {
    // The reference is stored as given, so drawing through the adapter and drawing through g2D
    // directly change the same state.
    m_G2D = g2D;
  }
  
  public void addRenderingHints(Map hints)
  {
    m_G2D.addRenderingHints(hints);
  }
  
  public void clearRect(int x, int y, int width, int height)
  {
    // Clears with the wrapped context's background color, the one set through setBackground.
    m_G2D.clearRect(x, y, width, height);
  }
  
  public void clip(Shape s)
  {
    m_G2D.clip(s);
  }
  
  public void clipRect(int x, int y, int width, int height)
  {
    m_G2D.clipRect(x, y, width, height);
  }
  
  public void copyArea(int x, int y, int width, int height, int dx, int dy)
  {
    m_G2D.copyArea(x, y, width, height, dx, dy);
  }
  
  public Graphics create()
  {
    // The copy comes from the wrapped context and is not wrapped in an adapter, so calls made on
    // it bypass any subclass overrides.
    return m_G2D.create();
  }
  
  public Graphics create(int x, int y, int width, int height)
  {
    return m_G2D.create(x, y, width, height);
  }
  
  public void dispose()
  {
    // Releases the wrapped context itself, which every other holder of that reference shares.
    m_G2D.dispose();
  }
  
  public void draw(Shape s)
  {
    m_G2D.draw(s);
  }
  
  public void draw3DRect(int x, int y, int width, int height, boolean raised)
  {
    // Graphics2D gives 3D rectangles a default body; overriding it here hands them to the wrapped
    // context's own version.
    m_G2D.draw3DRect(x, y, width, height, raised);
  }
  
  public void drawArc(int x, int y, int width, int height, int aStart, int aExtent)
  {
    m_G2D.drawArc(x, y, width, height, aStart, aExtent);
  }
  
  public void drawBytes(byte[] data, int offset, int length, int x, int y)
  {
    m_G2D.drawBytes(data, offset, length, x, y);
  }
  
  public void drawChars(char[] data, int offset, int length, int x, int y)
  {
    m_G2D.drawChars(data, offset, length, x, y);
  }
  
  public void drawGlyphVector(GlyphVector g, float x, float y)
  {
    m_G2D.drawGlyphVector(g, x, y);
  }
  
  public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer)
  {
    return m_G2D.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
  }
  
  public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer)
  {
    return m_G2D.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
  }
  
  public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer)
  {
    return m_G2D.drawImage(img, x, y, width, height, bgcolor, observer);
  }
  
  public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer)
  {
    return m_G2D.drawImage(img, x, y, width, height, observer);
  }
  
  public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer)
  {
    return m_G2D.drawImage(img, x, y, bgcolor, observer);
  }
  
  public boolean drawImage(Image img, int x, int y, ImageObserver observer)
  {
    return m_G2D.drawImage(img, x, y, observer);
  }
  
  public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs)
  {
    // Returns whatever the wrapped context returns, including false while the image is still
    // loading.
    return m_G2D.drawImage(img, xform, obs);
  }
  
  public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y)
  {
    m_G2D.drawImage(img, op, x, y);
  }
  
  public void drawLine(int x1, int y1, int x2, int y2)
  {
    m_G2D.drawLine(x1, y1, x2, y2);
  }
  
  public void drawOval(int x, int y, int width, int height)
  {
    m_G2D.drawOval(x, y, width, height);
  }
  
  public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints)
  {
    m_G2D.drawPolygon(xPoints, yPoints, nPoints);
  }
  
  public void drawPolygon(Polygon p)
  {
    m_G2D.drawPolygon(p);
  }
  
  public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints)
  {
    m_G2D.drawPolyline(xPoints, yPoints, nPoints);
  }
  
  public void drawRect(int x, int y, int width, int height)
  {
    m_G2D.drawRect(x, y, width, height);
  }
  
  public void drawRenderableImage(RenderableImage img, AffineTransform xform)
  {
    m_G2D.drawRenderableImage(img, xform);
  }
  
  public void drawRenderedImage(RenderedImage img, AffineTransform xform)
  {
    m_G2D.drawRenderedImage(img, xform);
  }
  
  public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
  {
    m_G2D.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
  }
  
  public void drawString(String str, float x, float y)
  {
    m_G2D.drawString(str, x, y);
  }
  
  public void drawString(String str, int x, int y)
  {
    m_G2D.drawString(str, x, y);
  }
  
  public void drawString(AttributedCharacterIterator iterator, float x, float y)
  {
    m_G2D.drawString(iterator, x, y);
  }
  
  public void drawString(AttributedCharacterIterator iterator, int x, int y)
  {
    m_G2D.drawString(iterator, x, y);
  }
  
  public boolean equals(Object obj)
  {
    // Equality is decided by the wrapped object's equals, with obj passed as given, so the result
    // depends on that object's own definition.
    return m_G2D.equals(obj);
  }
  
  public void fill(Shape s)
  {
    m_G2D.fill(s);
  }
  
  public void fill3DRect(int x, int y, int width, int height, boolean raised)
  {
    m_G2D.fill3DRect(x, y, width, height, raised);
  }
  
  public void fillArc(int x, int y, int width, int height, int aStart, int aExtent)
  {
    m_G2D.fillArc(x, y, width, height, aStart, aExtent);
  }
  
  public void fillOval(int x, int y, int width, int height)
  {
    m_G2D.fillOval(x, y, width, height);
  }
  
  public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints)
  {
    m_G2D.fillPolygon(xPoints, yPoints, nPoints);
  }
  
  public void fillPolygon(Polygon p)
  {
    m_G2D.fillPolygon(p);
  }
  
  public void fillRect(int x, int y, int width, int height)
  {
    m_G2D.fillRect(x, y, width, height);
  }
  
  public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
  {
    m_G2D.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
  }
  
  public Color getBackground()
  {
    return m_G2D.getBackground();
  }
  
  public Shape getClip()
  {
    return m_G2D.getClip();
  }
  
  public Rectangle getClipBounds()
  {
    return m_G2D.getClipBounds();
  }
  
  public Rectangle getClipBounds(Rectangle r)
  {
    return m_G2D.getClipBounds(r);
  }
  
  public Rectangle getClipRect()
  {
    return m_G2D.getClipRect();
  }
  
  public Color getColor()
  {
    return m_G2D.getColor();
  }
  
  public Composite getComposite()
  {
    return m_G2D.getComposite();
  }
  
  public GraphicsConfiguration getDeviceConfiguration()
  {
    return m_G2D.getDeviceConfiguration();
  }
  
  public Font getFont()
  {
    return m_G2D.getFont();
  }
  
  public FontMetrics getFontMetrics()
  {
    return m_G2D.getFontMetrics();
  }
  
  public FontMetrics getFontMetrics(Font f)
  {
    return m_G2D.getFontMetrics(f);
  }
  
  /**
   * The render context comes from the wrapped object, so its transform and hints match what that
   * object actually draws with.
   */
  public FontRenderContext getFontRenderContext()
  {
    return m_G2D.getFontRenderContext();
  }
  
  public Paint getPaint()
  {
    return m_G2D.getPaint();
  }
  
  public Object getRenderingHint(java.awt.RenderingHints.Key hintKey)
  {
    return m_G2D.getRenderingHint(hintKey);
  }
  
  public RenderingHints getRenderingHints()
  {
    return m_G2D.getRenderingHints();
  }
  
  public Stroke getStroke()
  {
    return m_G2D.getStroke();
  }
  
  public AffineTransform getTransform()
  {
    // Reflects every translate, rotate, scale, shear and transform call made through the adapter,
    // since they all go to the wrapped object.
    return m_G2D.getTransform();
  }
  
  public int hashCode()
  {
    // The hash code and the string form both come from the wrapped object.
    return m_G2D.hashCode();
  }
  
  public boolean hit(Rectangle rect, Shape s, boolean onStroke)
  {
    return m_G2D.hit(rect, s, onStroke);
  }
  
  public boolean hitClip(int x, int y, int width, int height)
  {
    // Tested against the wrapped context's current clip, as set through clip, clipRect and
    // setClip.
    return m_G2D.hitClip(x, y, width, height);
  }
  
  public void rotate(double theta)
  {
    m_G2D.rotate(theta);
  }
  
  public void rotate(double theta, double x, double y)
  {
    // The wrapped context composes this rotation about (x, y) into its current transform.
    m_G2D.rotate(theta, x, y);
  }
  
  public void scale(double sx, double sy)
  {
    m_G2D.scale(sx, sy);
  }
  
  public void setBackground(Color color)
  {
    m_G2D.setBackground(color);
  }
  
  public void setClip(int x, int y, int width, int height)
  {
    // Replaces the wrapped context's clip, whereas clip and clipRect intersect with the existing
    // one.
    m_G2D.setClip(x, y, width, height);
  }
  
  public void setClip(Shape clip)
  {
    m_G2D.setClip(clip);
  }
  
  public void setColor(Color c)
  {
    m_G2D.setColor(c);
  }
  
  public void setComposite(Composite comp)
  {
    m_G2D.setComposite(comp);
  }
  
  public void setFont(Font font)
  {
    m_G2D.setFont(font);
  }
  
  public void setPaint(Paint paint)
  {
    m_G2D.setPaint(paint);
  }
  
  public void setPaintMode()
  {
    // Paint mode and XOR mode are switched on the wrapped context, so later draws and fills
    // through the adapter use the chosen mode.
    m_G2D.setPaintMode();
  }
  
  public void setRenderingHint(java.awt.RenderingHints.Key hintKey, Object hintValue)
  {
    m_G2D.setRenderingHint(hintKey, hintValue);
  }
  
  public void setRenderingHints(Map hints)
  {
    // Replaces the wrapped context's hints, whereas addRenderingHints merges into them.
    m_G2D.setRenderingHints(hints);
  }
  
  public void setStroke(Stroke s)
  {
    m_G2D.setStroke(s);
  }
  
  public void setTransform(AffineTransform Tx)
  {
    m_G2D.setTransform(Tx);
  }
  
  public void setXORMode(Color c1)
  {
    m_G2D.setXORMode(c1);
  }
  
  public void shear(double shx, double shy)
  {
    m_G2D.shear(shx, shy);
  }
  
  public String toString()
  {
    return m_G2D.toString();
  }
  
  public void transform(AffineTransform Tx)
  {
    m_G2D.transform(Tx);
  }
  
  public void translate(double tx, double ty)
  {
    m_G2D.translate(tx, ty);
  }
  
  public void translate(int x, int y)
  {
    // Integer and double translations both go into the wrapped context's single transform.
    m_G2D.translate(x, y);
  }
}
