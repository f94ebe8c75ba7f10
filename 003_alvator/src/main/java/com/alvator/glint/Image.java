/*
 * Wraps an image in one of three private implementations chosen by the getInstance factories, each
 * answering size, an id, a data type code and the raw data. The byte-backed form keeps the encoded
 * bytes and decodes them with ImageIO only when width, height or an AWT image is first asked for.
 * The two wrappers around decoded AWT images report TYPE_ARGB and build an int pixel array.
 * getDataType tells a consumer such as ResourceManager whether getData returns int[] pixels or
 * byte[] data.
 */
package com.alvator.glint;

import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * Abstracts the functionality of the Java {@link java.awt.Image} class.
 * This allows lazy loading of images.
 */
public abstract class Image
{
  /**
   * Codes returned by getDataType; TYPE_ARGB means getData yields int[] pixels, every other code
   * means byte[] data.
   */
  public static final int TYPE_ARGB = 1;
  public static final int TYPE_BYTES = 2;
  public static final int TYPE_JPEG = 3;
  public static final int TYPE_GIF = 4;
  public static final int TYPE_PNG = 5;

  /**
   * Leading magic bytes of JPEG, GIF and PNG files, matched against the start of the stored bytes
   * to pick a type code without decoding.
   */
  private static final byte[] SIG_JPEG = { ( byte )0xFF, ( byte ) 0xD8, ( byte ) 0xFF };
  private static final byte[] SIG_GIF = { ( byte ) 'G', ( byte ) 'I', ( byte ) 'F' };
  private static final byte[] SIG_PNG = { ( byte ) 0x89, ( byte ) 'P', ( byte ) 'N', ( byte ) 'G', ( byte ) '\r', ( byte ) '\n', ( byte ) 0x1A, ( byte ) '\n' };
  private static final Logger m_Log = Logger.getLogger ( Image.class );

  public abstract int getWidth ();
  public abstract int getHeight ();
  public abstract String getId ();
  public abstract int getDataType ();
  public abstract Object getData ();
  public abstract java.awt.Image asAWTImage ();

  /**
   * Holds encoded image bytes; m_Image stays null until a decode succeeds, and m_Width and
   * m_Height are 0 until then unless the three-argument constructor supplied a decoded image.
   */
  private final static class ByteImage extends Image
  {
    private final byte[] m_Bytes;
    private final String m_Id;
    private java.awt.Image m_Image;
    private int m_Width;
    private int m_Height;

    public ByteImage ( byte[] bytes, String id )
    {
      m_Bytes = bytes;
      m_Id = id;
    }

    public ByteImage ( byte[] bytes, String id, java.awt.Image image )
    {
      m_Bytes = bytes;
      m_Id = id;
      m_Image = image;

      m_Width = m_Image.getWidth ( null );
      m_Height = m_Image.getHeight ( null );
    }

    /**
     * On failure the error is only logged and m_Image stays null, so the sizes remain 0 and the
     * next size or asAWTImage call tries to decode again. ImageIO.read returns null for an
     * unrecognised format, which is turned into an IOException to share the same logging path.
     */
    private void load ()
    {
      try
      {
        m_Image = ImageIO.read ( new ByteArrayInputStream ( m_Bytes ) );
        if ( m_Image != null )
        {
          m_Width = m_Image.getWidth ( null );
          m_Height = m_Image.getHeight ( null );
        }
        else
          throw new IOException ( "Java ImageIO can't determine or process this image format" );
      }
      catch ( IOException e )
      {
        m_Log.error ( "Error loading image: " + e, e );
      }
    }

    public int getWidth ()
    {
      if ( m_Image == null )
        load ();
      return m_Width;
    }

    public int getHeight ()
    {
      if ( m_Image == null )
        load ();
      return m_Height;
    }

    public String getId ()
    {
      return m_Id;
    }

    /**
     * Checks signatures in JPEG, GIF, PNG order and falls back to TYPE_BYTES, e.g. bytes starting
     * 'G','I','F' give TYPE_GIF; the bytes are never decoded here.
     */
    public int getDataType ()
    {
      if ( startsWith ( m_Bytes, SIG_JPEG ) )
        return TYPE_JPEG;
      if ( startsWith ( m_Bytes, SIG_GIF ) )
        return TYPE_GIF;
      if ( startsWith ( m_Bytes, SIG_PNG ) )
        return TYPE_PNG;
      return TYPE_BYTES;
    }

    /**
     * Compares only the first sig.length bytes; data must hold at least that many.
     */
    private boolean startsWith ( byte[] data, byte[] sig )
    {
      for ( int i = 0; i < sig.length; i++ )
      {
        if ( data[i] != sig[i] )
          return false;
      }
      return true;
    }

    public Object getData ()
    {
      return m_Bytes;
    }

    public java.awt.Image asAWTImage ()
    {
      if ( m_Image == null )
        load ();
      return m_Image;
    }
  }

  private final static class BufferedImage extends Image
  {
    private final java.awt.image.BufferedImage m_Image;
    private final String m_Id;
    private final int m_Width;
    private final int m_Height;

    public BufferedImage ( java.awt.image.BufferedImage img, String id )
    {
      m_Image = img;
      m_Id = id;

      m_Width = m_Image.getWidth();
      m_Height = m_Image.getHeight();
    }

    public int getWidth ()
    {
      return m_Width;
    }

    public int getHeight ()
    {
      return m_Height;
    }

    public String getId ()
    {
      return m_Id;
    }

    public int getDataType ()
    {
      return TYPE_ARGB;
    }

    /**
     * getRGB with scansize w fills a fresh w*h array row by row in the default ARGB model, so
     * pixel (x, y) sits at index y*w + x; a 3x2 image gives 6 ints.
     */
    public Object getData ()
    {
      int w = m_Image.getWidth();
      int h = m_Image.getHeight();

      return m_Image.getRGB ( 0, 0, w, h, null, 0, w );
    }

    public java.awt.Image asAWTImage ()
    {
      return m_Image;
    }
  }

  private static class AWTImage extends Image
  {
    private final java.awt.Image m_Image;
    private final String m_Id;
    private final int m_Width;
    private final int m_Height;

    public AWTImage ( final java.awt.Image image, final String id )
    {
      if ( image == null )
        throw new IllegalArgumentException ( "Image is null" );

      m_Image = image;
      m_Id = id;

      m_Width = m_Image.getWidth ( null );
      m_Height = m_Image.getHeight ( null );
    }

    public int getWidth ()
    {
      return m_Width;
    }

    public int getHeight ()
    {
      return m_Height;
    }

    public String getId ()
    {
      return m_Id;
    }

    public int getDataType ()
    {
      return TYPE_ARGB;
    }

    /**
     * PixelGrabber copies the pixels into a w*h array; the result is null if grabbing fails or is
     * interrupted, and in the latter case the thread's interrupt flag is set again.
     */
    public Object getData ()
    {
      int[] pixels = new int[m_Width * m_Height];
      PixelGrabber pg = new PixelGrabber ( m_Image, 0, 0, m_Width, m_Height, pixels, 0, m_Width );

      try
      {
        return pg.grabPixels () ? pixels : null;
      }
      catch ( InterruptedException e )
      {
        m_Log.warn ( "PixelGrabber interrupted" );
        Thread.currentThread ().interrupt ();
      }

      return null;
    }

    public java.awt.Image asAWTImage ()
    {
      return m_Image;
    }
  }

  // Factory Methods >>

  public static Image getInstance ( URL url )
    throws MalformedURLException, IOException
  {
    // Reads the whole stream into memory in 4 KB chunks and closes it even on failure; the URL
    // string becomes the id and decoding is deferred to ByteImage.
    byte[] buffer = new byte[4096];
    int count;
    ByteArrayOutputStream baos = new ByteArrayOutputStream ();

    InputStream in = url.openStream ();
    try
    {
      while ( ( count = in.read ( buffer ) ) >= 0 )
        baos.write ( buffer, 0, count );
    }
    finally
    {
      in.close ();
    }

    return new ByteImage ( baos.toByteArray (), url.toString () );
  }

  public static Image getInstance ( byte[] image, String id )
  {
    return new ByteImage ( image, id );
  }

  public static Image getInstance ( byte[] image, String id, java.awt.Image awtImage )
  {
    return new ByteImage ( image, id, awtImage );
  }

  /**
   * A BufferedImage gets the wrapper that reads pixels through getRGB, any other image goes
   * through PixelGrabber; a null image fails the instanceof test and AWTImage rejects it with
   * IllegalArgumentException.
   */
  public static Image getInstance ( java.awt.Image image, String id )
  {
    if ( image instanceof java.awt.image.BufferedImage )
      return new BufferedImage ( ( java.awt.image.BufferedImage )image, id );
    return new AWTImage ( image, id );
  }

  // << Factory Methods
}
