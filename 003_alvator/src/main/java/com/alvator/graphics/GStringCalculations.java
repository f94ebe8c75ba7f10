/*
 * Lays out a GString's text: the constructor cuts it into measured font boxes at each span break,
 * then wraps the boxes into lines and stacks them. Each box takes the merged font and summed glyph
 * orientation of the spans at its start. Lines wrap against the rectangle width for horizontal
 * baselines and against its height or width for vertical ones. GString reads getHeight and
 * getLines and drops this object whenever a setting changes.
 */
package com.alvator.graphics;

import com.alvator.graphics.font.Font;
import com.alvator.graphics.font.FontBox;
import com.alvator.graphics.font.IFontMeasurer;
import com.alvator.graphics.font.RotatedGlyphFontMeasurer;
import com.alvator.graphics.font.Span;
import com.alvator.graphics.font.TextLine;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Calculates the font boxes and the line layout of a GString.
 */
class GStringCalculations
	{
	///////////////////////////////////////////////////////////////////////////////////////
	// Instance Variables
	///////////////////////////////////////////////////////////////////////////////////////

	private final GString   m_GString;
	
	/**
	 * Block height that GString.draw aligns; lines are stacked in text order.
	 */
	private int             m_Height;
	private List<FontBox>   m_Boxes;
	private List<TextLine>  m_Lines;
	
	///////////////////////////////////////////////////////////////////////////////////////
	// Constructor
	///////////////////////////////////////////////////////////////////////////////////////

	public GStringCalculations(GString string)
		{
		m_GString = string;
		
		// Boxes must exist before layoutBoxes packs them into lines.
		buildBoxes();
		layoutBoxes();
		}
	
	public int getHeight()
		{
		return m_Height;
		}
	
	public Iterator<TextLine> getLines()
		{
		return m_Lines.iterator();
		}
	
	
	///////////////////////////////////////////////////////////////////////////////////////
	// Build Boxes
	///////////////////////////////////////////////////////////////////////////////////////

	protected final void buildBoxes()
		{
		String text = m_GString.m_String;
		
		m_Boxes = new ArrayList<FontBox>();
		
		// Consecutive break offsets bound each slice, so two breaks give one box and fewer give
		// none; offsets must lie within the text for substring.
		int[] breaks = m_GString.m_SpanHolder.getBreaks();
		for (int i=0; i<breaks.length-1; i++)
			{
			int start = breaks[i];
			Font font = buildFont(start);
			Orientation glyphOrientation = buildOrientation(start);
			IFontMeasurer fontMeasurer = m_GString.m_FontMeasurerFactory.getInstance(font);
			int end = breaks[i+1];
			String slice = text.substring(start, end);
			FontBox box = buildBox(slice, font, fontMeasurer, glyphOrientation);
			m_Boxes.add(box);
			}
		}

	protected Font buildFont(int offset)
		{
		Span[] spans = m_GString.m_SpanHolder.getSpans(offset);
		// The first span at the offset gives the base font; each later span with a font is merged
		// over it in order.
		Font font = spans[0].getFont();
		for (int i=1; i<spans.length; i++)
			{
			Font childFont = spans[i].getFont();
			if (childFont != null)
				font = font.merge(childFont);
			}
		return font;
		}

	protected Orientation buildOrientation(int offset)
		{
		Span[] spans = m_GString.m_SpanHolder.getSpans(offset);
		// Span orientations add to the GString's glyph orientation; 90 plus 270 gives 360, which
		// get folds back to ANGLE_0.
		Orientation orientation = m_GString.m_GlyphOrientation;
		for (int i=0; i<spans.length; i++)
			{
			Orientation childOrientation = spans[i].getOrientation();
			if (childOrientation != null)
				orientation = orientation.add(childOrientation);
			}
		return orientation;
		}
	
	protected FontBox buildBox(String text, Font font, IFontMeasurer fontMeasurer,
		Orientation orientation)
		{
		Rectangle glyphs = new Rectangle();
		FontBox box = new FontBox(text, font, glyphs);
		
		// Unrotated glyphs take the plain measurer's sizes truncated to int; rotated ones are
		// measured over the whole slice after the box learns its orientation against the baseline.
		if (orientation == Orientation.ANGLE_0)
			{
			glyphs.width  = (int)fontMeasurer.getWidth(text);
			glyphs.height = (int)fontMeasurer.getHeight();
			}
		else
			{
			box.buildOrientation(m_GString.m_BaselineOrientation, orientation);
			RotatedGlyphFontMeasurer rfm = new RotatedGlyphFontMeasurer(fontMeasurer);
			int len = text.length();
			glyphs.width  = rfm.getWidth (text, box.getGlyphOrientation(), 0, len);
			glyphs.height = rfm.getHeight(text, box.getGlyphOrientation(), 0, len);
			}
		return box;
		}

	protected final void layoutBoxes()
		{
		TextLine mainLine = new TextLine(m_GString);
		mainLine.addLast(m_Boxes);
		
		m_Lines = new ArrayList<TextLine>();
		m_Lines.add(mainLine);
		
		Orientation orientation = m_GString.m_BaselineOrientation;
		if (orientation == Orientation.ANGLE_0 || orientation == Orientation.ANGLE_180)
			{
			layoutHorizontal(mainLine);
			// layoutLines sets m_Height to the summed line heights, which the next lines then
			// clamp against the rectangle.
			layoutLines();
			TextLine lastLine = m_Lines.get(m_Lines.size()-1);
			int textHeight = lastLine.getY() + lastLine.getHeight();
			// m_Height starts as the rectangle height. Taller text raises it only where the
			// rectangle can grow; shorter text always gives its own height, so bottom and center
			// alignment still move it.
			m_Height = m_GString.m_Rectangle.height;
			if (textHeight > m_Height)
				if (m_GString.m_CanGrow) m_Height = textHeight;
			if (textHeight < m_Height)
				m_Height = textHeight;
			}
		else
			{
			layoutVertical(mainLine);
			layoutLines();
			}
		}

	protected void layoutHorizontal(TextLine line)
		{
		Rectangle rect = m_GString.m_Rectangle;
		
		if (line.getWidth() > rect.width)
			{
			// split returns the boxes beyond the width; they start a new line that is checked the
			// same way.
			List split = line.split(rect.width);
			TextLine nextLine = new TextLine(m_GString);
			nextLine.addLast(split);
			m_Lines.add(nextLine);
			layoutHorizontal(nextLine);
			}
		}

	protected void layoutVertical(TextLine line)
		{
		if (m_GString.m_CanGrow || m_GString.m_CanShrink)
			{
			int lineHeight = line.getHeight();
			Rectangle rect = m_GString.m_Rectangle;
			
			// Line height runs across the rectangle width here: width 60 and height 20 give 3
			// lines, while zero height or one line leaves the text unsplit.
			int numberOfLines = lineHeight == 0? 1 : Math.max(1, rect.width/lineHeight);
			if (numberOfLines > 1)
				{
				// Line width 400 with 3 lines gives pieces of 100, and each new line is split
				// again while wider than that.
				int length = line.getWidth() / (numberOfLines+1);
				while (line.getWidth() > length)
					{
					List split = line.split(length);
					line = new TextLine(m_GString);
					line.addLast(split);
					m_Lines.add(line);
					}
				}
			}
		else
			{
			Rectangle rect = m_GString.m_Rectangle;
			m_Height = rect.height;
			// vertical lines run along the height of the rectangle
			if (line.getWidth() > rect.height)
				{
				List split = line.split(rect.height);
				TextLine nextLine = new TextLine(m_GString);
				nextLine.addLast(split);
				m_Lines.add(nextLine);
				layoutVertical(nextLine);
				}
			}
		}

	protected void layoutLines()
		{
		// Heights 12, 12 and 14 give tops 0, 12 and 24 and a total of 38.
		int y = 0;
		Iterator it = m_Lines.iterator();
		while (it.hasNext())
			{
			TextLine line = (TextLine)it.next();
			line.setY(y);
			y += line.getHeight();
			}
		m_Height = y;
		}
	}
