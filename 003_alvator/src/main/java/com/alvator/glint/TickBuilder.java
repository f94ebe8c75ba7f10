/*
 * Builds a TOC tree from nested markStart and markEnd calls: markStart creates a child of the
 * current entry and makes it current, and markEnd steps back to its parent, so the calls must be
 * balanced.
 */
package com.alvator.glint;

import com.alvator.util.TOC;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TickBuilder
{
  final static byte[] MARKER = { 'T', 'I', 'C', 'K' };
  final static byte[] VERSION = { 0, 1, 0, 0 };

  private final TOC m_RootTick;
  private TOC m_CurrentTick;

  public TickBuilder ()
  {
    m_RootTick = new TOC ();
    m_CurrentTick = m_RootTick;
  }

  public void markStart ( String name, int y, int width, int height )
  {
    m_CurrentTick = new TOC ( m_CurrentTick, name, y, width, height );
  }

  public void markEnd ()
  {
    m_CurrentTick = m_CurrentTick.getParent ();
  }

  public void write ( OutputStream out )
    throws IOException
  {
    write ( m_RootTick, out );
  }

  /**
   * Emits the four marker bytes, four version bytes, then the TOC's own encoding; the stream is
   * flushed but left open.
   */
  public static void write ( TOC toc, OutputStream out )
    throws IOException
  {
    DataOutputStream dOut = null;

    if ( out instanceof DataOutputStream )
      dOut = ( DataOutputStream ) out;
    else
      dOut = new DataOutputStream ( out );

    dOut.write ( MARKER );
    dOut.write ( VERSION );

    toc.write ( dOut );
    dOut.flush ();
  }

  public TOC getTick ()
  {
    return m_RootTick;
  }
}
