/*
 * Displays the pages of an IEye on a Swing component and also serves as its printer. setEye,
 * setObject and read replace the current eye and set the page back to 1. update resizes the canvas
 * from the eye's dimensions and the zoom, then repaints. paintComponent fills the background and
 * then draws the current page in one of two ways. In bitmap zoom, it renders into a small image at
 * 100% and stretches that image. Otherwise it draws straight to the screen at the zoom. Each paint
 * replaces the URL map and can highlight its links. getPageFormat and print take zero-based
 * indices but ask the eye for one-based pages.
 */
package com.alvator.glint.viewer;

import com.alvator.glint.EyeReader;
import com.alvator.glint.GraphicsCodes;
import com.alvator.glint.IEye;
import com.alvator.glint.g2d.GlintGraphics2D;
import com.alvator.glint.g2d.URLMap;
import com.alvator.print.Printable;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
  ViewerCanvas that renders glint pages.
*/
public class GlintCanvas extends ViewerCanvas implements Printable {
  private static final long serialVersionUID = 1;

  /**
   * Transient, so a deserialized canvas has no eye and paints only its background until one is
   * set.
   */
  private transient IEye m_Eye;
  /**
   * When true, updateSize also validates an ancestor three levels up so that an enclosing scroll
   * pane picks up the new size.
   */
  private boolean m_Scrolled = true;
  private boolean m_HighlightURLS;
  /**
   * Holds the URL map from the last paint that drew a page; it is null until then.
   */
  private URLMap m_URLMap;

  public GlintCanvas() {
      try {
      // If reading the property is refused, highlighting stays off.
      m_HighlightURLS = "true".equals(System.getProperty("glint.highlight.urls"));
      } catch(SecurityException ex) {
      }
  }

  public void setObject(Object obj) {
    m_Eye = (IEye) obj;
    // This assigns the field directly instead of calling setPageNo, so change listeners are not
    // told about the reset.
    m_PageNo = 1;
  }

  public void read(InputStream input) throws IOException {
    m_Eye = new EyeReader(input);
    m_PageNo = 1;
  }

  public void setEye(IEye eye) {
    m_Eye = eye;
    m_PageNo = 1;
  }

  public IEye getEye() {
    return m_Eye;
  }

  public void setScrolled(boolean isScrolled) {
    m_Scrolled = isScrolled;
  }

  public boolean isScrolled() {
    return m_Scrolled;
  }

  public void setHighlightURLs(boolean isHighlightURLs) {
    m_HighlightURLS = isHighlightURLs;
  }

  public boolean isHighlightURLs() {
    return m_HighlightURLS;
  }

  public int getPageCount() {
    if (m_Eye == null) {
      return 0;
    }
    return m_Eye.getPageCount();
  }

  /**
   * Gives the same count as getPageCount, and zero when no eye is set.
   */
  public int getNumberOfPages() {
    if (m_Eye == null) {
      return 0;
    }
    return m_Eye.getPageCount();
  }

  /**
   * Call this after changing the eye or the zoom, because neither setter resizes or repaints on
   * its own.
   */
  public void update() {
    updateSize();

    repaint();
  }

  public void paintComponent(Graphics g) {
    super.paintComponent(g);

    if (m_Eye == null) {
      return;
    }

    Graphics2D g2 = (Graphics2D) g;

    // The 20-unit minimum keeps width/20 and height/20 at one or more, since BufferedImage rejects
    // a zero dimension.
    if (m_BitmapZoom && m_ZoomPercent > 100 && m_Eye.getPageCount() > 0
        && m_Eye.getWidth() >= 20 && m_Eye.getHeight() >= 20) {
      // For example, a width of 12240 gives a 612-pixel image; at 200% it is drawn 1224 pixels
      // wide.
      int width = m_Eye.getWidth()/20;
      int height = m_Eye.getHeight()/20;

      BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      Graphics2D ig = (Graphics2D) img.getGraphics();

      Map hints = new HashMap();
      hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      hints.put(RenderingHints.KEY_FRACTIONALMETRICS,
        RenderingHints.VALUE_FRACTIONALMETRICS_ON);

      ig.setRenderingHints(hints);
      ig.setClip(0, 0, width, height);

      // No zoom is passed here, so the page is drawn at 100% and only the drawImage call below
      // enlarges it.
      GlintGraphics2D eyeGraphics = new GlintGraphics2D(ig);

      // Draw the page into the image
      m_Eye.getResources(eyeGraphics);
      m_Eye.getPage(m_PageNo, eyeGraphics);
      m_URLMap = eyeGraphics.getURLMap();

      if (m_HighlightURLS) {
        showURLs(ig, m_URLMap);
      }

      // The eye graphics are flushed before the image graphics they wrap are disposed.
      eyeGraphics.flush();
      
      ig.dispose();

      // Draw the image using g2 to scale it
      g2.drawImage(img, 0, 0, width*m_ZoomPercent/100, height*m_ZoomPercent/100, null);

      img.flush();
    } else {
      // Nothing is drawn when there are no pages.
      if (m_Eye.getPageCount() > 0) {
        Map hints = new HashMap();
        hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        hints.put(RenderingHints.KEY_FRACTIONALMETRICS,
        RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        g2.setRenderingHints(hints);

        // The zoom is applied while drawing, so the page stays sharp at any percentage.
        GlintGraphics2D eyeGraphics = new GlintGraphics2D(g2, m_ZoomPercent);
        m_Eye.getResources(eyeGraphics);
        m_Eye.getPage(m_PageNo, eyeGraphics);
        m_URLMap = eyeGraphics.getURLMap();

        if (m_HighlightURLS) {
          showURLs(g2, m_URLMap);
        }
  
        eyeGraphics.flush();
      }
    }
  }

  public PageFormat getPageFormat(int pageIndex) {
    // pageIndex starts at 0 and the eye's pages start at 1, so index 0 asks for page 1.
    IEye.PageSetup ps = m_Eye.getPageSetup(pageIndex+1);

    // Left, top, right, and bottom margins.
    // Zero margins so we can do our own.
    double margins[] = new double[] { 0.0, 0.0, 0.0, 0.0 };

    PageFormat pf = new PageFormat();
    Paper paper = new Paper();
    // Orientation 2 is landscape
    if (ps.orientation == GraphicsCodes.ORIENTATION_LANDSCAPE) {
      // In landscape the paper keeps portrait proportions with height and width swapped, and the
      // LANDSCAPE orientation rotates it back. For example, width 15840 and height 12240 give
      // paper 612 by 792.
      paper.setSize(ps.height/20, ps.width/20);
      paper.setImageableArea(margins[0], margins[1],
                             ps.height/20 - (margins[0]+margins[2]),
                             ps.width/20 - (margins[1]+margins[3]));
      pf.setOrientation(PageFormat.LANDSCAPE);
    } else {
      paper.setSize(ps.width/20, ps.height/20);
      paper.setImageableArea(margins[0], margins[1],
                             ps.width/20 - (margins[0]+margins[2]),
                             ps.height/20 - (margins[1]+margins[3]));
      pf.setOrientation(PageFormat.PORTRAIT);
    }
    pf.setPaper(paper);

    return pf;
  }

  /**
   * This draws page pi+1 through a fresh GlintGraphics2D on the printer graphics. Because the
   * margins are zero, no offset to the imageable area is applied.
   */
  public int print(Graphics g, PageFormat pf, int pi) {
    if (pi >= 0 && pi < getPageCount()) {
      Graphics2D g2 = (Graphics2D) g;

      GlintGraphics2D eyeGraphics = new GlintGraphics2D(g2);
      m_Eye.getResources(eyeGraphics);
      m_Eye.getPage(pi+1, eyeGraphics);
      return java.awt.print.Printable.PAGE_EXISTS;
    } else {
      return java.awt.print.Printable.NO_SUCH_PAGE;
    }
  }
  /**
   * The canvas itself is returned for every index; print does the range check.
   */
  public java.awt.print.Printable getPrintable(int pi) {
    return this;
  }

  public URLMap getURLMap() {
    return m_URLMap;
  }

  private void showURLs(Graphics2D g, URLMap urlMap) {
    g.setPaint(new Color(0x80E0E050, true));

    // The URL shapes are painted at 0.05 scale, and scale(20, 20) afterwards puts the caller's
    // transform back.
    g.scale(0.05, 0.05);

    Iterator iter = urlMap.getStructIterator();
    while (iter.hasNext()) {
      URLMap.URLStruct urlStruct = (URLMap.URLStruct) iter.next();
      urlStruct.paint(g);
    }
    g.scale(20, 20);
  }

  private void updateSize() {
    if (m_Eye != null) {
      // Eye units are divided by 20 and then scaled by the zoom. For example, 12240 gives 612,
      // which becomes 918 at 150%.
      int w = m_Eye.getWidth()/20;
      int h = m_Eye.getHeight()/20;

      w = w*m_ZoomPercent/100;
      h = h*m_ZoomPercent/100;

      m_Dimension = new Dimension(w, h);
    } else {
      // With no eye, the canvas falls back to the 700 by 800 default.
      m_Dimension = DEFAULT_SIZE;
    }

    invalidate();
    if (m_Scrolled) {
        Container parent = getParent();
        // Inside a JScrollPane the chain runs viewport, then scroll pane, then the scroll pane's
        // container, which is the one validated.
        if (parent != null) {
            parent = parent.getParent();
        }
        if (parent != null) {
            parent = parent.getParent();
        }
        if (parent != null) {
            parent.validate();
        }
    }
  }
}
