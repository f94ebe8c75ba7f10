/*
 * Holds the tables that a drawing record refers to by id, together with the current drawing state
 * applied to the wrapped Graphics2D. Each add method returns the list size before appending, so
 * ids follow insertion order. Pens and colors start with NONE at index 0, so the first added pen
 * or color gets id 1. Fonts, images and strings start at 0. Nested links are tracked with a stack:
 * setURL suspends the current link, and resetURL files it into the URL map and resumes the outer
 * one.
 */
package com.alvator.glint.g2d;

import com.alvator.glint.Color;
import com.alvator.glint.Font;
import com.alvator.glint.GraphicsCodes;
import com.alvator.glint.IGlint;
import com.alvator.glint.Image;
import com.alvator.glint.Pen;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * This class maintains the context for the 2D drawing record.
 * It holds all the fonts, colors, images, strings and pens used and defines
 * the access to such.
 */ 
public class Glint2DContext implements GraphicsCodes {

public final Graphics2D g;

private final URLMap m_URLMap = new URLMap();
private final List<Color> m_Colors = new ArrayList<Color>();
private final List<Font> m_Fonts = new ArrayList<Font>();
private final List<Image> m_Images = new ArrayList<Image>();
private final List<Pen> m_Pens = new ArrayList<Pen>();
private final List<String> m_Strings = new ArrayList<String>();
private final Map<Pen, Stroke> m_Strokes = new HashMap<Pen, Stroke>();
/**
 * Outer links suspended by a nested setURL, restored one at a time by resetURL.
 */
private final Stack<URLMap.URLStruct> m_URLs = new Stack<URLMap.URLStruct>();
private final Stack<Shape> m_ClipRects = new Stack<Shape>();

private URLMap.URLStruct m_CurrentURL;

/**
 * The last color applied, compared by reference. An equal but distinct Color object is still
 * passed on.
 */
private java.awt.Color m_CurrentColor;
private boolean m_IsFontUnderlined;
private boolean m_IsFontStrikethrough;

/**
 * Class constructor.
 */
public Glint2DContext(final Graphics2D g) {
	super();
	this.g = g;
	this.g.setColor(java.awt.Color.black);
	// Index 0 is reserved so that id 0 resolves to NONE.
	m_Pens.add(Pen.NONE);
	m_Colors.add(Color.NONE);
}

public URLMap getURLMap() {
	return m_URLMap;
}

public IGlint.ColorId addColor(final Color color) {
	// For example, the first addColor after construction returns id 1.
	final IGlint.ColorId id = new IGlint.ColorId(m_Colors.size());
	m_Colors.add(color);
	return id;
}

public IGlint.FontId addFont(final Font font) {
	final IGlint.FontId id = new IGlint.FontId(m_Fonts.size());
	m_Fonts.add(font);
	return id;
}

public IGlint.ImageId addImage(final Image image) {
	final IGlint.ImageId id = new IGlint.ImageId(m_Images.size());
	m_Images.add(image);
	return id;
}

public IGlint.PenId addPen(final Pen pen) {
	final IGlint.PenId id = new IGlint.PenId(m_Pens.size());
	m_Pens.add(pen);
	return id;
}

public void setColor(final short id) {
	setColor(m_Colors.get(id).getAWTColor());
}

public void setColor(final java.awt.Color color) {
	if ( m_CurrentColor != color ) {
		m_CurrentColor = color;
		// A null color is recorded, but the Graphics2D keeps its previous color.
		if ( color != null ) {
			g.setColor(color);
		}
	}
}

public void setFont(final IGlint.FontId id) {
	final Font font = m_Fonts.get(id.id);
	g.setFont(font.getAWTFont());
	m_IsFontUnderlined = font.isUnderlined();
	m_IsFontStrikethrough = font.isStrikethrough();
}

public void setPen(final IGlint.PenId id) {
	final Pen pen = m_Pens.get(id.id);
	// A missing pen leaves both color and stroke unchanged.
	if ( pen != null ) {
		setColor(pen.getColor().getAWTColor());
		g.setStroke(getStroke(pen));
	}
}

public Font getFont(final IGlint.FontId id) {
	return m_Fonts.get(id.id);
}

public Color getColor(final IGlint.ColorId id) {
	return m_Colors.get(id.id);
}

public Image getImage(final IGlint.ImageId id) {
	return m_Images.get(id.id);
}

public Pen getPen(final IGlint.PenId id) {
	return m_Pens.get(id.id);
}

public boolean isFontUnderlined() {
	return m_IsFontUnderlined;
}

public boolean isFontStrikethrough() {
	return m_IsFontStrikethrough;
}

public boolean hasURL() {
	return m_CurrentURL != null;
}

public void setURL(final String url, final String description) {
	if ( m_CurrentURL != null ) {
		m_URLs.push(m_CurrentURL);
	}
	m_CurrentURL = new URLMap.URLStruct(url, description);
}

public void resetURL() {
	if ( m_CurrentURL != null ) {
		// Entries filed later are checked first by getURLStruct. An outer link closed after an
		// inner one therefore takes precedence where their shapes overlap.
		m_URLMap.addURLStruct(m_CurrentURL);
		if ( m_URLs.size() > 0 ) {
			m_CurrentURL = m_URLs.pop();
		} else {
			m_CurrentURL = null;
		}
	}
}

public void addURLShape(final Shape shape) {
	// Shapes added while no link is active are dropped.
	if ( m_CurrentURL != null ) {
		m_CurrentURL.addShape(shape);
	}
}

public void pushClip(final Shape rect) {
	m_ClipRects.push(rect);
}

public Shape popClip() {
	// Throws EmptyStackException if there are more pops than pushes.
	return m_ClipRects.pop();
}

public IGlint.StringId addString() {
	final IGlint.StringId id = new IGlint.StringId(m_Strings.size());
	// Reserves the slot with an empty string, to be filled later through setString.
	m_Strings.add("");
	return id;
}

public void setString(final IGlint.StringId id, final String str) {
	m_Strings.set(id.id, str);
}

public String getString(final IGlint.StringId id) {
	// An id at or past the end returns null rather than throwing.
	if ( id.id >= m_Strings.size() ) {
		return null;
	} else {
		return m_Strings.get(id.id);
	}
}

private Stroke getStroke(final Pen pen) {
	// Strokes are cached per pen, so equal pens share one Stroke instance.
	Stroke stroke = m_Strokes.get(pen);
	if ( stroke == null ) {
		stroke = GlintGraphics2D.getStroke(pen.getWidth(), pen.getStyle());
		m_Strokes.put(pen, stroke);
	}
	return stroke;
}

}
