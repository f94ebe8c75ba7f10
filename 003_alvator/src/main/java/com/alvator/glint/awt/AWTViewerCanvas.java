/*
 * Holds the viewer state shared by canvas subclasses: the current page number, zoom percent,
 * bitmap-zoom flag, background color and the size reported to layout. Subclasses load content
 * through setObject or read and report pages through getPageCount. The navigation methods keep
 * m_PageNo within 1..getPageCount(), repaint, and then notify registered ChangeListeners with one
 * shared event. paint only clears to the background color, so a subclass draws over it after
 * calling super.paint.
 */
package com.alvator.glint.awt;

import com.alvator.glint.viewer.Zoomable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class AWTViewerCanvas extends Component implements IViewerCanvas, Zoomable, Serializable
{
  protected static final Dimension DEFAULT_SIZE = new Dimension(700, 800);
  protected Dimension m_Dimension = DEFAULT_SIZE;
  /**
   * The page number is 1-based; it becomes 0 after last() when there are no pages.
   */
  protected int       m_PageNo = 1;
  protected int       m_ZoomPercent = 100;
  protected boolean   m_BitmapZoom;
  /**
   * Created on the first addChangeListener, so it stays null until then, and removing or firing
   * before that does nothing.
   */
  protected List      m_Listeners;
  /**
   * One event, with this canvas as its source, is reused for every notification.
   */
  private ChangeEvent m_ChangeEvent = new ChangeEvent(this);
  private Color       m_BackgroundColor = Color.gray;

  public void addChangeListener(ChangeListener l)
  {
    if (m_Listeners == null) m_Listeners = new ArrayList();
    m_Listeners.add(l);
  }

  public void removeChangeListener(ChangeListener l)
  {
    if (m_Listeners != null) m_Listeners.remove(l);
  }

  public abstract void setObject(Object obj);

  public abstract void read(InputStream is) throws IOException;

  public abstract void update();

  public abstract int getPageCount();

  public abstract String getStatus();

  /**
   * Opens the file, hands the stream to the subclass's read(InputStream) and always closes it
   * afterwards; an IOException from read still propagates, while one from close is swallowed.
   */
  public void read(File inFile) throws IOException
  {
    FileInputStream fis = null;
    try
    {
      fis = new FileInputStream(inFile);
      read(fis);
    }
    finally
    {
      if (fis != null)
      {
        try
        {
          fis.close();
        }
        catch(IOException ioex){}
      }
    }
  }

  /**
   * Only stores the value; nothing is resized or repainted here.
   */
  public void setZoomPercent(int percent)
  {
    m_ZoomPercent = percent;
  }

  public int getZoomPercent()
  {
    return m_ZoomPercent;
  }

  public void setBitmapZoom(boolean isBitmap)
  {
    m_BitmapZoom = isBitmap;
  }

  public boolean isBitmapZoom()
  {
    return m_BitmapZoom;
  }

  public void setBackgroundColor(Color c)
  {
    m_BackgroundColor = c;
  }

  public Color getBackgroundColor()
  {
    return m_BackgroundColor;
  }

  /**
   * Unlike gotoPage, this accepts any value without a range check and does not repaint, but
   * listeners are still notified.
   */
  public void setPageNo(int pageNo)
  {
    m_PageNo = pageNo;
    fireChanged();
  }

  public int getPageNo()
  {
    return m_PageNo;
  }

  public Dimension getPreferredSize()
  {
    return m_Dimension;
  }

  public Dimension getMinimumSize()
  {
    return m_Dimension;
  }

  public Dimension getMaximumSize()
  {
    return m_Dimension;
  }
  
  public Component  getCanvasComponent()
  {
    return this;
  }
  

  public void paint(Graphics g)
  {
    Dimension d = this.getSize();
    g.setColor(m_BackgroundColor);
    g.fillRect(0, 0, d.width, d.height);
  }

  /**
   * Move to the first page
   */
  public void first()
  {
    m_PageNo = 1;
    repaint();
    fireChanged();
  }

  /**
   * Move to the previous page if possible.
   * 
   * @return true if the page changed
   */
  public boolean previous()
  {
    if (m_PageNo > 1)
    {
      m_PageNo--;
      repaint();
      fireChanged();
      return true;
    }
    return false;
  }

  /**
   * Move to the next page if possible
   * 
   * @return true if the page changed
   */
  public boolean next()
  {
    if (m_PageNo < this.getPageCount())
    {
      m_PageNo++;
      repaint();
      fireChanged();
      return true;
    }
    return false;
  }

  /**
   * Move to the last page
   */
  public void last()
  {
    // There is no range check here: when getPageCount() returns 0, the page number becomes 0,
    // which JNavigationPanel treats as having no pages.
    m_PageNo = this.getPageCount();
    repaint();
    fireChanged();
  }

  /**
   * Move to the specified page number, if possible.
   * 
   * @param pageNo
   *          page number to go to
   * @return true if there is a change of page
   */
  public boolean gotoPage(int pageNo)
  {
    // For example, with 5 pages, 0 and 6 are rejected and return false without notifying
    // listeners, while 3 is accepted.
    if (pageNo >= 1 && pageNo <= this.getPageCount())
    {
      m_PageNo = pageNo;
      repaint();
      fireChanged();
      return true;
    }
    return false;
  }

  protected void fireChanged()
  {
    if (m_Listeners != null)
    {
      Iterator iter = m_Listeners.iterator();
      while(iter.hasNext())
      {
        ChangeListener l = (ChangeListener) iter.next();
        l.stateChanged(m_ChangeEvent);
      }
    }
  }
}
