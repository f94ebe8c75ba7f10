package com.alvator.graphics;

import com.alvator.graphics.font.Font;
import com.alvator.graphics.font.FontBox;
import com.alvator.graphics.font.IFontMeasurer;
import com.alvator.graphics.font.IFontMeasurerFactory;
import com.alvator.graphics.font.RotatedGlyphRenderer;
import com.alvator.graphics.font.Span;
import com.alvator.graphics.font.SpanHolder;
import com.alvator.graphics.font.TextLine;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Iterator;

/**
 * The GString class makes it possible to draw strings of multiple font. Font, color and
 * glyph orientation can be changed on any character. The position and size of the box to
 * draw the string in can be specified. Text alignment and font and glyph orientation can
 * be set either for the entire string or by changing attributes on selected characters.
 * Glyph orientation is the orientation of the letters in a line (upright or inline).
 */
public class GString
	{
	///////////////////////////////////////////////////////////////////////////////////////
	// Instance Variables
	///////////////////////////////////////////////////////////////////////////////////////

	IFontMeasurerFactory    m_FontMeasurerFactory;

	String                  m_String;
	
	Rectangle               m_Rectangle;
	boolean                 m_CanGrow;
	boolean                 m_CanShrink;
	
	Orientation             m_BaselineOrientation = Orientation.ANGLE_0;
	Orientation             m_GlyphOrientation    = Orientation.ANGLE_0;

	TextAlignment           m_Alignment           = TextAlignment.LEFT;
	VerticalAlignment       m_VAlignment          = VerticalAlignment.TOP;
	
	SpanHolder              m_SpanHolder = new SpanHolder();
	
	boolean                 m_Debug;
	
	private GStringCalculations m_Calculations;

	private static final double NINETY_DEGREES = Math.toRadians(90d);
	
	///////////////////////////////////////////////////////////////////////////////////////
	// Access Interface
	///////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Sets the font measurer factory to use.
	 * @param factory the font measurer factory
	 */
	public void setFontMeasurerFactory(IFontMeasurerFactory factory)
		{
		m_FontMeasurerFactory = factory;
		// Every setter that affects layout drops the cached calculations, so the next draw
		// rebuilds boxes and lines from the current state.
		m_Calculations = null;
		}

	/**
	 * Sets the text to draw.
	 * @param value the text
	 */
	public void setString(String value)
		{
		m_String = value;
		m_Calculations = null;
		}

	/**
	 * Adds a span of attributes to the text.
	 * @param span the span
	 */
	public void addSpan(Span span)
		{
		m_SpanHolder.addSpan(span);
		m_Calculations = null;
		}
	
	/**
	 * Sets the rectangle to draw the string in.
	 * @param rect the rectangle
	 */
	public void setRect(Rectangle rect)
		{
		m_Rectangle = rect;
		m_Calculations = null;
		}

	/**
	 * Sets or clears whether the text height may grow.
	 * @param value <b>true</b> to set, <b>false</b> to clear.
	 */
	public void setGrowable(boolean value)
		{
		m_CanGrow = value;
		m_Calculations = null;
		}

	/**
	 * Sets or clears whether the text height may shrink.
	 * @param value <b>true</b> to set, <b>false</b> to clear.
	 */
	public void setShrinkable(boolean value)
		{
		m_CanShrink = value;
		m_Calculations = null;
		}

	/**
	 * Sets the base line orientation.
	 * @param value the base line orientation
	 */
	public void setBaselineOrientation(Orientation value)
		{
		m_BaselineOrientation = value;
		m_Calculations = null;
		}

	/**
	 * Sets the glyph orientation.
	 * @param value the glyph orientation
	 */
	public void setGlyphOrientation(Orientation value)
		{
		m_GlyphOrientation = value;
		m_Calculations = null;
		}

	/**
	 * Sets the text alignment.
	 * @param value the alignment
	 */
	public void setTextAlignment(TextAlignment value)
		{
		m_Alignment = value;
		m_Calculations = null;
		}

	/**
	 * Sets the vertical alignment.
	 * @param value the alignment
	 */
	public void setVerticalAlignment(VerticalAlignment value)
		{
		m_VAlignment = value;
		m_Calculations = null;
		}

	/**
	 * Turns debugging on or off. When debugging is on each box will be viewed in a
	 * rectangle.
	 * @param value <b>true</b> to turn debugging on.
	 */
	public void setDebug(boolean value)
		{
		// Debug only changes what drawLines paints, not the layout, so the cached calculations are
		// kept.
		m_Debug = value;
		}

	public IFontMeasurerFactory getFontMeasurerFactory()
		{
		return m_FontMeasurerFactory;
		}
	
	public Orientation getBaselineOrientation()
		{
		return m_BaselineOrientation;
		}
	
	public Orientation getGlyphOrientation()
		{
		return m_GlyphOrientation;
		}
	
	/**
	 * Draws the string.
	 * @param g2 the graphics context
	 */
	public void draw(Graphics2D g2)
		{
		// Layout is computed lazily on the first draw after any change; draw needs a factory,
		// string, rectangle and span holder set by then.
		if (m_Calculations == null)
			buildCalculations();
		// Height is the laid-out text height along the block direction; with a horizontal
		// baseline, text taller than a rectangle that cannot grow counts as the rectangle height.
		int height = m_Calculations.getHeight();

		if (m_BaselineOrientation == Orientation.ANGLE_0)
			{
			int vShift = 0;
			// A negative vShift is possible when the text is taller than a rectangle that can grow;
			// bottom and center alignment then push it above the top edge.
			if (m_VAlignment == VerticalAlignment.BOTTOM)
				vShift = m_Rectangle.height - height;
			else 
			if (m_VAlignment == VerticalAlignment.CENTER)
				vShift = (int)(((double)m_Rectangle.height-(double)height) / 2.0d);
			
			g2.translate(m_Rectangle.x, m_Rectangle.y+vShift);
			drawLines(g2);
			// Each branch undoes its own transform in reverse order so the caller's Graphics2D is
			// left as it was on entry.
			g2.translate(-m_Rectangle.x, -m_Rectangle.y-vShift);
			}
		else
		if (m_BaselineOrientation == Orientation.ANGLE_180)
			{
			int vShift = 0;
			// At 180 degrees the text is drawn upside down, so top alignment in screen terms needs
			// the shift that bottom needs at 0 degrees.
			if (m_VAlignment == VerticalAlignment.TOP)
				vShift = m_Rectangle.height - height;
			else
			if (m_VAlignment == VerticalAlignment.CENTER)
				vShift = (int)(((double)m_Rectangle.height-(double)height) / 2.0d);
			
			// The origin moves to the far corner of the text block before flipping both axes, so
			// the flipped lines still land inside the rectangle.
			g2.translate(m_Rectangle.x+m_Rectangle.width, m_Rectangle.y+height+vShift);
			g2.scale(-1.0d, -1.0d);
			drawLines(g2);
			g2.scale(-1.0d, -1.0d);
			g2.translate(-m_Rectangle.x-m_Rectangle.width, -m_Rectangle.y-height-vShift);
			}

		// Only one of the four orientation branches runs, since the baseline orientation is one of
		// four shared instances.
		if (m_BaselineOrientation == Orientation.ANGLE_90)
			{
			int vShift = 0;
			// For vertical baselines the block direction runs across the rectangle width, so the
			// width takes the place of the height here.
			if (m_VAlignment == VerticalAlignment.BOTTOM)
				vShift = m_Rectangle.width- height;
			else 
			if (m_VAlignment == VerticalAlignment.CENTER)
				vShift = (int)(((double)m_Rectangle.width-(double)height)/2.0d);
			
			// After a 90 degree rotation lines progress right to left, so the origin starts at the
			// right edge, moved left by vShift.
			g2.translate(m_Rectangle.x+m_Rectangle.width-vShift, m_Rectangle.y);
			g2.rotate(NINETY_DEGREES);	
			drawLines(g2);
			g2.rotate(-NINETY_DEGREES);
			g2.translate(-m_Rectangle.x-m_Rectangle.width+vShift, -m_Rectangle.y);
			}

		if (m_BaselineOrientation == Orientation.ANGLE_270)
			{
			int vShift = 0;
			if (m_VAlignment == VerticalAlignment.BOTTOM)
				vShift = m_Rectangle.width- height;
			else 
			if (m_VAlignment == VerticalAlignment.CENTER)
				vShift = (int)(((double)m_Rectangle.width-(double)height)/2);
			
			// After a -90 degree rotation lines progress left to right, so the origin starts at
			// the bottom-left corner.
			g2.translate(m_Rectangle.x+vShift, m_Rectangle.y+m_Rectangle.height);
			g2.rotate(-NINETY_DEGREES);	
			drawLines(g2);
			g2.rotate(NINETY_DEGREES);
			g2.translate(-m_Rectangle.x-vShift, -m_Rectangle.y-m_Rectangle.height);
			}
		}
		
	///////////////////////////////////////////////////////////////////////////////////////
	// Calculations
	///////////////////////////////////////////////////////////////////////////////////////

	protected void buildCalculations()
		{
		m_Calculations = new GStringCalculations(this);
		}

	///////////////////////////////////////////////////////////////////////////////////////
	// Drawing Strings
	///////////////////////////////////////////////////////////////////////////////////////

	protected void drawLines(Graphics2D g2)
		{
		Iterator it = m_Calculations.getLines();
		while (it.hasNext())
			{
			TextLine line = (TextLine)it.next();
			
			int textWidth = line.getWidth();
			
			int hShift = 0;
			// Alignment is measured against the rectangle extent along the baseline, which is the
			// height for vertical baselines; JUSTIFY falls through to left alignment.
			int lineExtent = (m_BaselineOrientation == Orientation.ANGLE_90 || m_BaselineOrientation == Orientation.ANGLE_270) ? m_Rectangle.height : m_Rectangle.width;
			if (m_Alignment == TextAlignment.RIGHT)
				hShift = lineExtent - textWidth;
			else 
			if (m_Alignment == TextAlignment.CENTER)
				hShift = (int)(((double)lineExtent - (double)textWidth)/2.0d);
			
			// The baseline is absolute within the text block: the line's top plus its baseline
			// offset.
			int textBaseline = line.getY() + line.getBaseline();
			
			Iterator i = line.getBoxes();
			while (i.hasNext())
				{				
				FontBox fontBox = (FontBox)i.next();
				Rectangle glyphs = fontBox.getRectangle();

				if (m_Debug)
					{
					g2.setColor(Color.yellow);
					g2.drawRect(glyphs.x+hShift, line.getY(), glyphs.width, line.getHeight());
					}
				
				Font font = fontBox.getFont();
				IFontMeasurer fontMeasurer = m_FontMeasurerFactory.getInstance(font);
				
				// Font and colour are set for each box because adjacent boxes may use different
				// fonts.
				g2.setFont(Font.getAWTFont20(font));
				g2.setColor(font.getColor());
				RotatedGlyphRenderer.draw(g2, fontBox, glyphs.x+hShift, textBaseline, fontMeasurer);
				}
			}
		}
	}
