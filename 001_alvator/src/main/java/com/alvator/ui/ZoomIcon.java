package com.alvator.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ZoomIcon implements Icon
{
  public static final int      TYPE_CLIP = 1;
  public static final int      TYPE_ZOOM = 2;
  public static final int      TYPE_STRETCH = 3;
  
  /**
   * creates a new zoomed icon.
   */
  public ZoomIcon( ImageIcon im, Dimension sz, int type )
  {
    m_Image = im;
    m_Dimension = sz;
    m_Type = type;
  }

  /**
   * paint the icon at the given coordinates.
   *
   * @param c component.
   * @param g graphics object
   * @param x int x position
   * @param y int y position
   */
  public void paintIcon( Component c, Graphics g, int x, int y )
  {
    if( m_Type == TYPE_CLIP )
    {
      // The previous clip is restored after drawing so the caller's later painting is not limited
      // to this icon's box.
      Shape oldClip = g.getClip( );
      g.clipRect( x, y, m_Dimension.width, m_Dimension.height );
      g.drawImage( m_Image.getImage(), x, y, null );
      g.setClip( oldClip );
    }
    else if( m_Type == TYPE_ZOOM )
    {
      float w = m_Image.getIconWidth();
      float h = m_Image.getIconHeight();
      float xScale = w / m_Dimension.width;
      float yScale = h / m_Dimension.height;
      // The larger ratio fits the whole image inside the box while keeping its shape, for example
      // a 200 by 100 image in a 50 by 50 box gives scale 4 and draws 50 by 25.
      float scale = Math.max( xScale, yScale );
      int imW = (int)(w / scale);
      int imH = (int)(h / scale);
      // Centres the scaled image; the spare space on one axis is split evenly between the two
      // sides.
      int offsetX = (m_Dimension.width - imW)/2;
      int offsetY = (m_Dimension.height - imH)/2;
      Shape oldClip = g.getClip( );
      
      g.clipRect( x, y, m_Dimension.width, m_Dimension.height );
      // The source rectangle covers the whole image, and the destination rectangle is the scaled,
      // centred area.
      g.drawImage( m_Image.getImage(), x + offsetX, y + offsetY, x + offsetX + imW, y + offsetY + imH, 0, 0, (int)w, (int)h, null );
      g.setClip( oldClip );
    }
    else if( m_Type == TYPE_STRETCH )
    {
      int w = m_Image.getIconWidth();
      int h = m_Image.getIconHeight();
      Shape oldClip = g.getClip( );
      
      g.clipRect( x, y, m_Dimension.width, m_Dimension.height );
      // Stretches the full image to the box size, ignoring its aspect ratio.
      g.drawImage( m_Image.getImage(), x, y, x + m_Dimension.width, y + m_Dimension.height, 0, 0, w, h, null );
      g.setClip( oldClip );
    }
  }

  /**
   * query the icons width.
   *
   * @return the width of the zoom icon.
   */
  public int getIconWidth()
  {
    return m_Dimension.width;
  }

  /**
   * query the icons height.
   *
   * @return the height of the zoom icon.
   */
  public int getIconHeight()
  {
    return m_Dimension.height;
  }
  
// attributes.

  private ImageIcon            m_Image;
  private Dimension            m_Dimension;
  private int                  m_Type;
  
}
