package com.alvator.glint.g2d;

import com.alvator.glint.Color;
import com.alvator.glint.Font;
import com.alvator.glint.GraphicsCodes;
import com.alvator.glint.IGlint;
import com.alvator.glint.Image;
import com.alvator.glint.Pen;
import com.alvator.graphics.BorderStyle;
import com.alvator.graphics.GRectangle;
import com.alvator.graphics.util.WaveStroke;
import com.alvator.rtf.RtfGraphicsWalker;
import com.alvator.rtf.RtfGroup;
import com.alvator.rtf.RtfReader;
import com.alvator.util.StrBuffer;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.text.AttributedString;

import org.apache.log4j.Logger;

/**
*	Class to handle Glints which are rendered onto the java.awt.Graphics2D object.
*	<p>
*	Glints are assigned Id's which are either 0 (no object) or non-zero.
*/

public class GlintGraphics2D implements IGlint, GraphicsCodes {

	private static final IGlint.ColorId ID_COLOR_NONE = new IGlint.ColorId((short)0);
	private static final IGlint.PenId ID_PEN_NONE = new IGlint.PenId((short)0);

	// The target graphics object
	private final Graphics2D g;
	// The rendering context
	private final Glint2DContext cxt;
	// Dimensions
	private int m_Width, m_Height, m_Orientation;
	private int m_ZoomPercent;

	// The current transform
	private final AffineTransform m_Transform = new AffineTransform();

	private static final BasicStroke PLAIN_STROKE = new BasicStroke(1);
	private static final Logger m_Log = Logger.getLogger(GlintGraphics2D.class);

	/**
	* Creates a new GlintGraphics2D.
	* @param _g the Graphics2D on which the glints will be rendered
	*/
	public GlintGraphics2D(Graphics2D _g) {
		this(_g, 100);
	}

	/**
	*   Creates a new GlintGraphics2D.
	*	@param _g the Graphics2D on which the glints will be rendered
	*	@param percent the zoom percent
	*/

	public GlintGraphics2D(Graphics2D _g, int percent) {
		g = _g;
		m_ZoomPercent = percent;
		cxt = new Glint2DContext(g);
		// Glint coordinates are drawn at 0.05 scale, so 20 units make one Graphics2D unit; every
		// "* 20" and "/ 20" in this class converts between the two scales.
		g.scale(0.05, 0.05);
		g.scale((double)m_ZoomPercent / 100, (double)m_ZoomPercent / 100);
		// m_Transform tracks only the zoom and later origin offsets, not the 0.05 unit scale, so
		// URL shapes are recorded in zoomed Glint units.
		m_Transform.scale((double)m_ZoomPercent / 100, (double)m_ZoomPercent / 100);
	}

	/**
	* Initializes the region.
	* @param _width region's width
	* @param _height region's height
	* @param _orientation region's orientation
	*/

	public void init(int _width, int _height, int _orientation) {
		m_Width = _width;
		m_Height = _height;
		m_Orientation = _orientation;
	}

	/**
	* Gets the region width.
	* @return the width
	*/

	public int getWidth() {
		return m_Width;
	}

	/**
	* Gets the region height.
	* @return the height
	*/

	public int getHeight() {
		return m_Height;
	}

	/**
	* Gets the region orientation.
	* @return the orientation
	*/

	public int getOrientation() {
		return m_Orientation;
	}

	// Gets the URL map.
	public URLMap getURLMap() {
		return cxt.getURLMap();
	}

	/**
	* Defines a font.
	* @param font the Font
	* @return a font Id
	*/

	public IGlint.FontId defineFont(Font font) {
		return cxt.addFont(font);
	}

	/**
	* Defines a color.
	* @param color the Color
	* @return a color Id
	*/

	public IGlint.ColorId defineColor(Color color) {
		// Color.NONE and Pen.NONE map to the shared Id 0, which the drawing methods treat as
		// "nothing to paint".
		if (color == Color.NONE) {
			return ID_COLOR_NONE;
		}
		return cxt.addColor(color);
	}

	/**
	* Defines an image.
	* @param image the Image
	* @return an image Id
	*/

	public IGlint.ImageId defineImage(Image image) {
		return cxt.addImage(image);
	}

	/**
	* Defines a pen.
	* @param pen the Pen
	* @return a pen Id
	*/

	public IGlint.PenId definePen(Pen pen) {
		if (pen == Pen.NONE) {
			return ID_PEN_NONE;
		}
		return cxt.addPen(pen);
	}

	/**
	* Creates a string id.
	* @return an empty string Id
	*/

	public IGlint.StringId defineString() {
		return cxt.addString();
	}

	/**
	* Sets a string.
	* @param id the string Id
	* @param string the String
	*/

	public void setString(IGlint.StringId id, String string) {
		cxt.setString(id, string);
	}

	/**
	* Gets a font.
	* @param id the font Id
	* @return the Font
	*/

	public Font getFont(IGlint.FontId id) {
		return cxt.getFont(id);
	}

	/**
	* Gets a color.
	* @param id the color Id
	* @return the Color
	*/

	public Color getColor(IGlint.ColorId id) {
		return cxt.getColor(id);
	}

	/**
	* Gets an image.
	* @param id the image Id
	* @return the Image
	*/

	public Image getImage(IGlint.ImageId id) {
		return cxt.getImage(id);
	}

	/**
	* Gets a pen.
	* @param id the pen Id
	* @return the Pen
	*/

	public Pen getPen(IGlint.PenId id) {
		return cxt.getPen(id);
	}

	/**
	* Gets a string.
	* @param id the string Id
	* @return the String
	*/

	public String getString(IGlint.StringId id) {
		return cxt.getString(id);
	}

	/**
	* Draws a line.
	* @param penId the pen to use
	* @param x1 the start X coordinate
	* @param y1 the start Y coordinate
	* @param x2 the end X coordinate
	* @param y2 the end Y coordinate
	*/

	public void drawLine(IGlint.PenId penId, int x1, int y1, int x2, int y2) {
		cxt.setPen(penId);
		g.drawLine(x1, y1, x2, y2);
	}

	/**
	* Draws a polyline.
	* @param penId the pen to use
	* @param x the X coordinates
	* @param y the Y coordinates
	*/

	public void drawPolyline(IGlint.PenId penId, int x[], int y[]) {
		cxt.setPen(penId);
		GeneralPath p = new GeneralPath();
		// At least one point is required; x and y must have equal lengths, because y is indexed by
		// x.length.
		p.moveTo(x[0], y[0]);
		for (int i = 1; i < x.length; i++) {
			p.lineTo(x[i], y[i]);
		}
		g.draw(p);
	}

	/**
	* Draws a rectangle.
	* @param penId the pen to use
	* @param colorId the fill color to use
	* @param x the X coordinate of the top left corner
	* @param y the Y coordinate of the top left corner
	* @param w the width
	* @param h the height
	*/

	public void drawRect(IGlint.PenId penId, IGlint.ColorId colorId, int x, int y, int w, int h) {
		// A cell style of 15 is passed for plain rectangles, the same value drawRoundRect uses.
		drawCellRect(penId, colorId, x, y, w, h, RECT_SIDE_ALL);
	}

	/**
	* Draws a rectangle.
	* @param penId the pen to use
	* @param colorId the fill color to use
	* @param x the X coordinate of the top left corner
	* @param y the Y coordinate of the top left corner
	* @param w the width
	* @param h the height
	* @param cellStyle cell drawing style
	*/

	public void drawCellRect(IGlint.PenId penId, IGlint.ColorId colorId, int x, int y, int w, int h, int cellStyle) {

		Rectangle r = new Rectangle(x, y, w, h);
		GRectangle gr = new GRectangle(r);
		// An Id of 0 means no fill, and a pen Id of 0 means no border.
		if (colorId.id != 0) {
			gr.setBackground(cxt.getColor(colorId).getAWTColor());
		}
		if (penId.id != 0) {
			Pen pen = cxt.getPen(penId);
			gr.setBorder(BorderStyle.get(pen.getStyle()), pen.getWidth(), pen.getColor().getAWTColor(), cellStyle);
		}
		gr.draw(g);
		// The context color is reset after GRectangle draws, since that draw can change the
		// Graphics2D color outside the context.
		cxt.setColor(null);
		
		if (cxt.hasURL()) {
			addURLShape(cxt, gr.getShape());
		}
	}

	/**
	* Draws a rectangle.
	* @param penId the pen to use
	* @param colorId the fill color to use
	* @param x the X coordinate of the top left corner
	* @param y the Y coordinate of the top left corner
	* @param w the width
	* @param h the height
	* @param arcW the arc width
	* @param arcH the arc height
	*/

	public void drawRoundRect(IGlint.PenId penId, IGlint.ColorId colorId, int x, int y, int w, int h, int arcW, int arcH) {
		drawRoundCellRect(penId, colorId, x, y, w, h, arcW, arcH, RECT_SIDE_ALL);
	}

	/**
	* Draws a rectangle.
	* @param penId the pen to use
	* @param colorId the fill color to use
	* @param x the X coordinate of the top left corner
	* @param y the Y coordinate of the top left corner
	* @param w the width
	* @param h the height
	* @param arcW the arc width
	* @param arcH the arc height
	* @param cellStyle cell drawing style
	*/

	public void drawRoundCellRect(IGlint.PenId penId, IGlint.ColorId colorId, int x, int y, int w, int h, int arcW, int arcH, int cellStyle) {

		Rectangle r = new Rectangle(x, y, w, h);
		GRectangle gr = new GRectangle(r);
		if (colorId.id != 0) {
			gr.setBackground(cxt.getColor(colorId).getAWTColor());
		}
		if (penId.id != 0) {
			Pen pen = cxt.getPen(penId);
			gr.setBorder(BorderStyle.get(pen.getStyle()), pen.getWidth(), pen.getColor().getAWTColor(), cellStyle);
			gr.setBorderRadius(arcW, arcH);
		}
		gr.draw(g);
		cxt.setColor(null);
		if (cxt.hasURL()) {
			addURLShape(cxt, gr.getShape());
		}
	}

	/**
	* Draws an ellipse.
	* @param penId the pen to use
	* @param colorId the fill color to use
	* @param x the X coordinate of the top left corner
	* @param y the Y coordinate of the top left corner
	* @param w the width
	* @param h the height
	*/

	public void drawEllipse(IGlint.PenId penId, IGlint.ColorId colorId, int x, int y, int w, int h) {
		render(penId, colorId, new Ellipse2D.Float(x, y, w, h));
	}

	/**
	* Draws a polygon.
	* @param penId the pen to use
	* @param colorId the fill color to use
	* @param x the X coordinates
	* @param y the Y coordinates
	*/

	public void drawPolygon(IGlint.PenId penId, IGlint.ColorId colorId, int x[], int y[]) {
		GeneralPath p = new GeneralPath();
		p.moveTo(x[0], y[0]);
		for (int i = 1; i < x.length; i++) {
			p.lineTo(x[i], y[i]);
		}
		p.closePath();
		render(penId, colorId, p);
	}

	public void drawImage(IGlint.ImageId imageId, int x, int y) {
		Image image = cxt.getImage(imageId);
		// Image pixel sizes are multiplied by 20 to convert to Glint units, so a 100-pixel image
		// spans 2000 units.
		int width = image.getWidth() * 20, height = image.getHeight() * 20;
		g.drawImage(image.asAWTImage(), x, y, width, height, null);
		if (cxt.hasURL()) {
			Rectangle r = new Rectangle(x, y, width, height);
			addURLShape(cxt, r);
		}
	}

	public void drawScaledImage(IGlint.ImageId imageId, int x, int y, int w, int h) {
		Image image = cxt.getImage(imageId);
		// This uses the destination-corner form of drawImage, so the second pair is x+w, y+h
		// rather than a width and height.
		g.drawImage(image.asAWTImage(), x, y, x+w, y+h,
			0, 0, image.getWidth(), image.getHeight(), null);
		if (cxt.hasURL()) {
			Rectangle r = new Rectangle(x, y, w, h);
			addURLShape(cxt, r);
		}
	}

	public void drawSubImage(IGlint.ImageId imageId, int x, int y, int srcX, int srcY, int srcW, int srcH) {
		Image image = cxt.getImage(imageId);
		// The destination is the source region size times 20, so the sub-image is drawn at one
		// pixel per 20 Glint units.
		g.drawImage(image.asAWTImage(), x, y, x+srcW*20, y+srcH*20,
			srcX, srcY, srcX + srcW, srcY + srcH, null);
		if (cxt.hasURL()) {
			Rectangle r = new Rectangle(x, y, srcW*20, srcH*20);
			addURLShape(cxt, r);
		}
	}

	public void drawScaledSubImage(IGlint.ImageId imageId, int x, int y, int w, int h, int srcX, int srcY, int srcW, int srcH) {
		Image image = cxt.getImage(imageId);
		g.drawImage(image.asAWTImage(), x, y, x+w, y+h,
			srcX, srcY, srcX + srcW, srcY + srcH, null);
		if (cxt.hasURL()) {
			Rectangle r = new Rectangle(x, y, w, h);
			addURLShape(cxt, r);
		}
	}

	/**
	* Offsets the coordinate origin.
	* @param dx the X offset
	* @param dy the Y offset
	*/

	public void offsetOrigin(int dx, int dy) {
		g.translate(dx, dy);
		m_Transform.translate(dx, dy);
	}

	/**
	* Sets the coordinate origin.
	* @param x the X origin
	* @param y the Y origin
	*/

	public void setOrigin(int x, int y) {
		// The new origin is applied as a relative move from the current translation, so
		// m_Transform and g stay in step; the current translation is first converted from
		// zoomed units back to user units.
		double curX = m_Transform.getTranslateX() * 100.0 / m_ZoomPercent;
		double curY = m_Transform.getTranslateY() * 100.0 / m_ZoomPercent;
		g.translate(-curX + x, -curY + y);
		m_Transform.translate(-curX + x, -curY + y);
	}

	// Gets the X origin.
	public int getOriginX() {
		return (int)m_Transform.getTranslateX();
	}

	// Gets the Y origin.
	public int getOriginY() {
		return (int)m_Transform.getTranslateY();
	}

	/**
	* Sets the current URL properties.
	* @param url the url
	* @param target the target
	*/

	public void setURL(String url, String target) {
		cxt.setURL(url, target);
	}

	/**
	* Resets the URL.
	*/
	
	public void resetURL() {
		cxt.resetURL();
	}

	/**
	*   Pushes a clipping region.
	*	@param minX minimum X
	*	@param minY minimum y
	*	@param width the width
	*	@param height the height
	*/

	public void pushClip(int minX, int minY, int width, int height) {
		// The current clip is saved before it is narrowed, so each push must be matched by one
		// popClip that restores it.
		cxt.pushClip(g.getClip());
		g.clipRect(minX, minY, width, height);
	}

	/**
	*   Pushes the clipping area.
	*   @param x minimum X
	*   @param y minimum y
	*   @param width the width
	*   @param height the height
	*   @param arcWidth the arc width of rounded corners
	*   @param arcHeight the arc height of rounded corners
	*   @param cellStyle cell drawing style
	*/

	public void pushClip(int x, int y, int width, int height, int arcWidth, int arcHeight, int cellStyle) {
		cxt.pushClip(g.getClip());
		GRectangle r = new GRectangle(new Rectangle(x, y, width, height));
		r.setBorderRadius(arcWidth, arcHeight);
		// The border is set only so that cellStyle and the radius shape the outline; its color and
		// zero width are never drawn.
		r.setBorder(BorderStyle.SOLID, 0, java.awt.Color.RED, cellStyle);
		Shape s = r.getShape();
		g.clip(s);
	}

	/**
	* Pops a clipping region.
	*/

	public void popClip() {
		Shape shape = cxt.popClip();
		g.setClip(shape);
	}

	/**
	* Draws text.
	* @param fontId the font Id
	* @param colorId the color Id
	* @param x the X position
	* @param y the Y position
	* @param align text alignment
	* @param text the text
	*/

	public void drawText(IGlint.FontId fontId, IGlint.ColorId colorId, int x, int y, int align, String text) {
		if (text.length() == 0) {
			return;
		}
		AffineTransform savedTransform = g.getTransform();
		try {
			cxt.setFont(fontId);
			cxt.setColor(colorId.id);
		
			g.translate(x, y);
			// Text is laid out at 20x scale so font sizes apply in Graphics2D units; the
			// scale(.05) and translate(-x, -y) below must undo this in reverse order.
			g.scale(20.0, 20.0);
			text = substitute(text);
			
			FontRenderContext frc = g.getFontRenderContext();
			AttributedString as = new AttributedString(text);
			as.addAttribute(TextAttribute.FONT, g.getFont());
			as.addAttribute(TextAttribute.FOREGROUND, g.getColor());
			if (cxt.isFontUnderlined()) {
				as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
			}

			if (cxt.isFontStrikethrough()) {
				as.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
			}

			TextLayout layout = new TextLayout(as.getIterator(), frc);
			float xOffset = 0;
			float advance = layout.getAdvance();

			// 2 = right aligned, 3 = centered
			if (align == TEXT_ALIGN_RIGHT) {
				xOffset = -advance;
			}
			else if (align == TEXT_ALIGN_CENTER) {
				xOffset = -advance / 2;
			}
			g.drawString(text, xOffset, 0);
			if (cxt.isFontUnderlined() || cxt.isFontStrikethrough()) {
				java.awt.Font font = g.getFont();
				LineMetrics metrics = font.getLineMetrics(text, frc);
				if (cxt.isFontUnderlined()) {
					float underlineOffset = metrics.getUnderlineOffset();
					float underlineThickness = metrics.getUnderlineThickness();
					g.setStroke(new BasicStroke(underlineThickness));
					GeneralPath gp = new GeneralPath();
					gp.moveTo(xOffset, underlineOffset);
					gp.lineTo(xOffset + advance, underlineOffset);
					g.draw(gp);	
				}
				if (cxt.isFontStrikethrough()) {
					float strikethroughOffset = metrics.getStrikethroughOffset();
					float strikethroughThickness = metrics.getStrikethroughThickness();
					g.setStroke(new BasicStroke(strikethroughThickness));
					GeneralPath gp = new GeneralPath();
					gp.moveTo(xOffset, strikethroughOffset);
					gp.lineTo(xOffset + advance, strikethroughOffset);
					g.draw(gp);	
				}
			}
			//end scale
			g.scale(.05, .05);
			g.translate(-x, -y);

			if (cxt.hasURL()) {
				float ascent = layout.getAscent();
				float height = ascent + layout.getDescent();
				// Layout metrics are in the 20x text scale, so they are multiplied by 20 to give
				// the URL rectangle in Glint units at the same origin as x and y.
				Rectangle2D r = new Rectangle2D.Float(x + xOffset * 20, y - ascent * 20, advance * 20, height * 20);
				addURLShape(cxt, r);
			}
		}
		catch (Exception e) {
			g.setTransform(savedTransform);
			m_Log.error("Error in drawText(" + fontId.id + "," + colorId.id
					+ "," + x + "," + y + "," + align + "," + text + ") : " + e, e);
		}
	}

	/**
	* Draws justified text.
	* @param fontId the font Id
	* @param colorId the color Id
	* @param x the X position
	* @param y the Y position
	* @param width the width
	* @param text the text
	*/

	public void drawJustifiedText(IGlint.FontId fontId, IGlint.ColorId colorId, int x, int y, int width, String text) {
		if (text.length() == 0) {
			return;
		}
		AffineTransform savedTransform = g.getTransform();
		try {
			cxt.setFont(fontId);
			cxt.setColor(colorId.id);
			g.translate(x, y);
			g.scale(20.0, 20.0);
			text = substitute(text);

			FontRenderContext frc = g.getFontRenderContext();
			AttributedString as = new AttributedString(text);
			as.addAttribute(TextAttribute.FONT, g.getFont());
			as.addAttribute(TextAttribute.FOREGROUND, g.getColor());
			if (cxt.isFontUnderlined()) {
				as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
			}
			if (cxt.isFontStrikethrough()) {
				as.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
			}

			TextLayout layout = new TextLayout(as.getIterator(), frc);
			// The width is in Glint units, so dividing by 20 gives the justification width in the
			// scaled text space.
			layout = layout.getJustifiedLayout(width / 20f);
			layout.draw(g, 0, 0);
			g.scale(.05, .05);
			g.translate(-x, -y);
			if (cxt.hasURL()) {
				float ascent = layout.getAscent();
				float h = ascent + layout.getDescent();
				// Justified text fills the whole width, so the URL box uses width directly and
				// only scales ascent and descent by 20.
				Rectangle2D r = new Rectangle2D.Float(x, y - ascent * 20, width, h * 20);
				addURLShape(cxt, r);
			}
		}
		catch (Exception e) {
			g.setTransform(savedTransform);
			m_Log.error("Error in drawJustifiedText(" + fontId.id + "," + colorId.id
					+ "," + x + "," + y  + "," + width + "," + text + ") : " + e, e);
		}
	}

	/**
	* Draws rotated text.
	* @param fontId the font Id
	* @param colorId the color Id
	* @param x the X position
	* @param y the Y position
	* @param align text alignment
	* @param degrees the rotation angle
	* @param text the text
	*/

	public void drawRotatedText(IGlint.FontId fontId, IGlint.ColorId colorId, int x, int y, int align, int degrees, String text) {
		if (text.length() == 0) {
			return;
		}
		AffineTransform savedTransform = g.getTransform();
		try {
			cxt.setFont(fontId);
			cxt.setColor(colorId.id);
			// The angle is negated so that positive degrees rotate counter-clockwise on screen,
			// where Y points down; 90 degrees gives -PI/2.
			double rad = -degrees * Math.PI / 180d;
			g.translate(x, y);
			g.rotate(rad, 0, 0);
			g.scale(20.0, 20.0);
			
			text = substitute(text);
			FontRenderContext frc = g.getFontRenderContext();
			AttributedString as = new AttributedString(text);
			as.addAttribute(TextAttribute.FONT, g.getFont());
			as.addAttribute(TextAttribute.FOREGROUND, g.getColor());
			if (cxt.isFontUnderlined()) {
				as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
			}
			if (cxt.isFontStrikethrough()) {
				as.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
			}

			TextLayout layout = new TextLayout(as.getIterator(), frc);
			float xOffset = 0;
			float advance = layout.getAdvance();

			// 2 = right aligned, 3 = centered
			if (align == TEXT_ALIGN_RIGHT) {
				xOffset = -advance;
			}
			else if (align == TEXT_ALIGN_CENTER) {
				xOffset = -advance / 2;
			}
			g.drawString(text, xOffset, 0);
			if (cxt.isFontUnderlined() || cxt.isFontStrikethrough()) {
				java.awt.Font font = g.getFont();
				LineMetrics metrics = font.getLineMetrics(text, frc);
				if (cxt.isFontUnderlined()) {
					float underlineOffset = metrics.getUnderlineOffset();
					float underlineThickness = metrics.getUnderlineThickness();
					g.setStroke(new BasicStroke(underlineThickness));
					GeneralPath gp = new GeneralPath();
					gp.moveTo(xOffset, underlineOffset);
					gp.lineTo(xOffset + advance, underlineOffset);
					g.draw(gp);	
				}
				if (cxt.isFontStrikethrough()) {
					float strikethroughOffset = metrics.getStrikethroughOffset();
					float strikethroughThickness = metrics.getStrikethroughThickness();
					g.setStroke(new BasicStroke(strikethroughThickness));
					GeneralPath gp = new GeneralPath();
					gp.moveTo(xOffset, strikethroughOffset);
					gp.lineTo(xOffset + advance, strikethroughOffset);
					g.draw(gp);	
				}
			}
			// The transform is undone in reverse order: scale, then rotation, then translation.
			g.scale(.05, .05);
			g.rotate(-rad, 0, 0);
			g.translate(-x, -y);
			if (cxt.hasURL()) {
				float ascent = layout.getAscent();
				float height = ascent + layout.getDescent();
				Rectangle2D r = new Rectangle2D.Float(x + xOffset * 20, y - ascent * 20, advance * 20, height * 20);
				// The unrotated text box is turned about the anchor (x, y) by the same angle so
				// the URL area matches the drawn text.
				Shape t = AffineTransform.getRotateInstance(rad, x, y).createTransformedShape(r);
				addURLShape(cxt, t);
			}
		}
		catch (Exception e) {
			g.setTransform(savedTransform);
			m_Log.error("Error in drawRotatedText(" + fontId.id + "," + colorId.id
					+ "," + x + "," + y + "," + align + "," + degrees + "," + text + ") : " + e, e);
		}
	}

	/**
	* Draws rotated justified text.
	* @param fontId the font Id
	* @param colorId the color Id
	* @param x the X position
	* @param y the Y position
	* @param width the width
	* @param degrees the rotation angle
	* @param text the text
	*/

	public void drawRotatedJustifiedText(IGlint.FontId fontId, IGlint.ColorId colorId, int x, int y, int width, int degrees, String text) {
		if (text.length() == 0) {
			return;
		}
		AffineTransform savedTransform = g.getTransform();
		try {
			cxt.setFont(fontId);
			cxt.setColor(colorId.id);
			double rad = -degrees * Math.PI / 180d;
			g.translate(x, y);
			g.rotate(rad, 0, 0);
			g.scale(20.0, 20.0);

			text = substitute(text);
			FontRenderContext frc = g.getFontRenderContext();
			AttributedString as = new AttributedString(text);
			as.addAttribute(TextAttribute.FONT, g.getFont());
			as.addAttribute(TextAttribute.FOREGROUND, g.getColor());
			if (cxt.isFontUnderlined()) {
				as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
			}
			if (cxt.isFontStrikethrough()) {
				as.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
			}

			TextLayout layout = new TextLayout(as.getIterator(), frc);
			layout = layout.getJustifiedLayout(width / 20f);
			layout.draw(g, 0, 0);
			// restore transformation
			g.scale(.05, .05);
			g.rotate(-rad, 0, 0);
			g.translate(-x, -y);
			
			if (cxt.hasURL()) {
				float ascent = layout.getAscent();
				float h = ascent + layout.getDescent();
				Rectangle2D r = new Rectangle2D.Float(x, y - ascent * 20, width, h * 20);
				Shape t = AffineTransform.getRotateInstance(rad, x, y).createTransformedShape(r);
				addURLShape(cxt, t);
			}
		}
		catch (Exception e) {
			g.setTransform(savedTransform);
			m_Log.error("Error in drawRotatedText(" + fontId.id + "," + colorId.id
					+ "," + x + "," + y  + "," + width + "," + degrees + "," + text + ") : " + e, e);
		}
	}

	/**
	* Draws RTF text.
	* @param x the minimum X
	* @param y the minimum Y
	* @param width the width
	* @param height the height
	* @param rtf RTF text
	*/

	public void drawRTF(int x, int y, int width, int height, String rtf) {

		AffineTransform savedTransform = g.getTransform();
		try {
			byte[] in = rtf.getBytes("UTF-8");
			ByteArrayInputStream bais = new ByteArrayInputStream(in);
			RtfGroup root = new RtfReader(bais).getTreeRoot();
			// The bounds are divided by 20 because the walker draws in the 20x scaled space set up
			// on the next line; integer division drops any remainder below 20.
			Rectangle bounds = new Rectangle(x / 20, y / 20, width / 20, height / 20);
			g.scale(20.0, 20.0);
			root.walk(new RtfGraphicsWalker(bounds, g));
			g.scale(.05, .05);
		}
		catch (Exception e) {
			g.setTransform(savedTransform);
			m_Log.error("Error in drawRTF(): " + e, e);
		}
	}

	/**
	* Undoes the zoom and unit scaling applied in the constructor.
	*/

	public void flush() {
		// This reverses the constructor's zoom and 0.05 scaling on both transforms, so it must be
		// called only once, after all drawing; the zoom percent must not be zero.
		m_Transform.scale(100.0 / m_ZoomPercent, 100.0 / m_ZoomPercent);
		g.scale(100.0 / m_ZoomPercent, 100.0 / m_ZoomPercent);
		g.scale(20.0, 20.0);
	}

	/**
	*	Substitutes Glint place holders with the defined strings.
	*/

	private String substitute(String s) {
		StrBuffer buf = new StrBuffer();
		int l = s.length();
		char ch;
		for (int i=0; i<l; i++) {
			ch = s.charAt(i);
			// Characters 0xE000 to 0xEFFF are placeholders: the low 12 bits are a string Id, so
			// 0xE005 is replaced by the string defined with Id 5.
			if ((ch & 0xF000) == 0xE000) {
				String s2 = getString(new IGlint.StringId(ch - 0xE000));
				// An Id with no defined string leaves the placeholder character in the output
				// unchanged.
				if (s2 != null) {
					buf.append(s2);
				}
				else {
					buf.append(ch);
				}
			}
			else {
				buf.append(ch);
			}
		}
		return buf.toString();
	}

	/**
	 * Fills and draws a shape
	 */

	private void render(IGlint.PenId penId, IGlint.ColorId colorId, Shape s) {
		if (colorId.id != 0) {
			cxt.setColor(colorId.id);
			cxt.g.fill(s);
		}
		if (penId.id != 0) {
			cxt.setPen(penId);
			cxt.g.draw(s);
		}
		// Unlike the rectangle methods, this records the URL shape without checking hasURL.
		addURLShape(cxt, s);
	}

	private void addURLShape(Glint2DContext cxt, Shape shape) {
		// Shapes are mapped through m_Transform so URL areas use the zoomed page coordinates, not
		// the current local origin.
		cxt.addURLShape(m_Transform.createTransformedShape(shape));
	}

	/**
	 * Determines the stroke
	 */

	public static Stroke getStroke(int penWidth, int style) {
		Stroke stroke;
		// Dash lengths scale with pen width, so style 2 with width 2 gives 10 on and 4 off; any
		// other style falls back to the shared one-unit plain stroke.
		if (style == PEN_STYLE_SOLID) {
			stroke = new BasicStroke(penWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
		}
		else if (style == PEN_STYLE_DASHED) {
			stroke = new BasicStroke(penWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 20, new float[] { penWidth * 5, penWidth * 2 }, 0);
		}
		else if (style == PEN_STYLE_DOTTED) {
			stroke = new BasicStroke(penWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 20, new float[] { penWidth, penWidth }, 0);
		}
		else if (style == PEN_STYLE_DOTDASH) {
			stroke = new BasicStroke(penWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 20, new float[]
				{ penWidth, penWidth, penWidth * 5, penWidth }, 0);
		}
		else if (style == PEN_STYLE_DOTDOTDASH) {
			stroke = new BasicStroke(penWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 20, new float[]
					{ penWidth, penWidth, penWidth, penWidth, penWidth * 5, penWidth }, 0);
		}
		else if (style == PEN_STYLE_WAVE) {
			// The wave parameters scale with pen width: width 4 gives 20 and 2.
			stroke = new WaveStroke(20, 5 * penWidth, penWidth/2f);
		}
		else if (style == PEN_STYLE_DOUBLE) {
			stroke = new DoubleStroke(penWidth);
		}
		else {
			stroke = PLAIN_STROKE;
		}
		return stroke;
	}

	private static final boolean ENABLE_CLIPPING = true;
	private static final boolean AVOID_TEXTLAYOUT = true;
}
