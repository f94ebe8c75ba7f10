/*
 * Translates each drawing and resource call of the IGlint interface into SAX events on a
 * caller-supplied ContentHandler, so a page of graphics becomes a stream of XML elements in the
 * GLINT namespace. The constructor starts the document and opens the root glint element, and close
 * ends both, so every other call must come between them. Most calls emit an empty element whose
 * attributes carry the call's arguments. The url and clip calls open an element and leave it open
 * for resetURL or popClip to close, so nested drawing lands inside them. Resource definitions and
 * lookups are forwarded to a ResourceManagerXML built on the same handler, and width, height,
 * orientation and origin are also kept locally for the getters.
 */
package com.alvator.glint.xml;

import com.alvator.glint.Color;
import com.alvator.glint.Font;
import com.alvator.glint.GlintException;
import com.alvator.glint.GraphicsCodes;
import com.alvator.glint.IGlint;
import com.alvator.glint.IResourceManager;
import com.alvator.glint.Image;
import com.alvator.glint.Pen;
import com.alvator.util.StringUtil;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class GlintOutputXML implements IGlint,
                                       GraphicsCodes
{
   /**
    * Namespace URI passed with every start and end event this class sends to the handler.
    */
   public static final String GLINT = "http://www.alvator.com/Glint";

   /**
    * Receives every event in call order; it is also handed to the resource manager when that is
    * created.
    */
   protected ContentHandler    m_Handler;
   protected IResourceManager  m_ResourceManager;
   /**
    * Width, height and orientation stay zero until init stores them.
    */
   protected int               m_Width;
   protected int               m_Height;
   protected int               m_Orientation;
   /**
    * Running origin, changed by setOrigin and offsetOrigin and only read back through the getters;
    * drawing coordinates are written exactly as given, not shifted by it.
    */
   protected int               m_OriginX;
   protected int               m_OriginY;

   /**
    * The steps run in a fixed order: resource manager, startDocument, then the root element, so
    * every later element is nested inside glint. A SAXException is rethrown as GlintException,
    * which needs no throws clause here and so is unchecked.
    */
   public GlintOutputXML( ContentHandler contentHandler )
   {
      m_Handler = contentHandler;

      try
      {
         // Runs before startDocument, so the resource manager already holds the handler before any
         // event is sent.
         initResourceManager();
         m_Handler.startDocument();
         startElement("glint", new AttributesImpl());
      }
      catch (SAXException se)
      {
         throw new GlintException("GlintOutputXML constructor", se);
      }
      
   }

   // --------------------------------------------------- //
   // ******************** IGLINT ********************** //
   // --------------------------------------------------- //
   
   // ********* Setup methods ********

   public void init( int width, int height, int orientation )
   {
      // The raw orientation code is stored so getOrientation returns it unchanged, even though the
      // XML only records a portrait or landscape word.
      m_Width = width;
      m_Height = height;
      m_Orientation = orientation;

      AttributesImpl defAtts = new AttributesImpl();
      setAttr(defAtts, "width", m_Width);
      setAttr(defAtts, "height", m_Height);
      // orientation code 1 is portrait, anything else landscape
      setAttr(defAtts, "orientation", (m_Orientation == ORIENTATION_PORTRAIT ?
         "portrait" : "landscape"));
      // Start immediately followed by end gives an empty element whose only content is its
      // attributes; most draw methods below repeat this pattern.
      startElement("init", defAtts);
      endElement("init");
   }

   // *********** Resources ***********

   public void initResourceManager()
   {
      // Replaces any previous manager, so ids defined before a second call are then looked up in
      // the new instance.
      m_ResourceManager = new ResourceManagerXML(m_Handler);
   }

   // *** Fonts ***

   public FontId defineFont( Font font )
   {
      // The marker element carries no attributes and is written before the resource manager is
      // called; the returned FontId comes only from the manager.
      startElement("font", new AttributesImpl());
      endElement("font");
      return( m_ResourceManager.defineFont(font) );
   }

   // *** Colors ***

   public ColorId defineColor( Color color )
   {
      // Same pattern as defineFont: an attribute-less marker, then delegation for the ColorId.
      startElement("color", new AttributesImpl());
      endElement("color");
      return( m_ResourceManager.defineColor(color) );
   }

   // *** Images ***

   public ImageId defineImage( Image image )
   {
      // This attribute-less image element shares its name with the one drawImage writes; only the
      // attributes (none here, image/x/y there) tell them apart.
      startElement("image", new AttributesImpl());
      endElement("image");
      return( m_ResourceManager.defineImage(image) );
   }

   // *** Pens ***

   public PenId definePen( Pen pen )
   {
      startElement("pen", new AttributesImpl());
      endElement("pen");
      return( m_ResourceManager.definePen(pen) );
   }

   // *** Strings ***

   public StringId defineString()
   {
      // Unlike the other define calls, no value is passed in; the text is supplied later through
      // setString.
      startElement("string", new AttributesImpl());
      endElement("string");
      return( m_ResourceManager.defineString() );
   }

   public void setString( StringId id,
                          String value )
   {
      // Only the string value goes into the attribute; the StringId is passed to the resource
      // manager but not written to the XML.
      AttributesImpl defAtts = new AttributesImpl();
      setAttr(defAtts, "value", value);
      startElement("set-string", defAtts);
      endElement("set-string");
      m_ResourceManager.setString(id, value);
   }

   public Font getFont( FontId id )
   {
      // These lookup getters emit no XML and return whatever the resource manager holds for the
      // id.
      return( m_ResourceManager.getFont(id) );
   }

   public Color getColor( ColorId id )
   {
      return( m_ResourceManager.getColor(id) );
   }

   public Image getImage( ImageId id )
   {
      return( m_ResourceManager.getImage(id) );
   }

   public Pen getPen( PenId id )
   {
      return( m_ResourceManager.getPen(id) );
   }

   public String getString( StringId id )
   {
      return( m_ResourceManager.getString(id) );
   }

   // ******* State management ********

   public int getWidth()
   {
      // Returns zero if init has not been called yet.
      return( m_Width );
   }

   public int getHeight()
   {
      return( m_Height );
   }

   public int getOrientation()
   {
      return( m_Orientation );
   }

   public void offsetOrigin( int dX, int dY )
   {
      // The fields accumulate while the element records only the delta: origin (10,20) offset by
      // (5,-3) becomes (15,17), yet the element says x=5, y=-3.
      m_OriginX += dX;
      m_OriginY += dY;
      
      AttributesImpl defAtts = new AttributesImpl();
      setAttr(defAtts, "x", dX);
      setAttr(defAtts, "y", dY);
      startElement("offset-origin", defAtts);
      endElement("offset-origin");
   }

   public void setOrigin( int originX,
                          int originY )
   {
      // Absolute replacement; unlike offsetOrigin, the element's x and y equal the new stored
      // origin.
      m_OriginX = originX;
      m_OriginY = originY;

      AttributesImpl defAtts = new AttributesImpl();
      setAttr(defAtts, "x", originX);
      setAttr(defAtts, "y", originY);
      startElement("set-origin", defAtts);
      endElement("set-origin");
   }

   public int getOriginX()
   {
      return( m_OriginX );
   }

   public int getOriginY()
   {
      return( m_OriginY );
   }

   public void setURL( String URL,
                       String description )
   {
      // Attributes go in description, then href, and description is added only when
      // StringUtil.notEmpty accepts it.
      AttributesImpl defAtts = new AttributesImpl();
      if (StringUtil.notEmpty(description))
      {
         setAttr(defAtts, "description", description);
      }
      setAttr(defAtts, "href", URL);
      // The url element is left open so later drawing calls become its children until resetURL
      // closes it.
      startElement("url", defAtts);
   }

   public void resetURL()
   {
      // SAX only sees an end tag named url; matching each setURL with one resetURL, in correct
      // nesting with clips, is left to the caller.
      endElement("url");
   }

   public void pushClip( int x,
                         int y,
                         int width,
                         int height )
   {
      // Explicit Integer.toString gives the same text as the int overload of setAttr used
      // elsewhere.
      AttributesImpl defAtts = new AttributesImpl();
      setAttr(defAtts, "x", Integer.toString(x));
      setAttr(defAtts, "y", Integer.toString(y));
      setAttr(defAtts, "width", Integer.toString(width));
      setAttr(defAtts, "height", Integer.toString(height));
      // Opens a clip element that stays open until popClip, so clips nest in push order.
      startElement("clip", defAtts);
   }

   public void pushClip( int x,
                         int y,
                         int width,
                         int height,
                         int arcX,
                         int arcY,
                         int sides )
   {
      AttributesImpl defAtts = new AttributesImpl();
      setAttr(defAtts, "x", Integer.toString(x));
      setAttr(defAtts, "y", Integer.toString(y));
      setAttr(defAtts, "width", Integer.toString(width));
      setAttr(defAtts, "height", Integer.toString(height));
      // The rounded variant adds rx, ry and sides to the same clip element name, so readers tell
      // the two forms apart by which attributes are present.
      setAttr(defAtts, "rx", Integer.toString(arcX));
      setAttr(defAtts, "ry", Integer.toString(arcY));
      setAttr(defAtts, "sides", Integer.toString(sides));
      startElement("clip", defAtts);
   }

   public void popClip()
   {
      // Closes the innermost open element by name only; it must be paired with the most recent
      // pushClip for the output to nest correctly.
      endElement("clip");
   }

   // ******* Misc ********

   public void drawLine( PenId penId,
                         int x1,
                         int y1,
                         int x2,
                         int y2 )
   {
      AttributesImpl defAtts = new AttributesImpl();
      // Reads the id field of the wrapper directly, so a null penId throws NullPointerException
      // before any event is sent.
      setAttr(defAtts, "pen", penId.id);
      setAttr(defAtts, "x1", x1);
      setAttr(defAtts, "y1", y1);
      setAttr(defAtts, "x2", x2);
      setAttr(defAtts, "y2", y2);
      startElement("line", defAtts);
      endElement("line");
   }

   public void drawPolyline( PenId penId,
                             int[] x,
                             int[] y )
   {
      AttributesImpl defAtts = new AttributesImpl();
      setAttr(defAtts, "pen", penId.id);
      startElement("polyline", defAtts);
      // The loop length comes from x alone: y must be at least as long, or indexing y throws, and
      // any extra y entries are ignored. Empty arrays yield a polyline with no point children.
      for (int i = 0; i < x.length; i++)
      {
         // A fresh attribute set per point keeps earlier points' x and y from piling up in the
         // same list.
         defAtts = new AttributesImpl();
         setAttr(defAtts, "x", x[i]);
         setAttr(defAtts, "y", y[i]);
         startElement("point", defAtts);
         endElement("point");
      }
      endElement("polyline");
   }

   public void drawRect( PenId penId,
                         ColorId colorId,
                         int x,
                         int y,
                         int width,
                         int height )
   {
      AttributesImpl defAtts = new AttributesImpl();
      setAttr(defAtts, "pen", penId.id);
      // The fill attribute holds the ColorId's id, alongside the pen used for the outline.
      setAttr(defAtts, "fill", colorId.id);
      setAttr(defAtts, "x", x);
      setAttr(defAtts, "y", y);
      setAttr(defAtts, "width", width);
      setAttr(defAtts, "height", height);
      startElement("rect", defAtts);
      endElement("rect");
   }

   public void drawCellRect( PenId penId,
                             ColorId colorId,
                             int x,
                             int y,
                             int width,
                             int height,
                             int sides )
   {
      AttributesImpl defAtts = new AttributesImpl();
      setAttr(defAtts, "pen", penId.id);
      setAttr(defAtts, "fill", colorId.id);
      setAttr(defAtts, "x", x);
      setAttr(defAtts, "y", y);
      setAttr(defAtts, "width", width);
      setAttr(defAtts, "height", height);
      // The sides code is written as a plain integer, with no interpretation here.
      setAttr(defAtts, "sides", sides);
      startElement("cell-rect", defAtts);
      endElement("cell-rect");
   }

   public void drawRoundRect( PenId penId,
                              ColorId colorId,
                              int x,
                              int y,
                              int width,
                              int height,
                              int arcX,
                              int arcY )
   {
      AttributesImpl defAtts = new AttributesImpl();
      setAttr(defAtts, "pen", penId.id);
      setAttr(defAtts, "fill", colorId.id);
      setAttr(defAtts, "x", x);
      setAttr(defAtts, "y", y);
      setAttr(defAtts, "width", width);
      setAttr(defAtts, "height", height);
      setAttr(defAtts, "rx", arcX);
      setAttr(defAtts, "ry", arcY);
      startElement("round-rect", defAtts);
      endElement("round-rect");
   }

   public void drawRoundCellRect( PenId penId,
                                  ColorId colorId,
                                  int x,
                                  int y,
                                  int width,
                                  int height,
                                  int arcX,
                                  int arcY,
                                  int sides )
   {
      AttributesImpl defAtts = new AttributesImpl();
      setAttr(defAtts, "pen", penId.id);
      setAttr(defAtts, "fill", colorId.id);
      setAttr(defAtts, "x", x);
      setAttr(defAtts, "y", y);
      setAttr(defAtts, "width", width);
      setAttr(defAtts, "height", height);
      setAttr(defAtts, "rx", arcX);
      setAttr(defAtts, "ry", arcY);
      setAttr(defAtts, "sides", sides);
      startElement("round-cell-rect", defAtts);
      endElement("round-cell-rect");
   }

   public void drawEllipse( PenId penId,
                            ColorId colorId,
                            int x,
                            int y,
                            int width,
                            int height )
   {
      AttributesImpl defAtts = new AttributesImpl();
      setAttr(defAtts, "pen", penId.id);
      setAttr(defAtts, "fill", colorId.id);
      setAttr(defAtts, "x", x);
      setAttr(defAtts, "y", y);
      setAttr(defAtts, "width", width);
      setAttr(defAtts, "height", height);
      startElement("ellipse", defAtts);
      endElement("ellipse");
   }

   public void drawPolygon( PenId penId,
                            ColorId colorId,
                            int[] x,
                            int[] y )
   {
      AttributesImpl defAtts = new AttributesImpl();
      setAttr(defAtts, "pen", penId.id);
      setAttr(defAtts, "fill", colorId.id);
      startElement("polygon", defAtts);
      // Same point loop as drawPolyline, with the same rule that y must cover every index of x.
      for (int i=0; i<x.length; i++)
      {
         defAtts = new AttributesImpl();
         setAttr(defAtts, "x", x[i]);
         setAttr(defAtts, "y", y[i]);
         startElement("point", defAtts);
         endElement("point");
      }
      endElement("polygon");
   }

   public void drawImage( ImageId id,
                          int x,
                          int y )
   {
      AttributesImpl defAtts = new AttributesImpl();
      // The image attribute is the ImageId's id; the image data itself is never written by draw
      // calls.
      setAttr(defAtts, "image", id.id);
      setAttr(defAtts, "x", x);
      setAttr(defAtts, "y", y);
      startElement("image", defAtts);
      endElement("image");
   }

   public void drawScaledImage( ImageId id,
                                int dX,
                                int dY,
                                int dWidth,
                                int dHeight )
   {
      AttributesImpl defAtts = new AttributesImpl();
      // Destination x, y, width and height use the plain names here.
      setAttr(defAtts, "image", id.id);
      setAttr(defAtts, "x", dX);
      setAttr(defAtts, "y", dY);
      setAttr(defAtts, "width", dWidth);
      setAttr(defAtts, "height", dHeight);
      startElement("scaled-image", defAtts);
      endElement("scaled-image");
   }

   public void drawSubImage( ImageId id,
                             int dX,
                             int dY,
                             int sX,
                             int sY,
                             int sWidth,
                             int sHeight )
   {
      AttributesImpl defAtts = new AttributesImpl();
      // This sub-image call writes a scaled-image element with x, y and src-* attributes, while
      // drawScaledImage uses width and height and drawScaledSubImage uses dst-* names; the
      // attribute set is what separates the three.
      setAttr(defAtts, "image", id.id);
      setAttr(defAtts, "x", dX);
      setAttr(defAtts, "y", dY);
      setAttr(defAtts, "src-x", sX);
      setAttr(defAtts, "src-y", sY);
      setAttr(defAtts, "src-width", sWidth);
      setAttr(defAtts, "src-height", sHeight);
      startElement("scaled-image", defAtts);
      endElement("scaled-image");
   }

   public void drawScaledSubImage( ImageId id,
                                   int dX,
                                   int dY,
                                   int dWidth,
                                   int dHeight,
                                   int sX,
                                   int sY,
                                   int sWidth,
                                   int sHeight )
   {
      AttributesImpl defAtts = new AttributesImpl();
      setAttr(defAtts, "image", id.id);
      setAttr(defAtts, "dst-x", dX);
      setAttr(defAtts, "dst-y", dY);
      setAttr(defAtts, "dst-width", dWidth);
      setAttr(defAtts, "dst-height", dHeight);
      setAttr(defAtts, "src-x", sX);
      setAttr(defAtts, "src-y", sY);
      setAttr(defAtts, "src-width", sWidth);
      setAttr(defAtts, "src-height", sHeight);
      startElement("scaled-image", defAtts);
      endElement("scaled-image");
   }

   public void drawText( FontId fontId,
                         ColorId colorId,
                         int x,
                         int y,
                         int align,
                         String text )
   {
      AttributesImpl defAtts = new AttributesImpl();
      setAttr(defAtts, "font", fontId.id);
      setAttr(defAtts, "color", colorId.id);
      setAttr(defAtts, "x", x);
      setAttr(defAtts, "y", y);
      // Maps the numeric align code to a word; an unrecognised code still produces an align
      // attribute, just with empty text.
      setAttr(defAtts, "align", getAlignString(align));
      startElement("text", defAtts);
      try
      {
         // The text becomes the element's character content between the start and end tags; a null
         // text throws NullPointerException after the start tag has already been sent.
         m_Handler.characters(text.toCharArray(), 0, text.length());
      }
      catch (SAXException se)
      {
         throw new GlintException("GlintOutputXML.characters (drawText)", se);
      }
      endElement("text");
   }

   public void drawJustifiedText( FontId fontId,
                                  ColorId colorId,
                                  int x,
                                  int y,
                                  int width,
                                  String text )
   {
      AttributesImpl defAtts = new AttributesImpl();
      setAttr(defAtts, "font", fontId.id);
      setAttr(defAtts, "color", colorId.id);
      setAttr(defAtts, "x", x);
      setAttr(defAtts, "y", y);
      setAttr(defAtts, "width", width);
      startElement("justified-text", defAtts);
      try
      {
         // Justified text has a width attribute instead of an align attribute.
         m_Handler.characters(text.toCharArray(), 0, text.length());
      }
      catch (SAXException se)
      {
         throw new GlintException("GlintOutputXML.characters (drawJustifiedText)", se);
      }
      endElement("justified-text");
   }

   public void drawRotatedText( FontId fontId,
                                ColorId colorId,
                                int x,
                                int y,
                                int align,
                                int angle,
                                String text )
   {
      AttributesImpl defAtts = new AttributesImpl();
      setAttr(defAtts, "font", fontId.id);
      setAttr(defAtts, "color", colorId.id);
      setAttr(defAtts, "x", x);
      setAttr(defAtts, "y", y);
      setAttr(defAtts, "align", getAlignString(align));
      // Rotated text reuses the text element name; the angle attribute is what distinguishes it
      // from drawText.
      setAttr(defAtts, "angle", angle);
      startElement("text", defAtts);
      try
      {
         m_Handler.characters(text.toCharArray(), 0, text.length());
      }
      catch (SAXException se)
      {
         throw new GlintException("GlintOutputXML.characters (drawRotatedText)", se);
      }
      endElement("text");
   }

   public void drawRotatedJustifiedText( FontId fontId,
                                         ColorId colorId,
                                         int x,
                                         int y,
                                         int width,
                                         int angle,
                                         String text )
   {
      AttributesImpl defAtts = new AttributesImpl();
      setAttr(defAtts, "font", fontId.id);
      setAttr(defAtts, "color", colorId.id);
      setAttr(defAtts, "x", x);
      setAttr(defAtts, "y", y);
      setAttr(defAtts, "width", width);
      // Likewise reuses justified-text, with angle as the only added attribute.
      setAttr(defAtts, "angle", angle);
      startElement("justified-text", defAtts);
      try
      {
         m_Handler.characters(text.toCharArray(), 0, text.length());
      }
      catch (SAXException se)
      {
         throw new GlintException("GlintOutputXML.characters (drawRotatedJustifiedText)", se);
      }
      endElement("justified-text");
   }

   public void drawRTF( int x,
                        int y,
                        int width,
                        int height,
                        String RTF )
   {
      AttributesImpl defAtts = new AttributesImpl();
      setAttr(defAtts, "x", x);
      setAttr(defAtts, "y", y);
      setAttr(defAtts, "width", width);
      setAttr(defAtts, "height", height);
      startElement("rtf", defAtts);
      try
      {
         // The RTF string is passed through as character content in one characters call, without
         // parsing here.
         m_Handler.characters(RTF.toCharArray(), 0, RTF.length());
      }
      catch (SAXException se)
      {
         throw new GlintException("GlintOutputXML.characters (drawRTF)", se);
      }
      endElement("rtf");
   }

   public void flush()
   {
      // Emits only a marker element; nothing is pushed to the handler beyond this event.
      startElement("flush", new AttributesImpl());
      endElement("flush");
   }

   // ******* Close ********

   public void close()
   {
      // Ends the root before endDocument; any url or clip still open at this point leaves the
      // element nesting unbalanced.
      endElement("glint");

      try
      {
         m_Handler.endDocument();
      }
      catch (SAXException se)
      {
         throw new GlintException("GlintOutputXML.endDocument", se);
      }
   }

   // *** Private utility methods ***

   // align codes: 1 = left, 2 = right, 3 = center
   private String getAlignString( int align )
   {
      // Compares against the GraphicsCodes constants in order left, right, center, falling through
      // to an empty string.
      if (align == TEXT_ALIGN_LEFT)
      {
         return( "left" );
      }
      else if (align == TEXT_ALIGN_RIGHT)
      {
         return( "right" );
      }
      else if (align == TEXT_ALIGN_CENTER)
      {
         return( "center" );
      }
      else
      {
         return( "" );
      }
   }

   private void setAttr(AttributesImpl impl, String qName, int value)
   {
      // Converts the number to decimal text, e.g. -5 becomes "-5", then uses the string overload.
      setAttr(impl, qName, Integer.toString(value));
   }

   private void setAttr(AttributesImpl impl, String qName, String value)
   {
      // Attributes carry no namespace URI, use the same text for local and qualified name, and are
      // all typed CDATA.
      impl.addAttribute("", qName, qName, "CDATA", value);
   }

   private void startElement(String elementName, Attributes defAtts)
   {
      try
      {
         // The qualified name adds a gl: prefix to the local name, so "line" is sent as gl:line in
         // the GLINT namespace.
         m_Handler.startElement(GLINT, elementName, "gl:" + elementName, defAtts);
      }
      catch (SAXException se)
      {
         // The element name is put in the message, and the SAXException is kept as the cause.
         throw new GlintException("startElement(" + elementName + ")", se);
      }
   }

   private void endElement(String elementName)
   {
      try
      {
         m_Handler.endElement(GLINT, elementName, "gl:" + elementName);
      }
      catch (SAXException se)
      {
         // Mirrors startElement: same namespace and gl: prefix, and the same wrapping of failures.
         throw new GlintException("endElement(" + elementName + ")", se);
      }
   }

}
