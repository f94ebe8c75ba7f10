package com.alvator.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * 
 * places first control in the panel at the top left corner
 */

public class TopLeftLayoutManager implements LayoutManager
{
    /**
     * places the first item in the top left corner
     */
    public void layoutContainer( Container parent )
    {
        Component[] c = parent.getComponents();
        if ( c.length > 0 )
        {
            // Only the first component is laid out, at its preferred size.
            c[ 0 ].setLocation( 0, 0 );
            c[ 0 ].setSize( c[ 0 ].getPreferredSize() );
            for ( int i=1; i<c.length; i++ )
            {
                // Every other component is shrunk to 0x0 just outside the origin so it is hidden.
                c[ i ].setLocation( -1, -1 );
                c[ i ].setSize( 0, 0 );
            }
        }
    }
    
    public Dimension minimumLayoutSize( Container parent )
    {
        Component[] c = parent.getComponents();
        if ( c.length > 0 )
            return c[ 0 ].getMinimumSize();
        else return new Dimension( 0,0 );
    }
    
    /**
     * gets the container size from the enclosed control
     */
    public Dimension preferredLayoutSize( Container parent )
    {
        Component[] c = parent.getComponents();
        if ( c.length > 0 )
            return c[ 0 ].getPreferredSize();
        else return new Dimension( 0,0 );
    }
    
    /**
     * do nothing
     */
    public void removeLayoutComponent( Component comp ) {}
    
    /**
     * do nothing
     */
    public void addLayoutComponent( String name, Component comp ) {}
}
