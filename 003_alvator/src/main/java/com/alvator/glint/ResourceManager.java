/*
 * Turns resource definitions into a binary record stream and hands back ids. Each define method
 * builds a string key and, only on the first sighting of that key, writes an opcode and payload to
 * m_Out, then assigns an id equal to the current list size and caches it. Repeated definitions
 * return the cached id and write nothing. Ids therefore index the lists, which the get methods
 * read back directly.
 */
package com.alvator.glint;

import com.alvator.glint.IGlint.ColorId;
import com.alvator.glint.IGlint.FontId;
import com.alvator.glint.IGlint.ImageId;
import com.alvator.glint.IGlint.PenId;
import com.alvator.glint.IGlint.StringId;
import com.alvator.util.ConstBytes;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages drawing resources.
 */
public class ResourceManager implements IResourceManager, GraphicsCodes
{
  /**
   * Receives every resource record; the protected constructor leaves it null and only seeds the
   * constant entries.
   */
  private DataOutputStream m_Out;

  private final Map<String, FontId> m_FontMap = new HashMap<String, FontId> ();
  private final Map<String, ColorId> m_ColorMap = new HashMap<String, ColorId> ();
  private final Map<String, ImageId> m_ImageMap = new HashMap<String, ImageId> ();
  private final Map<String, PenId> m_PenMap = new HashMap<String, PenId> ();

  private final List<Font> m_FontList = new ArrayList<Font> ();
  private final List<Color> m_ColorList = new ArrayList<Color> ();
  private final List<Image> m_ImageList = new ArrayList<Image> ();
  private final List<Pen> m_PenList = new ArrayList<Pen> ();
  private final List<String> m_StringList = new ArrayList<String>();

  protected ResourceManager ()
  {
    initConstants ();
  }

  public ResourceManager ( OutputStream out )
  {
    if ( out instanceof DataOutputStream )
      m_Out = ( DataOutputStream )out;
    else
      m_Out = new DataOutputStream ( out );

    initConstants ();
  }

  /**
   * Reserves id 0 for Pen.NONE and Color.NONE without writing any record, so the first defined pen
   * or colour gets id 1.
   */
  private void initConstants ()
  {
    m_PenMap.put ( getKey ( Pen.NONE ), new PenId ( 0 ) );
    m_PenList.add ( Pen.NONE );

    m_ColorMap.put ( getKey ( Color.NONE ), new ColorId ( 0 ) );
    m_ColorList.add ( Color.NONE );
  }

  /**
   * The key omits the font type, so two fonts with equal name, size and style share one id and
   * only the first of them is written.
   */
  public FontId defineFont ( Font font )
  {
    String key = getKey ( font );
    FontId fontId = m_FontMap.get ( key );
    if ( fontId == null )
    {
      try
      {
        int fontType = font.getType ();

        if ( fontType == Font.TYPE_AWT )
        {
          m_Out.write ( RES_FONT );
          m_Out.writeUTF ( font.getName () );
          m_Out.writeInt ( font.getStyle () );
          m_Out.writeInt ( font.getSize () );
        }
        else if ( fontType == Font.TYPE_EMBEDDED )
        {
          // Embedded font record: name, style, size, byte length, then the font bytes themselves.
          ConstBytes bytes = ( (Font.ByteFont)font ).getBytes ();
          m_Out.write ( RES_EMBEDDED_FONT );
          m_Out.writeUTF ( font.getName () );
          m_Out.writeInt ( font.getStyle () );
          m_Out.writeInt ( font.getSize () );
          m_Out.writeInt ( bytes.length () );
          bytes.write ( m_Out );
        }
        else if ( fontType == Font.TYPE_DERIVED )
        {
          m_Out.write ( RES_DERIVED_FONT );

          // A derived font refers to its base by id, so the base must have been defined earlier
          // through this same manager.
          String baseKey = getKey ( ( (Font.DerivedFont)font ).getBase () );
          FontId baseId = m_FontMap.get ( baseKey );

          if ( baseId == null )
            throw new GlintException ( "Undefined base font used for derivation" );

          // Ids go out as 16-bit values, matching the short held in each Id.
          m_Out.writeShort( baseId.id );
          m_Out.writeInt ( font.getStyle() );
          m_Out.writeInt ( font.getSize() );
        }
      }
      catch ( IOException e )
      {
        throw new GlintException ( "defineFont", e );
      }

      // The id is the list size before adding, so ids run 0, 1, 2 in definition order.
      fontId = new FontId ( m_FontList.size () );
      m_FontMap.put ( key, fontId );
      m_FontList.add ( font );
    }

    return fontId;
  }

  public ColorId defineColor ( Color color )
  {
    String key = getKey ( color );
    ColorId colorId = m_ColorMap.get ( key );

    if ( colorId == null )
    {
      try
      {
        m_Out.write ( RES_COLOR );
        m_Out.writeInt ( color.getRGB () );
      }
      catch ( IOException e )
      {
        throw new GlintException ( "defineColor", e );
      }

      colorId = new ColorId ( m_ColorList.size () );
      m_ColorMap.put ( key, colorId );
      m_ColorList.add ( color );
    }
    return colorId;
  }

  /**
   * An image whose getId returns null is never cached, so each call writes its data again and gets
   * a fresh id.
   */
  public ImageId defineImage ( Image image )
  {
    String key = getKey ( image );
    ImageId imageId = m_ImageMap.get ( key );

    if ( imageId == null )
    {
      try
      {
        // ARGB images are written as width, height, pixel count and one int per pixel; all other
        // types are written as a length followed by the stored bytes unchanged.
        if ( image.getDataType () == Image.TYPE_ARGB )
        {
          int w = image.getWidth ();
          int h = image.getHeight ();
          m_Out.write ( RES_IMAGE_ARGB );
          m_Out.writeInt ( w );
          m_Out.writeInt ( h );

          int[] data = ( int[] )image.getData ();
          m_Out.writeInt ( data.length );
          for ( int d = 0; d < data.length; d++ )
            m_Out.writeInt ( data[d] );
        }
        else
        {
          m_Out.write ( RES_IMAGE_BYTES );
          byte[] data = ( byte[] )image.getData ();
          m_Out.writeInt ( data.length );
          m_Out.write ( data );
        }
      }
      catch ( IOException err )
      {
        throw new GlintException ( "defineImage", err );
      }

      imageId = new ImageId ( m_ImageList.size () );
      if ( key != null )
        m_ImageMap.put ( key, imageId );

      m_ImageList.add ( image );
    }

    return imageId;
  }

  public PenId definePen ( Pen pen )
  {
    String key = getKey ( pen );
    PenId penId = m_PenMap.get ( key );

    if ( penId == null )
    {
      try
      {
        // The colour is defined first so its record precedes the pen record that refers to it by
        // id; a colour already known writes nothing.
        ColorId colorId = defineColor ( pen.getColor () );
        m_Out.write ( RES_PEN );
        m_Out.writeShort ( colorId.id );
        m_Out.writeShort ( pen.getWidth () );
        m_Out.write ( pen.getStyle () );
      }
      catch ( IOException e )
      {
        throw new GlintException ( "definePen", e );
      }

      penId = new PenId ( m_PenList.size () );
      m_PenMap.put ( key, penId );
      m_PenList.add ( pen );
    }

    return penId;
  }


  /**
   * Retrieve from the Resource Manager a {@link Font} referenced by a particular {@link FontId}.
   * @param fontId Id to retrieve the Font.
   * @return The matching Font.
   */
  public Font getFont ( FontId fontId )
  {
    // An id not issued by this manager throws IndexOutOfBoundsException from the list; the same
    // applies to the other get methods.
    return m_FontList.get ( fontId.id );
  }

  public Color getColor ( ColorId colorId )
  {
    return m_ColorList.get ( colorId.id );
  }

  public Image getImage ( ImageId imageId )
  {
    return m_ImageList.get ( imageId.id );
  }

  public Pen getPen ( PenId penId )
  {
    return m_PenList.get ( penId.id );
  }

  public int getFontCount ()
  {
    return m_FontList.size ();
  }

  public int getColorCount ()
  {
    return m_ColorList.size ();
  }

  public int getImageCount ()
  {
    return m_ImageList.size ();
  }

  public int getPenCount ()
  {
    return m_PenList.size ();
  }

  /**
   * Appends an empty placeholder and writes a record with no payload, so the id exists before any
   * text; setString fills it later.
   */
  public StringId defineString ()
  {
    StringId stringId = new StringId ( m_StringList.size () );
    m_StringList.add ( "" );

    try
    {
      m_Out.write ( RES_STRING );
    }
    catch ( IOException e )
    {
      throw new GlintException ( "setString", e );
    }
    return stringId;
  }

  /**
   * The local copy is replaced before writing, so it keeps the new text even if the write fails.
   * writeUTF rejects text longer than 65535 encoded bytes with an IOException, which surfaces as
   * GlintException.
   */
  public void setString ( StringId stringId, String s )
  {
    m_StringList.set ( stringId.id, s );

    try
    {
      m_Out.write ( RES_SET_STRING );
      m_Out.writeShort ( stringId.id );
      m_Out.writeUTF ( s );
    }
    catch ( IOException e )
    {
      throw new GlintException ( "setString", e );
    }
  }

  public String getString ( StringId stringId )
  {
    return m_StringList.get ( stringId.id );
  }

  public int getStringCount ()
  {
    return m_StringList.size ();
  }

  // Generate a unique text key for the given resource.
  private String getKey ( Font font )
  {
    // Key is name|size|style, e.g. "Serif|12|1".
    StringBuffer buffer = new StringBuffer ();
    buffer.append ( font.getName() );
    buffer.append( '|' );
    buffer.append( font.getSize() );
    buffer.append( '|' );
    buffer.append( font.getStyle() );

    return buffer.toString();
  }

  /**
   * Color.NONE is matched by identity and keyed "None"; any other colour is keyed by its getRGB
   * value in decimal, e.g. 255 gives "255".
   */
  private String getKey ( Color color )
  {
    if ( color == Color.NONE )
      return "None";
    return Integer.toString( color.getRGB() );
  }

  /**
   * Retrieve the key for the given image.
   * @param image the image to retrieve.
   * @return the key to store the image, null if no key should be generated.
   */
  private String getKey ( Image image )
  {
    return image.getId();
  }

  /**
   * Keyed by colour RGB, width and style, e.g. "255|2|0"; two distinct Pen objects sharing these
   * values get one id.
   */
  private String getKey ( Pen pen )
  {
    StringBuffer buffer = new StringBuffer ();
    buffer.append ( pen.getColor().getRGB() );
    buffer.append( '|' );
    buffer.append( pen.getWidth() );
    buffer.append( '|' );
    buffer.append( pen.getStyle() );

    return buffer.toString();
  }
}
