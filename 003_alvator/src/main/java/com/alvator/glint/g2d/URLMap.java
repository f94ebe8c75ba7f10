/*
 * Keeps clickable regions, each pairing a URL and a description with one or more shapes, and finds
 * the region under a point. Regions are stored newest first, so where regions overlap a lookup
 * returns the one added last. Each region keeps the union of its shapes' bounds as a quick first
 * check before the exact test on each shape.
 */
package com.alvator.glint.g2d;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class URLMap {

    private final List<URLStruct> m_URLStructs = new ArrayList<URLStruct>();


    public void addURLStruct( URLStruct struct ) {
        assert struct != null;
        // Inserting at index 0 puts the newest struct first; adding A and then B over the same
        // point makes getURLStruct return B.
        m_URLStructs.add( 0, struct );
    }


    /**
     * Returns null when no struct is hit, which includes an empty map.
     */
    public URLStruct getURLStruct( Point p ) {
        for ( URLStruct s : m_URLStructs ) {
            if ( s.isHit( p ) ) return s;
        }
        return null;
    }


    public void clear() {
        m_URLStructs.clear();
    }


    /**
     * Iterates the live list in newest-first order.
     */
    public Iterator<URLStruct> getStructIterator() {
        return m_URLStructs.iterator();
    }

    public static class URLStruct {

        /**
         * Null until the first shape arrives, then the union of the bounds of every added shape.
         */
        private Rectangle m_BoundingRect;
        private final List<Shape> m_Shapes = new ArrayList<Shape>();
        private final String m_URL;
        private final String m_Description;


        public URLStruct( String url, String description ) {
            m_URL = url;
            m_Description = description;
        }


        public String toString() {
            StringBuffer buf = new StringBuffer();
            buf.append( "URLStruct[" + m_URL + "]" );
            // Each shape's own text follows the URL with no separator.
            for ( int i = 0; i < m_Shapes.size(); i++ ) {
                buf.append( m_Shapes.get( i ) );
            }
            return buf.toString();
        }


        public String getURL() {
            return m_URL;
        }


        public String getDescription() {
            return m_Description;
        }


        public void addShape( Shape shape ) {
            if ( m_BoundingRect == null ) m_BoundingRect = shape.getBounds();
            else m_BoundingRect = m_BoundingRect.union( shape.getBounds() );
            m_Shapes.add( shape );
        }


        public boolean isHit( Point p ) {
            // A struct with no shapes never hits. A point inside the union but in a gap between
            // shapes passes this check and is still rejected by the per-shape tests.
            if ( m_BoundingRect != null && m_BoundingRect.contains( p ) ) {
                for ( Shape s : m_Shapes ) {
                    if ( s.contains( p ) ) return true;
                }
            }
            return false;
        }


        /**
         * Fills with whatever paint g already has; no color is set here.
         */
        public void paint( Graphics2D g ) {
            for ( Shape s : m_Shapes ) {
                g.fill( s );
            }
        }
    }

}
