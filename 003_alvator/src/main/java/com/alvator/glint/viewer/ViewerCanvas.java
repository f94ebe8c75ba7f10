/*
 * Holds the state shared by viewer canvases: page number, zoom, bitmap-zoom flag, size, background
 * and change listeners. Subclasses supply loading, update and the page count. The navigation
 * methods keep the page between 1 and getPageCount, then repaint and notify listeners. The
 * preferred, minimum and maximum sizes all return the same dimension, so the layout uses whatever
 * size the subclass last set.
 */
package com.alvator.glint.viewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
  Generic ViewerCanvas implementation.
*/
public abstract class ViewerCanvas extends JComponent
  implements IViewerCanvas, Zoomable, Serializable {
  protected static final Dimension DEFAULT_SIZE = new Dimension(700, 800);
  /**
   * This single value is returned as the preferred, minimum and maximum size.
   */
  protected Dimension m_Dimension = DEFAULT_SIZE;
  /**
   * Pages are counted from 1.
   */
  protected int m_PageNo = 1;

  /**
   * 100 means actual size; subclasses read this field when sizing and painting.
   */
  protected int m_ZoomPercent = 100;
  protected boolean m_BitmapZoom;

  /**
   * Created on the first addChangeListener call; null means there is no one to notify.
   */
  protected List<ChangeListener> m_Listeners;
  /**
   * One event, with this canvas as its source, is reused for every notification.
   */
  private ChangeEvent m_ChangeEvent = new ChangeEvent(this);

  /**
   * A null paint skips the background fill.
   */
  private Paint m_BackgroundColor = Color.gray;

  public void addChangeListener(ChangeListener l) {
    if (m_Listeners == null) {
      m_Listeners = new ArrayList<ChangeListener>();
    }
    m_Listeners.add(l);
  }

  public void removeChangeListener(ChangeListener l) {
    if (m_Listeners != null) {
      m_Listeners.remove(l);
    }
  }

  public abstract void setObject(Object obj);

  public abstract void read(InputStream input) throws IOException;

  public abstract void update();

  public abstract int getPageCount();

  /**
   * The stream is always closed, and errors raised while closing it are ignored.
   */
  public void read(File file) throws IOException {
    FileInputStream in = null;
    try {
      in = new FileInputStream(file);
      read(in);
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch(IOException ex) {
          // Do nothing
        }
      }
    }
  }

  /**
   * Changing the zoom neither repaints nor resizes; the subclass's update must follow.
   */
  public void setZoomPercent(int percent) {
    m_ZoomPercent = percent;
  }

  public int getZoomPercent() {
    return m_ZoomPercent;
  }

  public void setBitmapZoom(boolean isBitmapZoom) {
    m_BitmapZoom = isBitmapZoom;
  }

  public boolean isBitmapZoom() {
    return m_BitmapZoom;
  }

  public void setBackgroundColor(Paint c) {
    m_BackgroundColor = c;
  }

  public Paint getBackgroundColor() {
    return m_BackgroundColor;
  }

  /**
   * Unlike gotoPage, this does no range check and no repaint; it only notifies listeners.
   */
  public void setPageNo(int pageNo) {
    m_PageNo = pageNo;
    fireChanged();
  }

  public int getPageNo() {
    return m_PageNo;
  }

  public Dimension getPreferredSize() {
    return m_Dimension;
  }

  public Dimension getMinimumSize() {
    return m_Dimension;
  }

  public Dimension getMaximumSize() {
    return m_Dimension;
  }

  public JComponent getCanvasComponent() {
    return this;
  }

  public void paintComponent(Graphics g) {
    if (m_BackgroundColor != null) {
      Graphics2D g2 = (Graphics2D) g;
      g2.setPaint(m_BackgroundColor);
      // Only the current clip is filled, not the whole component.
      g2.fill(g2.getClip());
    }
  }

  public void first() {
    m_PageNo = 1;
    repaint();
    fireChanged();
  }

  public boolean previous() {
    if (m_PageNo > 1) {
      m_PageNo--;
      repaint();
      fireChanged();
      return true;
    } else {
      return false;
    }
  }

  public boolean next() {
    // With zero pages this returns false and the page stays put.
    if (m_PageNo < getPageCount()) {
      m_PageNo++;
      repaint();
      fireChanged();
      return true;
    } else {
      return false;
    }
  }

  public void last() {
    // With zero pages this sets the page to 0.
    m_PageNo = getPageCount();
    repaint();
    fireChanged();
  }

  public boolean gotoPage(int pageNo) {
    // Out-of-range pages, including 0 and negative numbers, are refused without notifying
    // listeners.
    if (pageNo >= 1 && pageNo <= getPageCount()) {
      m_PageNo = pageNo;
      repaint();
      fireChanged();
      return true;
    } else {
      return false;
    }
  }

  protected void fireChanged() {
    if (m_Listeners != null) {
      // Listeners are called in the order they were added, each with the shared event.
      for (ChangeListener l : m_Listeners) {
        l.stateChanged(m_ChangeEvent);
      }
    }
  }
}
