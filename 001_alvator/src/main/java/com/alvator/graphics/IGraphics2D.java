/*
 * Declares a drawing surface with the same method signatures as java.awt.Graphics2D, covering
 * shape, text and image rendering, clip and transform changes, and paint, stroke, font and hint
 * state. No implementation is given here, so each comment below describes the Graphics2D method
 * that the signature mirrors. Callers can code against this type and supply any object that
 * fulfils it.
 */
package com.alvator.graphics;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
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

public interface IGraphics2D 
{
	/**
	 * Merges the given hints into the current set, whereas setRenderingHints replaces the whole
	 * set.
	 */
	void addRenderingHints(Map<?, ?> hints);
	void clearRect(int x, int y, int width, int height);
	/**
	 * Intersects the current clip with the shape, whereas setClip replaces the clip outright.
	 */
	void clip(Shape s);
	void clipRect(int x, int y, int width, int height);
	void copyArea(int x, int y, int width, int height, int dx, int dy);
	/**
	 * Mirrors Graphics.create, which returns a new context that copies the current state; the
	 * caller must release that copy with dispose.
	 */
	Graphics create();
	Graphics create(int x, int y, int width, int height);
	void dispose();
	void draw(Shape s);
	void draw3DRect(int x, int y, int width, int height, boolean raised);
	void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle);
	void drawBytes(byte[] data, int offset, int length, int x, int y);
	void drawChars(char[] data, int offset, int length, int x, int y);
	void drawGlyphVector(GlyphVector g, float x, float y);
	void drawImage(BufferedImage img, BufferedImageOp op, int x, int y);
	/**
	 * In the Graphics contract the result is false while the image is still loading, and the
	 * observer is told as more pixels arrive.
	 */
	boolean drawImage(Image img, AffineTransform xform, ImageObserver observer);
	boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer);
	boolean drawImage(Image img, int x, int y, ImageObserver observer);
	boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer);
	boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer);
	/**
	 * Scales the source rectangle sx1,sy1 to sx2,sy2 into the destination rectangle dx1,dy1 to
	 * dx2,dy2; swapping one pair of corners flips the image along that axis.
	 */
	boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer);
	boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer);
	void drawLine(int x1, int y1, int x2, int y2);
	void drawOval(int x, int y, int width, int height);
	void drawPolygon(int[] xPoints, int[] yPoints, int nPoints);
	void drawPolygon(Polygon p);
	void drawPolyline(int[] xPoints, int[] yPoints, int nPoints);
	void drawRect(int x, int y, int width, int height);
	void drawRenderableImage(RenderableImage img, AffineTransform xform);
	void drawRenderedImage(RenderedImage img, AffineTransform xform);
	void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight);
	void drawString(AttributedCharacterIterator iterator, float x, float y);
	void drawString(AttributedCharacterIterator iterator, int x, int y);
	void drawString(String str, float x, float y);
	void drawString(String str, int x, int y);
	void fill(Shape s);
	void fill3DRect(int x, int y, int width, int height, boolean raised);
	void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle);
	void fillOval(int x, int y, int width, int height);
	void fillPolygon(int[] xPoints, int[] yPoints, int nPoints);
	void fillPolygon(Polygon p);
	void fillRect(int x, int y, int width, int height);
	void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight);
	Color getBackground(); 
	Shape getClip();
	Rectangle getClipBounds();
	/**
	 * Writes the clip bounds into the given rectangle and returns it, so a caller can reuse one
	 * Rectangle instead of allocating one on each call.
	 */
	Rectangle getClipBounds(Rectangle r);
	Color getColor();
	Composite getComposite();
	GraphicsConfiguration getDeviceConfiguration();
	Font getFont();
	FontMetrics getFontMetrics();
	FontMetrics getFontMetrics(Font f);
	FontRenderContext getFontRenderContext();
	Paint getPaint();
	Object getRenderingHint(RenderingHints.Key hintKey);
	RenderingHints getRenderingHints();
	Stroke getStroke();
	AffineTransform getTransform();
	/**
	 * When onStroke is true, the outline of the stroked shape is tested against the device-space
	 * rectangle; otherwise its filled interior is tested.
	 */
	boolean hit(Rectangle rect, Shape s, boolean onStroke);
	boolean hitClip(int x, int y, int width, int height);
	/**
	 * Rotates by theta radians about the point x,y rather than about the origin.
	 */
	void rotate(double theta, double x, double y);
	void rotate(double theta);
	void scale(double sx, double sy);
	void setBackground(Color color); 
	void setClip(int x, int y, int width, int height);
	void setClip(Shape clip);
	void setColor(Color c);
	void setComposite(Composite comp);
	void setFont(Font font);
	void setPaint(Paint paint);
	void setPaintMode();
	void setRenderingHint(RenderingHints.Key hintKey, Object hintValue);
	void setRenderingHints(Map<?, ?> hints);
	void setStroke(Stroke s);
	/**
	 * Replaces the whole transform, whereas transform, rotate, scale, shear and translate
	 * concatenate onto the current one, so the order of those calls matters.
	 */
	void setTransform(AffineTransform tx);
	void setXORMode(Color c1);
	void shear(double shx, double shy);
	void transform(AffineTransform tx);
	void translate(double tx, double ty);
	void translate(int x, int y);	

}
