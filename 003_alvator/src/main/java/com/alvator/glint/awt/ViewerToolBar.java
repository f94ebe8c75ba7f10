/*
 * Builds an AWT row of viewer controls (a zoom choice, a navigation panel, Open and Print
 * buttons), creating each one only if its bit is set in the constructor's flag mask. The controls
 * act on one viewer canvas passed to setViewer, which enables the controls that canvas supports.
 * Each open overload loads content into the canvas, then refreshes the navigation panel, reapplies
 * the selected zoom and calls update. The inner Navigator reads the current canvas on every call,
 * so the navigation panel follows any later setViewer call.
 */
package com.alvator.glint.awt;

import com.alvator.glint.GlintException;
import com.alvator.glint.viewer.Zoomable;
import com.alvator.print.Printable;
import com.alvator.ui.INavigation;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ViewerToolBar extends Panel implements ActionListener
{
  /**
   * ZOOM_LABELS and ZOOM_VALUES are parallel arrays: the choice's selected index picks the percent
   * from ZOOM_VALUES, so both must keep the same length and order.
   */
  private static final String[] ZOOM_LABELS =
    new String[] { "50%", "75%", "100%", "150%", "200%", "300%", "400%", "800%", "1000%", "2000%" };
  private static final int[] ZOOM_VALUES = 
    new int[] {50, 75, 100, 150, 200, 300, 400, 800, 1000, 2000};
    
  private IViewerCanvas    m_Bean;
  private Choice           m_Zoom;
  private Button           m_Open;
  private Button           m_Print;
  private JNavigationPanel m_NavPanel;

  /**
   * Each flag is a distinct power of two, so flags combine with bitwise OR and are tested with
   * AND.
   */
  public static final int OPEN     = 1;
  public static final int PRINT    = 2;
  public static final int ZOOM     = 4;
  public static final int NAVIGATE = 8;
  public static final int SAVE     = 16;

  public ViewerToolBar()
  {
    // The default mask sets every flag bit.
    this(OPEN | PRINT | ZOOM | NAVIGATE | SAVE);
  }

  public ViewerToolBar(int flags)
  {
    // Left-aligned flow with a 5-pixel horizontal gap and no vertical gap.
    setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

    if ((flags & ZOOM) != 0)
    {
      m_Zoom = new Choice();
      
      for (int i = 0; i < ZOOM_LABELS.length; i++)
        m_Zoom.add(ZOOM_LABELS[i]);
      // Index 2 is "100%", so the zoom starts at 100 percent; it stays disabled until setViewer
      // receives a Zoomable canvas.
      m_Zoom.select(2);
      m_Zoom.setEnabled(false);
      m_Zoom.addItemListener
        (new ItemListener()
         {
           public void itemStateChanged(ItemEvent e)
           {
             // Choosing "150%" gives index 3, which maps to 150 in ZOOM_VALUES.
             setZoomPercent(ZOOM_VALUES[m_Zoom.getSelectedIndex()]);
           }
         });

      add(m_Zoom);      
    }

    if ((flags & NAVIGATE) != 0)
    {
      // The panel gets a Navigator bound to this toolbar rather than to a canvas, so navigation
      // reaches whatever canvas is current at call time.
      m_NavPanel = new JNavigationPanel(new Navigator());
      add(m_NavPanel);
    }

    if ((flags & OPEN) != 0)
    {
      m_Open = new Button("Open");
      m_Open.setActionCommand("Open");
      // Open stays disabled until setViewer runs.
      m_Open.setEnabled(false);
      m_Open.addActionListener(this);
      add(m_Open);
    }

    if ((flags & PRINT) != 0)
    {
      m_Print = new Button("Print");
      m_Print.setActionCommand("Print");
      m_Print.addActionListener(this);
      add(m_Print);
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    if (e.getActionCommand().equals("Open"))
    {
      // The dialog's owner is the nearest enclosing Frame, found by getFrame.
      FileDialog d = new FileDialog(getFrame(), "Open", FileDialog.LOAD);

      d.setVisible(true);
      // The chosen directory and file name are joined with the platform separator.
      String file = d.getDirectory() + File.separator + d.getFile();
      if (file != null)
        open(new File(file));
    }
    else if (e.getActionCommand().equals("Print"))
    {
    }
  }

  /**
   * Does nothing unless a canvas is set and the file exists. After read, the navigation panel is
   * refreshed before the zoom is reapplied and update is called. On an IOException or
   * GlintException the failure is only printed, and the remaining steps, including update, are
   * skipped.
   */
  public void open(File file)
  {
    if (m_Bean != null && file.exists())
    {
      try
      {
        m_Bean.read(file);
        if (m_NavPanel != null)
        {
          m_NavPanel.refresh();
          m_NavPanel.setStatus();
        }
        if (m_Bean instanceof Zoomable)
          if (m_Zoom != null)
            ((Zoomable)m_Bean).setZoomPercent(ZOOM_VALUES[m_Zoom.getSelectedIndex()]);
        m_Bean.update();
      }
      catch (IOException ioe)
      {
        ioe.printStackTrace();
      }
      catch (GlintException ge)
      {
        System.out.println("Can't load " + file + ": " + ge.getMessage());
      }
    }
  }

  /**
   * Same sequence as the file overload, but the object is handed straight to the canvas, so no
   * exception handling is needed.
   */
  public void open(Object obj)
  {
    if (m_Bean != null)
    {
      m_Bean.setObject(obj);
      if (m_NavPanel != null)
      {
        m_NavPanel.refresh();
        m_NavPanel.setStatus();
      }
      if (m_Bean instanceof Zoomable)
        if (m_Zoom != null)
          ((Zoomable)m_Bean).setZoomPercent(ZOOM_VALUES[m_Zoom.getSelectedIndex()]);
      m_Bean.update();
    }
  }
  
  /**
   * Stream variant of open: an IOException is printed and the refresh, zoom and update steps are
   * skipped.
   */
  public void open(InputStream in)
  {
    if (m_Bean != null)
    {
      try
      {
        m_Bean.read(in);
        if (m_NavPanel != null)
        {
          m_NavPanel.refresh();
          m_NavPanel.setStatus();
        }
        if (m_Bean instanceof Zoomable)
          if (m_Zoom != null)
            ((Zoomable)m_Bean).setZoomPercent(ZOOM_VALUES[m_Zoom.getSelectedIndex()]);
        m_Bean.update();
      }
      catch (IOException ioe)
      {
        ioe.printStackTrace();
      }
    }
  }

  /**
   * Enables each control by what the canvas supports: zoom only for Zoomable, Print only for
   * Printable with at least one page. When the canvas has pages, navigation jumps to the first
   * one. The current zoom selection is then applied, but update is not called here.
   */
  public void setViewer(IViewerCanvas bean)
  {
    m_Bean = bean;
    int pageCount = m_Bean.getPageCount();

    if (m_Zoom != null)
      m_Zoom.setEnabled(m_Bean instanceof Zoomable);
    if (m_Print != null)
      m_Print.setEnabled(m_Bean instanceof Printable && pageCount > 0);
    if (m_Open != null)
      m_Open.setEnabled(m_Bean != null);
    if (m_NavPanel != null)
    {
      INavigation nav = m_NavPanel.getNavigation();
      if (nav.getPageCount() > 0)
        nav.first();
      m_NavPanel.refresh();
      m_NavPanel.setStatus();
    }
    if (m_Bean instanceof Zoomable)
      if (m_Zoom != null)
        ((Zoomable)m_Bean).setZoomPercent(ZOOM_VALUES[m_Zoom.getSelectedIndex()]);    
  }

  public IViewerCanvas getViewer()
  {
    return m_Bean;
  }
  
  /**
   * Called from the zoom choice listener; a canvas that is not Zoomable ignores the change.
   */
  private void setZoomPercent(int x)
  {
    if (m_Bean instanceof Zoomable)
    {
      ((Zoomable)m_Bean).setZoomPercent(x);
      m_Bean.update();
    }
  }

  /**
   * Climbs the container chain until it reaches a Frame; returns null if the chain ends first.
   */
  private Frame getFrame()
  {
    Container comp = getParent(); 
    
    while (!(comp instanceof Frame))
    {
      comp = comp.getParent();
      if (comp == null)
        return null;
    }
    return (Frame)comp;
  }

  /**
   * Forwards each navigation call to the current canvas; with no canvas, moves return false and
   * counts return 0.
   */
  private class Navigator implements INavigation
  {
    public void first()
    {
      if (m_Bean != null)
        m_Bean.first();
    }

    public boolean previous()
    {
      if (m_Bean != null)
        return m_Bean.previous();
      return false;
    }
    
    public boolean next()
    {
      if (m_Bean != null)
        return m_Bean.next();
      return false;
    }
    
    public void last()
    {
      if (m_Bean != null)
        m_Bean.last();
    }
    
    public boolean gotoPage(int x)
    {
      if (m_Bean != null)
        return m_Bean.gotoPage(x);
      return false;
    }
    
    public int getPageCount()
    {
      if (m_Bean != null)
        return m_Bean.getPageCount();
      return 0;
    }
    
    public int getPageNo() 
    {
      if (m_Bean != null)
        return m_Bean.getPageNo();
      return 0;
    }    
  }
}
