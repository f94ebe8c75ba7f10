/*
 * Declares a drawing surface where fonts, colours, images, pens and strings are first registered
 * through the define methods, which hand back small typed ids, and every drawing call then takes
 * those ids instead of the objects themselves. The get methods map an id back to the registered
 * object. The separate Id subclasses keep a colour id from being passed where a pen or font id is
 * expected, while all share the same short-valued storage.
 */
package com.alvator.glint;

/**
 * Implementations of this interface draw onto a canvas, add context around
 * the canvas and provides a mechanism to transfer the information to external
 * sources - such as images, files, and UI controls.
 */
public interface IGlint
{
  void init ( int w, int h, int type );

  /**
   * Base of every resource handle; the value is held as a short, so the int constructor narrows
   * it, e.g. 40000 becomes -25536, and hashCode is simply that value. This class declares no
   * equals of its own, so plain Id instances compare by identity.
   */
  public static class Id
  {
    public final short id;
    public Id ( int id ) { this.id = ( short )id; }
    public Id ( short id ) { this.id = id; }
    public int hashCode () { return id; }
  }
  public static class FontId extends Id
  {
    public FontId ( int id ) { super ( id ); }
    public FontId ( short id ) { super ( id ); }
    /**
     * Equal only to another FontId with the same value, so FontId(3) and ColorId(3) differ even
     * though both hash to 3; the other Id subclasses below follow the same rule.
     */
    public boolean equals ( Object o )
    {
      if ( ! ( o instanceof FontId ) )
        return false;
      return this.id == ( ( Id )o ).id;
    }
  }

  public static class ColorId extends Id
  {
    public ColorId ( int id ) { super ( id ); }
    public ColorId ( short id ) { super ( id ); }
    public boolean equals ( Object o )
    {
      if ( ! ( o instanceof ColorId ) )
        return false;
      return this.id == ( ( Id )o ).id;
    }
  }

  public static class PenId extends Id
  {
    public PenId ( int id ) { super ( id ); }
    public PenId ( short id ) { super ( id ); }

    public boolean equals ( Object o )
    {
      if ( ! ( o instanceof PenId ) )
        return false;
      return this.id == ( ( Id )o ).id;
    }

  }

  public static class ImageId extends Id
  {
    public ImageId ( int id ) { super ( id ); }
    public ImageId ( short id ) { super ( id ); }
    public boolean equals ( Object o )
    {
      if ( ! ( o instanceof ImageId ) )
        return false;
      return this.id == ( ( Id )o ).id;
    }

  }

  public static class StringId extends Id
  {
    public StringId ( int id ) { super ( id ); }
    public StringId ( short id ) { super ( id ); }
    public boolean equals ( Object o )
    {
      if ( ! ( o instanceof StringId ) )
        return false;
      return this.id == ( ( Id )o ).id;
    }
  }

  /**
   * Returns the handle that the drawing methods below accept in place of the object itself.
   */
  FontId defineFont ( Font f );
  ColorId defineColor ( Color c );
  ImageId defineImage ( Image img );
  PenId definePen ( Pen p );

  /**
   * Strings use two steps: defineString reserves an id with no text, and setString gives or
   * replaces its text, so the id can be issued before the text is known.
   */
  StringId defineString ();
  void setString ( StringId id, String s );

  Font getFont ( FontId id );
  Color getColor ( ColorId id );
  Image getImage ( ImageId id );
  Pen getPen ( PenId id );
  String getString ( StringId id );

  int getWidth ();
  int getHeight ();
  int getOrientation ();

  void offsetOrigin ( int x, int y );
  void setOrigin ( int x, int y );
  int getOriginX ();
  int getOriginY ();

  void setURL ( String url, String name );
  void resetURL ();

  void drawLine ( PenId pen, int x1, int y1, int x2, int y2 );
  void drawPolyline ( PenId pen, int[] x, int[] y );

  void drawRect ( PenId pen, ColorId fill, int x, int y, int w, int h );
  void drawCellRect ( PenId pen, ColorId fill, int x, int y, int w, int h, int sides );
  void drawRoundRect ( PenId pen, ColorId fill, int x, int y, int w, int h, int arcWidth, int arcHeight );
  void drawRoundCellRect ( PenId pen, ColorId fill, int x, int y, int w, int h, int arcWidth, int arcHeight, int sides );

  void drawEllipse ( PenId pen, ColorId fill, int x, int y, int w, int h );
  void drawPolygon ( PenId pen, ColorId fill, int[] x, int[] y );

  void drawImage ( ImageId img, int x, int y );
  void drawScaledImage ( ImageId img, int x, int y, int w, int h );
  void drawSubImage ( ImageId img, int x, int y, int sx, int sy, int sw, int sh );
  void drawScaledSubImage ( ImageId img, int x, int y, int w, int h, int sx, int sy, int sw, int sh );

  void drawText ( FontId font, ColorId color, int x, int y, int align, String text );
  void drawJustifiedText ( FontId font, ColorId color, int x, int y, int w, String text );
  void drawRotatedText ( FontId font, ColorId color, int x, int y, int align, int degrees, String text );
  void drawRotatedJustifiedText ( FontId font, ColorId color, int x, int y, int w, int degrees, String text );

  /**
   * Draws an Rich Text string into the canvas at the given bounding box.
   */
  void drawRTF ( int x, int y, int w, int h, String rtf );

  void pushClip ( int x, int y, int w, int h );
  void pushClip ( int x, int y, int w, int h, int arcWidth, int arcHeight, int sides );

  void popClip ();

  void flush  ();
}
