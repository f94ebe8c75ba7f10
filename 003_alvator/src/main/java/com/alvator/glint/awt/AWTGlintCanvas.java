package com.alvator.glint.awt;

import com.alvator.glint.EyeReader;
import com.alvator.glint.GraphicsCodes;
import com.alvator.glint.IEye;
import com.alvator.glint.g2d.GlintGraphics2D;
import com.alvator.glint.g2d.URLMap;
import com.alvator.print.Printable;
import com.alvator.util.StrBuffer;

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
  * AWTGlintCanvas is an AWT Component that renders Glint pages.
  */
public class AWTGlintCanvas extends AWTViewerCanvas implements Printable
{
  private static final long serialVersionUID = 1L;
  private transient IEye  m_Eye;
  /**
   * Defaults to true, so updateSize re-validates the enclosing scroll container unless told
   * otherwise.
   */
  private boolean         m_Scrolled = true;
  private boolean         m_HighlightURLS;
  private URLMap          m_URLMap;
  
  /**
   * Reading the highlight flag from a system property may be refused by a security manager; the
   * flag then stays false.
   */
  public AWTGlintCanvas()
  {
    // 创建一个 AWTGlintCanvas 实例，用于在 AWT 环境中显示GlintGraphics2D绘制内容
    try
    {
      // 检查系统属性是否要求高亮显示 URL
      m_HighlightURLS = "true".equals(System.getProperty("glint.highlight.urls"));
    }
    catch (SecurityException se) { }
  }

  /**
   * Throws ClassCastException when obj is not an IEye.
   */
  public void setObject(Object obj)
  {
    m_Eye = (IEye) obj;
  }

  public void read(InputStream is) throws IOException
  {
    // Reading a new document always starts again at page 1, but listeners are not notified and no
    // repaint is requested.
    m_PageNo = 1;
    // 设置当前页为第一页
    m_Eye = new EyeReader(is);
    // 创建一个 EyeReader 实例，用于读取输入流
  }

  public void setEye(IEye eye)
  {
    m_Eye = eye;
    // 设置当前的 Eye 对象，用于绘制操作
  }

  public IEye getEye()
  {
    return m_Eye;
  }
  
  public void setScrolled(boolean scrolled)
  {
    m_Scrolled = scrolled;
    // 设置是否在滚动面板中显示
  }
  
  public boolean isScrolled()
  { 
    return m_Scrolled;
  }
  
  /**
   * Sets HighlightURLs attribute
   * 
   * @param highlight
   *          The highlight to set
   */
  public void setHighlightURLs(boolean highlight)
  {
    m_HighlightURLS = highlight;
  }

  /**
   * Gets the HighlightURLs attribute
   * 
   * @return Returns the highlight
   */
  public boolean isHighlightURLs()
  {
    return m_HighlightURLS;
  }

  /**
   * Get the total number of pages.
   *
   * @return the number of pages available or zero if no document is loaded.
   */
  public int getPageCount()
  {
    // Zero pages when nothing is loaded lets navigation and print stop before touching a null eye.
    if (m_Eye == null)
      return 0;
    return m_Eye.getPageCount();
  }

  /**
   * Same count as getPageCount, kept under the name the print interface uses.
   */
  public int getNumberOfPages()
  {
    if (m_Eye == null)
      return 0;
    return m_Eye.getPageCount();
  }

  public void update()
  {
    // Size must be recomputed before repainting so the new zoom or document size reaches the
    // layout.
    updateSize();

    repaint();
    // 更新组件大小并重新绘制组件
  }

  public void paint(Graphics g)
  {
    super.paint(g);
    
    if (m_Eye == null) return;

    // AWT form. See if we need to scale

    Graphics2D g2d = (Graphics2D) g;

    // Bitmap zoom only applies above 100%; at or below that the vector path scales the page
    // directly.
    if (m_BitmapZoom && m_ZoomPercent > 100 && m_Eye.getPageCount() > 0
        && m_Eye.getWidth() >= 20 && m_Eye.getHeight() >= 20)
    {
      // Draw the page unscaled into a bitmap first, then draw the bitmap scaled.

      int width = m_Eye.getWidth() / 20;
      int height = m_Eye.getHeight() / 20;
      BufferedImage bitmap = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      Graphics2D bitmap2d = (Graphics2D) bitmap.getGraphics();

      java.util.Map rh = new HashMap();
      rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      rh.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
      bitmap2d.setRenderingHints(rh);
      // Clipping to the bitmap bounds keeps drawing off the unscaled page from spilling outside
      // it.
      bitmap2d.setClip(0, 0, width, height);

      GlintGraphics2D glint2d = new GlintGraphics2D(bitmap2d);

      // Resources such as fonts and images must be loaded into glint2d before the page commands
      // that use them.
      m_Eye.getResources(glint2d);              // Retrieve resource information

      m_Eye.getPage(m_PageNo, glint2d);         // Retrieve graphics commands
      // The URL map is replaced on every paint and describes the page just drawn.
      m_URLMap = glint2d.getURLMap();
      if (m_HighlightURLS)
        showURLs(bitmap2d, m_URLMap);

      glint2d.flush();

      bitmap2d.dispose();

      // Scaling happens here; for a 600x800 bitmap at 150% the image is drawn at 900x1200.
      g2d.drawImage(bitmap, 0, 0, width * m_ZoomPercent / 100, height * m_ZoomPercent / 100, null);

      bitmap.flush();
    }
    else if (m_Eye.getPageCount() > 0)
    {
      java.util.Map rh = new HashMap();
      rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      rh.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
      g2d.setRenderingHints(rh);

      // The zoom is passed into GlintGraphics2D, so drawing stays vector-based instead of
      // stretching a bitmap.
      GlintGraphics2D glint2d = new GlintGraphics2D(g2d, m_ZoomPercent);
        // 创建一个新的 GlintGraphics2D 对象，用于绘制操作

      m_Eye.getResources(glint2d);              // Retrieve resource information

      m_Eye.getPage(m_PageNo, glint2d);         // Retrieve graphics commands
        // 获取并绘制当前页的操作指令
      m_URLMap = glint2d.getURLMap();           // Retrieve URL info, if any
        // 获取当前页面的 URL 映射
      if (m_HighlightURLS)
        showURLs(g2d, m_URLMap);
        // 是否突出显示 URL

      glint2d.flush();
    }
  }
  
  // The following are to implement the Java printing associated classes
  
  public PageFormat getPageFormat(int pageIndex)
  {
    IEye.PageSetup ps = m_Eye.getPageSetup(pageIndex + 1);

    Paper p = new Paper();
    PageFormat pf = new PageFormat();

    // Orientation 2 is treated as landscape: width and height are swapped on the paper and
    // LANDSCAPE is set.
    if (ps.orientation == GraphicsCodes.ORIENTATION_LANDSCAPE)
    {
      p.setSize(ps.height / 20, ps.width / 20);
      p.setImageableArea(0, 0, ps.height/ 20, ps.width / 20);
      pf.setOrientation(PageFormat.LANDSCAPE);
    }
    else
    {
      p.setSize(ps.width / 20, ps.height / 20);
      p.setImageableArea(0, 0, ps.width/ 20, ps.height / 20);
      pf.setOrientation(PageFormat.PORTRAIT);
    }
    
    pf.setPaper(p);
    
    return pf;
  }
  
  /**
   * pageIndex is 0-based as the print system supplies it, while the eye takes 1-based page
   * numbers.
   */
  public int print(Graphics g, PageFormat pf, int pageIndex)
  {
    // Validations
    
    if(pageIndex >= 0 && pageIndex < getPageCount())
    {
      // Get a copy of GlintGraphics2D and render in Java2D format.
  
      GlintGraphics2D glint2d = new GlintGraphics2D((Graphics2D)g);
  
      // Load Fonts and Imgs.
      m_Eye.getResources(glint2d);              // Retrieve resource information

      // Render the current page
      m_Eye.getPage(pageIndex + 1, glint2d);         // Retrieve graphics commands
    }
    else
    {
      // Signals the print system that printing is finished, including when no document is loaded.
      return java.awt.print.Printable.NO_SUCH_PAGE;
    }
    return java.awt.print.Printable.PAGE_EXISTS;
  }
  
  public java.awt.print.Printable getPrintable(int pageIndex)
  {
    return this;
  }
  
  /**
   * Returns an empty string when no document is loaded; otherwise the byte sizes of the resource
   * data and current page.
   */
  public String getStatus()
  {
    StrBuffer buf = new StrBuffer();
    if (m_Eye != null)
    {
      int length = m_Eye.getResources(0).length;
      buf.append("res=" + length + " bytes ");

      length = m_Eye.getPage(m_PageNo).length;
      buf.append(" page=" + length + " bytes ");
    }
    return buf.toString();
  }

  public URLMap getURLMap()
  {
    return m_URLMap;
  }

  // 在指定的 Graphics2D 上高亮显示 URL
  private void showURLs(Graphics2D g2d, URLMap urlMap)
  {
    // Translucent colour; the true argument makes the top byte of the value act as alpha.
    g2d.setPaint(new Color(0x80E0E050, true));
    // URL rectangles are in page units, twenty per pixel, so drawing is scaled by 1/20 and the
    // scale undone afterwards.
    g2d.scale(0.05, 0.05);
    Iterator it = urlMap.getStructIterator();
    while (it.hasNext())
    {
      URLMap.URLStruct urls =  (URLMap.URLStruct) it.next();
      urls.paint(g2d);
    }
    // Reverses the 0.05 scale so later drawing on g2d uses pixel units again.
    g2d.scale(20, 20);
  }

  // Adjust component size based on page size and zoom
  private void updateSize()
  {
    if (m_Eye != null)
    {
      int width = m_Eye.getWidth() / 20;
      int height = m_Eye.getHeight() / 20;
      // Zoom is applied after the divide by 20, so 12000 units at 150% gives 900 pixels.
      width = width * m_ZoomPercent / 100;
      height = height * m_ZoomPercent / 100;
      m_Dimension = new Dimension(width, height);
    }
    else 
      m_Dimension = DEFAULT_SIZE;
    
    invalidate();

    // Validates the container three levels up the parent chain so the scroll pane relayouts for
    // the new size.
    if (m_Scrolled)
    {
      Container parent = getParent();
      if (parent != null)
      {
        parent = parent.getParent();
        if (parent != null)
        {
          parent = parent.getParent();
          if (parent  != null)
          {
            parent.validate();
          }
        }
      }
    }
  }
}
