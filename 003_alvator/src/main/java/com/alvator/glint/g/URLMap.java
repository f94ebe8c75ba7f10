/*
 * Maps a point to a URL by testing it against the shapes registered for each URL. Each URLStruct
 * gathers shapes and keeps a running bounding rectangle, so a point outside that rectangle is
 * rejected before any shape is tested. Entries are inserted at the front of the list, and
 * getURLStruct returns the first one hit, so the entry added last wins wherever shapes overlap.
 */
package com.alvator.glint.g;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

/**
 * This class encapsulates the ability of mapping a point to a URL.
 */ 
public class URLMap {

protected final List<URLStruct> m_URLStructs = new ArrayList<URLStruct>();

/**
 * Class constructor.
 */
public URLMap() {
	super();
}

public void addURLStruct(final URLStruct urlStruct) {
	// Inserting at index 0 rather than appending is what gives newer entries priority over older
	// ones in getURLStruct.
	m_URLStructs.add(0, urlStruct);
}

public static class URLStruct {
	private final List<Shape> m_Shapes;
	private final String m_URL;
	private final String m_Description;
	private Rectangle m_BoundingRect;

public URLStruct(final String url, final String description) {
	super();
	m_Shapes = new ArrayList<Shape>();
	m_URL = url;
	m_Description = description;
}

public String toString() {
	final StringBuffer sb = new StringBuffer();
	
	sb.append("URLStruct[" + m_URL + "]");
	
	for ( int i = 0; i < m_Shapes.size(); i++ ) {
		sb.append(m_Shapes.get(i));
	}
	
	return sb.toString();
}

public String getURL() {
	return m_URL;
}

public String getDescription() {
	return m_Description;
}

public void addShape(final Shape shape) {
	// The first shape sets the bounding rectangle. Each later shape widens it by union, so it
	// always covers every shape added so far.
	if ( m_BoundingRect == null ) {
		m_BoundingRect = shape.getBounds();
	} else {
		m_BoundingRect = m_BoundingRect.union(shape.getBounds());
	}
	m_Shapes.add(shape);
}

public boolean isHit(final Point pt) {
	// A struct with no shapes still has a null bounding rectangle, so it is never hit.
	if ( m_BoundingRect != null && m_BoundingRect.contains(pt) ) {
		for ( final Shape shape : m_Shapes ) {
			if ( shape.contains(pt) ) {
				return true;
			}
		}
	}
	return false;
}

}

/**
 * Returns null when no entry contains the point.
 */
public URLStruct getURLStruct(final Point pt) {
	for ( final URLStruct urlStruct : m_URLStructs ) {
		if ( urlStruct.isHit(pt) ) {
			return urlStruct;
		}
	}
	return null;
}

public void clear() {
	m_URLStructs.clear();
}

}
