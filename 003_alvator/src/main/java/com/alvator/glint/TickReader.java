/*
 * Reads back what TickBuilder writes: it checks the marker and version, then has a fresh TOC read
 * its own entries, and can mirror that tree into a Swing TreeModel.
 */
package com.alvator.glint;

import com.alvator.util.TOC;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

public class TickReader
{
  public static TOC read ( InputStream in )
    throws IOException
  {
    DataInputStream dIn = null;

    if ( in instanceof DataInputStream )
      dIn = ( DataInputStream ) in;
    else
      dIn = new DataInputStream ( in );

    // A truncated stream also fails here, since read returns -1 at end of stream and matches no
    // marker byte.
    for ( int i = 0; i < TickBuilder.MARKER.length; i++ )
    {
      int c = dIn.read ();
      if ( c != TickBuilder.MARKER[i] )
      {
        throw new GlintException ( "Error at marker " + i );
      }
    }

    byte[] version = new byte[TickBuilder.VERSION.length];
    dIn.readFully( version );
    // Only the third version byte is compared; e.g. a stream with {0,1,1,0} is rejected while
    // {0,2,0,0} is accepted.
    if ( version[2] > TickBuilder.VERSION[2] )
    {
      throw new GlintException ( "Unsupported version [" + version[0] + version[1] + "." + version[2] + version[3] );
    }

    TOC toc = new TOC ();
    toc.read( dIn );

    return toc;
  }

  public static TreeModel buildTreeModel ( TOC toc )
    throws IOException
  {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode ( toc );
    build ( toc, root );

    return new DefaultTreeModel ( root );
  }

  /**
   * Depth-first: each child TOC gets its own node, added in iterator order, before its own
   * children are built.
   */
  private static void build ( TOC range, DefaultMutableTreeNode node )
  {
    Iterator children = range.getChildIterator ();
    while ( children.hasNext () )
    {
      TOC child = ( TOC ) children.next ();
      DefaultMutableTreeNode childNode = new DefaultMutableTreeNode ( child );
      node.add ( childNode );
      build ( child, childNode );
    }
  }
}
