package com.alvator.glint.g;

import com.alvator.glint.GraphicsCodes;
import com.alvator.glint.IGlint;
import com.alvator.glint.IGlint.ColorId;
import com.alvator.glint.IGlint.FontId;
import com.alvator.glint.IGlint.ImageId;
import com.alvator.glint.IGlint.PenId;
import com.alvator.glint.Pen;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;
import java.util.HashMap;
import java.util.Map;

/**
 * This class implements the Graphics object while actually sending the drawing calls
 * to an IGlint implementation. Coordinates are scaled by 20 before being passed on.
 */
public class GraphicsToGlint extends Graphics {

/**
 * Every drawing call goes to this target with coordinates and sizes multiplied by 20, so 10 pixels
 * becomes 200 units.
 */
private final IGlint m_Glint;
private final Rectangle m_Bounds;

/**
 * Counts the pushClip calls made on the target so that setClip can pop every one of them before
 * pushing its own.
 */
private int m_ClipDepth;
/**
 * The sum of this object's translate calls, in unscaled pixels; dispose takes it back off the
 * target's origin.
 */
private int m_TranslateX;
private int m_TranslateY;
private Color m_Color = Color.black;
private Font m_Font = new Font(null);
/**
 * Held in unscaled pixels, unlike the values sent to the target; it starts as the bounds passed to
 * the constructor.
 */
private Rectangle m_Clip;
/**
 * These three ids are caches for the current color and font; setting a new color or font resets
 * them to null so the next draw looks them up again.
 */
private PenId m_PenId;
private ColorId m_ColorId;
private FontId m_FontId;

/**
 * One id per distinct Color, Font or Image, so a value used again is defined on the target only
 * once.
 */
private final Map<Color, PenId> m_PenMap = new HashMap<Color, IGlint.PenId>();
private final Map<Color, ColorId> m_ColorMap = new HashMap<Color, IGlint.ColorId>();
private final Map<Font, FontId> m_FontMap = new HashMap<Font, IGlint.FontId>();
private final Map<Image, ImageId> m_ImageMap = new HashMap<Image, IGlint.ImageId>();

/**
 * Id 0 means no pen or no fill. Outline calls pass NULL_FILL and fill calls pass NULL_PEN so that
 * only one of the two is drawn.
 */
private static final PenId NULL_PEN = new PenId((short)0);
private static final ColorId NULL_FILL = new ColorId((short)0);

/**
 * Class constructor.
 */
public GraphicsToGlint(final IGlint glint, final Rectangle bounds) {
	m_Glint = glint;
	m_Bounds = bounds;
	m_Clip = m_Bounds;
}

public void dispose() {
	for ( int i = 0; i < m_ClipDepth; i++ ) { m_Glint.popClip(); }
	m_ClipDepth = 0;
	m_Glint.offsetOrigin(-m_TranslateX * 20, -m_TranslateY * 20);
	m_TranslateX = 0;
	m_TranslateY = 0;
}

public void setPaintMode() {
}

/**
 * @see java.awt.Graphics#translate(int, int)
 */
public void translate(final int x, final int y) {
	// Each call adds the offset times 20 to the target's origin, so translate(5, 5) twice moves it
	// by (200, 200).
	m_Glint.offsetOrigin(x * 20, y * 20);
	m_TranslateX += x;
	m_TranslateY += y;
}

public void clearRect(int x, int y, int width, int height) {
}

/**
 * @see java.awt.Graphics#clipRect(int, int, int, int)
 */
public void clipRect(int x, int y, int width, int height) {
	// Clips nest: each call pushes one more clip and narrows m_Clip to its intersection with the
	// new rectangle.
	m_Glint.pushClip(x * 20, y * 20, width * 20, height * 20);
	m_ClipDepth++;
	m_Clip = m_Clip.intersection(new Rectangle(x, y, width, height));
}

/**
 * @see java.awt.Graphics#drawLine(int, int, int, int)
 */
public void drawLine(int x1, int y1, int x2, int y2) {
	m_Glint.drawLine(getPenId(), x1 * 20, y1 * 20, x2 * 20, y2 * 20);
}

/**
 * @see java.awt.Graphics#drawOval(int, int, int, int)
 */
public void drawOval(int x, int y, int width, int height) {
	m_Glint.drawEllipse(getPenId(), NULL_FILL, x * 20, y * 20, width * 20, height * 20);
}

/**
 * @see java.awt.Graphics#fillOval(int, int, int, int)
 */
public void fillOval(int x, int y, int width, int height) {
	m_Glint.drawEllipse(NULL_PEN, getFillId(), x * 20, y * 20, width * 20, height * 20);
}

/**
 * @see java.awt.Graphics#fillRect(int, int, int, int)
 */
public void fillRect(int x, int y, int width, int height) {
	m_Glint.drawRect(NULL_PEN, getFillId(), x * 20, y * 20, width * 20, height * 20);
}

/**
 * @see java.awt.Graphics#setClip(int, int, int, int)
 */
public void setClip(int x, int y, int width, int height) {
	// Pops every clip pushed so far, so the new clip replaces them instead of being intersected
	// with them, leaving a depth of exactly one.
	for ( int i = 0; i < m_ClipDepth; i++ ) { m_Glint.popClip(); }
	m_Glint.pushClip(x * 20, y * 20, width * 20, height * 20);
	m_ClipDepth = 1;
	m_Clip = new Rectangle(x, y, width, height);
}

public void copyArea(int x, int y, int width, int height, int dx, int dy) {
}

public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
}

/**
 * @see java.awt.Graphics#drawRoundRect(int, int, int, int, int, int)
 */
public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
	m_Glint.drawRoundRect(getPenId(), NULL_FILL, x * 20, y * 20, width * 20, height * 20, arcWidth * 20, arcHeight * 20);
}

public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
}

/**
 * @see java.awt.Graphics#fillRoundRect(int, int, int, int, int, int)
 */
public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
	m_Glint.drawRoundRect(NULL_PEN, getFillId(), x * 20, y * 20, width * 20, height * 20, arcWidth * 20, arcHeight * 20);
}

/**
 * @see java.awt.Graphics#drawPolygon(int[], int[], int)
 */
public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
	// The first nPoints entries of each array are scaled and passed on.
	final int[] scaledXPoints = new int[nPoints];
	final int[] scaledYPoints = new int[nPoints];
	for ( int i = 0; i < nPoints; i++ ) {
		scaledXPoints[i] = xPoints[i] * 20;
		scaledYPoints[i] = yPoints[i] * 20;
	}
	m_Glint.drawPolygon(getPenId(), NULL_FILL, scaledXPoints, scaledYPoints);
}

/**
 * @see java.awt.Graphics#drawPolyline(int[], int[], int)
 */
public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
	final int[] scaledXPoints = new int[nPoints];
	final int[] scaledYPoints = new int[nPoints];
	for ( int i = 0; i < nPoints; i++ ) {
		scaledXPoints[i] = xPoints[i] * 20;
		scaledYPoints[i] = yPoints[i] * 20;
	}
	m_Glint.drawPolyline(getPenId(), scaledXPoints, scaledYPoints);
}

/**
 * @see java.awt.Graphics#fillPolygon(int[], int[], int)
 */
public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
	final int[] scaledXPoints = new int[nPoints];
	final int[] scaledYPoints = new int[nPoints];
	for ( int i = 0; i < nPoints; i++ ) {
		scaledXPoints[i] = xPoints[i] * 20;
		scaledYPoints[i] = yPoints[i] * 20;
	}
	m_Glint.drawPolygon(NULL_PEN, getFillId(), scaledXPoints, scaledYPoints);
}

/**
 * @see java.awt.Graphics#getColor()
 */
public Color getColor() {
	return m_Color;
}

/**
 * @see java.awt.Graphics#setColor(java.awt.Color)
 */
public void setColor(Color color) {
	m_Color = color;
	// Clearing both ids makes the next pen or fill lookup use the new color.
	m_PenId = null;
	m_ColorId = null;
}

public void setXORMode(Color c1) {
}

/**
 * @see java.awt.Graphics#getFont()
 */
public Font getFont() {
	return m_Font;
}

/**
 * @see java.awt.Graphics#setFont(java.awt.Font)
 */
public void setFont(Font font) {
	m_Font = font;
	m_FontId = null;
}

/**
 * @see java.awt.Graphics#create()
 */
public java.awt.Graphics create() {
	// The copy shares the target, and so its origin with this object's translation, but starts with
	// black, the default font, the full bounds as its clip, a clip depth of zero and empty caches;
	// the color and font of this object are not carried over.
	return new GraphicsToGlint(m_Glint, m_Bounds);
}

/**
 * @see java.awt.Graphics#getClipBounds()
 */
public Rectangle getClipBounds() {
	// Returns the stored rectangle itself, not a copy, so a caller who changes it changes this
	// object's clip.
	return m_Clip;
}

/**
 * @see java.awt.Graphics#getClip()
 */
public Shape getClip() {
	return m_Clip;
}

/**
 * @see java.awt.Graphics#setClip(java.awt.Shape)
 */
public void setClip(Shape clip) {
	// Only the bounding box of the shape is used, so a shape that is not a rectangle is clipped to
	// its bounds.
	final Rectangle rect = clip.getBounds();
	setClip(rect.x, rect.y, rect.width, rect.height);
}

/**
 * @see java.awt.Graphics#drawString(java.lang.String, int, int)
 */
public void drawString(String text, int x, int y) {
	// Text uses the fill color id, not a pen, so it is drawn in the current color.
	m_Glint.drawText(getFontId(), getFillId(), x * 20, y * 20, GraphicsCodes.TEXT_ALIGN_LEFT, text);
}

public void drawString(AttributedCharacterIterator iter, int x, int y) {
}

/**
 * @see java.awt.Graphics#getFontMetrics(java.awt.Font)
 */
@SuppressWarnings("deprecation")
public FontMetrics getFontMetrics(Font font) {
	return Toolkit.getDefaultToolkit().getFontMetrics(font);
}

/**
 * @see java.awt.Graphics#drawImage(java.awt.Image, int, int, int, int, int, int,
 * int, int, java.awt.image.ImageObserver)
 */
public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
	// The destination is scaled by 20 but the source rectangle stays in image pixels. Widths are
	// end minus start, so with dx1=10 and dx2=30 the width sent is 400.
	m_Glint.drawScaledSubImage(getImageId(img), dx1 * 20, dy1 * 20, (dx2 - dx1) * 20, (dy2 - dy1) * 20, sx1, sy1, sx2 - sx1, sy2 - sy1);

	// Always returns true, meaning the image is treated as fully drawn; the observer is never
	// called.
	return true;
}

/**
 * @see java.awt.Graphics#drawImage(java.awt.Image, int, int, int, int, java.awt.image.ImageObserver)
 */
public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
	m_Glint.drawScaledImage(getImageId(img), x * 20, y * 20, width * 20, height * 20);
	return true;
}

/**
 * @see java.awt.Graphics#drawImage(java.awt.Image, int, int, java.awt.image.ImageObserver)
 */
public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
	m_Glint.drawImage(getImageId(img), x * 20, y * 20);
	return true;
}

/**
 * @see java.awt.Graphics#drawImage(java.awt.Image, int, int, int, int, int, int, int,
 * int, java.awt.Color, java.awt.image.ImageObserver)
 */
public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
	// The background color is ignored, the same as in the other bgcolor overloads.
	m_Glint.drawScaledSubImage(getImageId(img), dx1 * 20, dy1 * 20, (dx2 - dx1) * 20, (dy2 - dy1) * 20, sx1, sy1, sx2 - sx1, sy2 - sy1);
	return true;
}

/**
 * @see java.awt.Graphics#drawImage(java.awt.Image, int, int, int, int, java.awt.Color, java.awt.image.ImageObserver)
 */
public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
	m_Glint.drawScaledImage(getImageId(img), x * 20, y * 20, width * 20, height * 20);
	return true;
}

/**
 * @see java.awt.Graphics#drawImage(java.awt.Image, int, int, java.awt.Color, java.awt.image.ImageObserver)
 */
public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
	m_Glint.drawImage(getImageId(img), x * 20, y * 20);
	return true;
}

private PenId getPenId() {
	if ( m_PenId == null ) {
		m_PenId = m_PenMap.get(m_Color);
		if ( m_PenId == null ) {
			// The pen has a width of 1, which is passed unscaled.
			final com.alvator.glint.Color col = com.alvator.glint.Color.newInstance(m_Color);
			m_PenId = m_Glint.definePen(Pen.newInstance(col, 1));
			m_PenMap.put(m_Color, m_PenId);
		}
	}
	return m_PenId;
}

private ColorId getFillId() {
	if ( m_ColorId == null ) {
		m_ColorId = m_ColorMap.get(m_Color);
		if ( m_ColorId == null ) {
			m_ColorId = m_Glint.defineColor(com.alvator.glint.Color.newInstance(m_Color));
			m_ColorMap.put(m_Color, m_ColorId);
		}
	}
	return m_ColorId;
}

private FontId getFontId() {
	if ( m_FontId == null ) {
		m_FontId = m_FontMap.get(m_Font);
		if ( m_FontId == null ) {
			m_FontId = m_Glint.defineFont(new com.alvator.glint.Font.AWTFont(m_Font));
			m_FontMap.put(m_Font, m_FontId);
		}
	}
	return m_FontId;
}

private ImageId getImageId(final Image image) {
	ImageId imageId = m_ImageMap.get(image);
	if ( imageId == null ) {
		// The name is taken from the map size before the put, so images are named Img0, Img1 and
		// so on in the order they are first drawn.
		final String imageName = "Img" + m_ImageMap.size();
		imageId = m_Glint.defineImage(com.alvator.glint.Image.getInstance(image, imageName));
		m_ImageMap.put(image, imageId);
	}
	return imageId;
}

}
