/*
 * Forwards each IResourceManager call unchanged to the wrapped manager and keeps no state of its
 * own, so ids issued through the proxy and through the wrapped manager come from the same tables
 * and are interchangeable.
 */
package com.alvator.glint;

import com.alvator.glint.IGlint.ColorId;
import com.alvator.glint.IGlint.FontId;
import com.alvator.glint.IGlint.ImageId;
import com.alvator.glint.IGlint.PenId;
import com.alvator.glint.IGlint.StringId;

/**
 * Delegates all resource management to another {@link IResourceManager}.
 */
public class ResourceManagerProxy implements IResourceManager
{
  final private IResourceManager m_Original;

  /**
   * The wrapped manager is not checked, so a null one fails with NullPointerException on the first
   * forwarded call.
   */
  public ResourceManagerProxy ( final IResourceManager original )
  {
    m_Original = original;
  }

  /**
   * Define calls go straight through, so with a ResourceManager underneath each first-time
   * definition lands in its output stream.
   */
  public FontId defineFont(Font f)
  {
    return m_Original.defineFont( f );
  }

  public ColorId defineColor(Color c)
  {
    return m_Original.defineColor( c );
  }

  public ImageId defineImage(Image img)
  {
    return m_Original.defineImage( img );
  }

  public PenId definePen(Pen p)
  {
    return m_Original.definePen( p );
  }

  public Font getFont(FontId id)
  {
    return m_Original.getFont( id );
  }

  public Color getColor(ColorId id)
  {
    return m_Original.getColor( id );
  }

  public Image getImage(ImageId id)
  {
    return m_Original.getImage( id );
  }

  public Pen getPen(PenId id)
  {
    return m_Original.getPen( id );
  }

  public int getFontCount()
  {
    return m_Original.getFontCount();
  }

  public int getColorCount()
  {
    return m_Original.getColorCount();
  }

  public int getImageCount()
  {
    return m_Original.getImageCount();
  }

  public int getPenCount()
  {
    return m_Original.getPenCount();
  }

  public String getString(StringId id)
  {
    return m_Original.getString(id);
  }

  public int getStringCount()
  {
    return m_Original.getStringCount();
  }

  public void setString ( StringId stringId, String s )
  {
    m_Original.setString( stringId, s );
  }

  public StringId defineString()
  {
    return m_Original.defineString();
  }
}
