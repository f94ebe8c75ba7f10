package com.alvator.glint.xml;

import com.alvator.glint.Color;
import com.alvator.glint.Font;
import com.alvator.glint.GlintException;
import com.alvator.glint.GraphicsCodes;
import com.alvator.glint.IGlint;
import com.alvator.glint.IResourceManager;
import com.alvator.glint.Image;
import com.alvator.glint.Pen;
import com.alvator.util.base64.Base64Encoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Gives unique IDs to resources and writes their definitions as SAX elements.
 */
public class ResourceManagerXML implements IResourceManager {
   private ContentHandler m_Handler;
   private Map<String, IGlint.FontId> m_FontMap = new HashMap<String, IGlint.FontId>();
   private Map<String, IGlint.ColorId> m_ColorMap = new HashMap<String, IGlint.ColorId>();
   private Map<String, IGlint.ImageId> m_ImageMap = new HashMap<String, IGlint.ImageId>();
   private Map<String, IGlint.PenId> m_PenMap = new HashMap<String, IGlint.PenId>();
   private List<Font> m_FontList = new ArrayList<Font>();
   private List<Color> m_ColorList = new ArrayList<Color>();
   private List<Image> m_ImageList = new ArrayList<Image>();
   private List<Pen> m_PenList = new ArrayList<Pen>();
   private List<String> m_StringList = new ArrayList<String>();

   // ################################################################
   // # Constructor
   // ################################################################
   
   /** Creates an empty resource manager writing to the given handler */
   public ResourceManagerXML(ContentHandler handler) {
      // Preloading the constants means the pen and color with ID 0 always exist, so every later ID
      // starts at 1 and is never written out as an element by this manager.
      m_Handler = handler;
      initConstants();
   }
   
   // ################################################################
   // # Initialization
   // ################################################################
   
   private void initConstants() {
      // First pen must be None
      m_PenMap.put(getKey(Pen.NONE), new IGlint.PenId(0));
      // Adding to the list must stay paired with the map entry, because IDs are list indexes and
      // getPen(0) has to return Pen.NONE.
      m_PenList.add(Pen.NONE);
      
      // First color must be None
      m_ColorMap.put(getKey(Color.NONE), new IGlint.ColorId(0));
      // Color.NONE is keyed "None", which no RGB key can collide with, so defineColor(Color.NONE)
      // returns ID 0 and writes no element.
      m_ColorList.add(Color.NONE);
   }

   // ################################################################
   // # Adders (generate elements)   
   // ################################################################

   /**
    * Define a font and return the font resource id.
    * 
    * The method tags the font as being used and returns
    * a resource id that the client can use.
    * @param font the font 
    * @return the id of the font
    */
   public IGlint.FontId defineFont(Font font) {
      String key = getKey(font);
      IGlint.FontId id = m_FontMap.get(key);
      if (id == null) {
         int type = font.getType();
         // The ID is the list size before the add, so IDs run 0, 1, 2 in definition order and
         // index straight into the list used by getFont.
         id = new IGlint.FontId(m_FontList.size());
         m_FontMap.put(key, id);
         m_FontList.add(font);
         // Types other than 1, 2 and 3 still get an ID and a list slot, but no element is written,
         // so a reader of the XML would see that ID undefined.
         if (type == 1) {
            // system font: <font name="" style="" size="" id=""/>
            AttributesImpl attr = new AttributesImpl();
            setAttr(attr, "name", font.getName());
            setAttr(attr, "style", getFontStyle(font.getStyle()));
            setAttr(attr, "size", font.getSize());
            setAttr(attr, "id", id.id);
            startElement("font", attr);
            endElement("font");
         } else if (type == 2) {
            // <embedded-font name="" style="" size="" id="">
            // Base64 encoding of data
            // </embedded-font>        
            AttributesImpl attr = new AttributesImpl();
            setAttr(attr, "name", font.getName());
            setAttr(attr, "style", getFontStyle(font.getStyle()));
            setAttr(attr, "size", font.getSize());
            setAttr(attr, "id", id.id);
            startElement("embedded-font", attr);

            // Binary content
            try {
               // Type 2 is assumed to be a Font.ByteFont; any other class throws
               // ClassCastException here, which is wrapped in a GlintException after the start
               // element has already been sent.
               String string = Base64Encoder.encode(((Font.ByteFont)font).getBytes().bytes());
               m_Handler.characters(string.toCharArray(), 0, string.length());
            } catch (Exception e) {
               // By this point the map and list already hold the font, so a retry of the same font
               // returns the cached ID without writing it again.
               throw new GlintException("embedded-font(" + font.getName() + ")", e);
            }

            endElement("embedded-font");
         } else if (type == 3) {
            // <derived-font base="" style="" size="" id=""/>
            Font.DerivedFont derivedFont = (Font.DerivedFont)font;
            Font baseFont = derivedFont.getBase();
            String baseKey = getKey(baseFont);
            // The base is looked up, not defined, so the caller must define the base font first;
            // otherwise the derived element would refer to an ID the XML never declared.
            IGlint.FontId baseId = m_FontMap.get(baseKey);
            if (baseId == null) {
               // The derived font is unregistered before this throws, so a later call with the same
               // font defines it again.
               m_FontMap.remove(key);
               m_FontList.remove(m_FontList.size() - 1);
               throw new GlintException("Undefined base font used for derivation");
            }
            AttributesImpl attr = new AttributesImpl();
            setAttr(attr, "base", baseId.id);
            setAttr(attr, "style", getFontStyle(font.getStyle()));
            setAttr(attr, "size", font.getSize());
            setAttr(attr, "id", id.id);
            startElement("derived-font", attr);
            endElement("derived-font");
         }
      }
      return id;
   }
   
   /**
    * Define a color and return the color resource id.
    * 
    * The method tags the color as being used and returns
    * a resource id for the client to use.
    * @param color the color 
    * @return the id of the color
    */
   public IGlint.ColorId defineColor(Color color) {
      // Two distinct Color objects with the same RGB share one ID, because only the RGB value
      // forms the key.
      String key = getKey(color);
      IGlint.ColorId id = m_ColorMap.get(key);
      if (id == null) {
         id = new IGlint.ColorId(m_ColorList.size());
         m_ColorMap.put(key, id);
         m_ColorList.add(color);
         // <color rgb="" id=""/>
         AttributesImpl attr = new AttributesImpl();
         setAttr(attr, "rgb", color.getRGB());
         setAttr(attr, "id", id.id);
         startElement("color", attr);
         endElement("color");
      }
      return id;
   }
   
   /**
    * Define an image and return the image resource id.
    * 
    * The method tags the image as being used and returns
    * a resource id for the client to use.
    * @param image the image 
    * @return the id of the image
    */
   public IGlint.ImageId defineImage(Image image) {
      String key = getKey(image);
      IGlint.ImageId id = m_ImageMap.get(key);
      if (id == null) {
         id = new IGlint.ImageId(m_ImageList.size());
         // An image whose getId() is null is never cached, so each call with it gets a new ID and
         // its data is written again.
         if (key != null) {
            m_ImageMap.put(key, id);
         }        
         m_ImageList.add(image);
         // Data type 1 means getData() holds an int[] of pixels with a known width and height; any
         // other type is treated as a byte[] of encoded image data.
         if (image.getDataType() == 1) {
            int width = image.getWidth();
            int height = image.getHeight();
            // <rgb-image width="" height="" id=""> Base64 data </rgb-image>
            AttributesImpl attr = new AttributesImpl();
            setAttr(attr, "width", width);
            setAttr(attr, "height", height);
            setAttr(attr, "id", id.id);
            startElement("rgb-image", attr);
            try {
               String string = Base64Encoder.encodeInts((int[])image.getData());
               m_Handler.characters(string.toCharArray(), 0, string.length());
            } catch (Exception e) {
               throw new GlintException("rgb-image exception", e);
            } 
            endElement("rgb-image");
         } else {
            // <image id=""> Base64 data </image>
            AttributesImpl attr = new AttributesImpl();
            setAttr(attr, "id", id.id);
            startElement("image", attr);
            try {
               String string = Base64Encoder.encode((byte[])image.getData());
               m_Handler.characters(string.toCharArray(), 0, string.length());
            } catch (Exception e) {
               // This message says "rgb-image" even though it is the plain image branch.
               throw new GlintException("rgb-image exception", e);
            } 
            endElement("image");
         }
      }
      return id;
   }
   
   /**
    * Define a pen and return the pen resource id.
    * 
    * The method tags the pen as being used and returns
    * a resource id for the client to use.
    * @param pen the pen 
    * @return the id of the pen
    */
   public IGlint.PenId definePen(Pen pen) {
      String key = getKey(pen);
      IGlint.PenId id = m_PenMap.get(key);
      if (id == null) {
         // The pen is registered before defineColor runs, so its ID is fixed even if defining the
         // color writes an element first.
         id = new IGlint.PenId(m_PenList.size());
         m_PenMap.put(key, id);
         m_PenList.add(pen);
         // The color element is emitted before the pen element, so color-ref always refers to an
         // ID that is already in the stream.
         IGlint.ColorId colorId = defineColor(pen.getColor());
         // <pen color-ref="" style="" width="" id=""/>
         AttributesImpl attr = new AttributesImpl();
         setAttr(attr, "color-ref", colorId.id);
         setAttr(attr, "style", getPenStyle(pen.getStyle()));
         setAttr(attr, "width", pen.getWidth());
         setAttr(attr, "id", id.id);
         startElement("pen", attr);
         endElement("pen");
      }
      return id;
   }
   
   /**
    * Define a string id and return a resource id.
    * 
    * The method returns a resource id for the client to use.
    * @return the id of the string
    */
   public IGlint.StringId defineString() {
      // Strings are only stored in memory and no element is written; the slot starts as "" until
      // setString fills it.
      IGlint.StringId id = new IGlint.StringId(m_StringList.size());
      m_StringList.add("");
      return id;
   }
   
   /**
    * Set the string for the specified id
    * @param stringId a resource id
    * @param text the text to set
    */
   public void setString(IGlint.StringId stringId, String text) {
      // The ID must come from defineString; an index past the list throws
      // IndexOutOfBoundsException.
      m_StringList.set(stringId.id, text);
   }
   
   // ################################################################
   // # Getters   
   // ################################################################
   
   /**
    * Get the font for the specified id
    * @param fontId a resource id
    * @return the font for the id
    */
   public Font getFont(IGlint.FontId fontId) {
      return m_FontList.get(fontId.id);
   }
   
   /**
    * Get the color for the specified id
    * @param colorId a resource id
    * @return the color for the id
    */
   public Color getColor(IGlint.ColorId colorId) {
      return m_ColorList.get(colorId.id);
   }
   
   /**
    * Get the image for the specified id
    * @param imageId a resource id
    * @return the image for the id
    */
   public Image getImage(IGlint.ImageId imageId) {
      return m_ImageList.get(imageId.id);
   }
   
   /**
    * Get the pen for the specified id
    * @param penId a resource id
    * @return the pen for the id
    */
   public Pen getPen(IGlint.PenId penId) {
      return m_PenList.get(penId.id);
   }
   
   /**
    * Get the string for the specified id
    * @param stringId a resource id
    * @return the string for the id
    */
   public String getString(IGlint.StringId stringId) {
      return m_StringList.get(stringId.id);
   }
   
   // ################################################################
   // # Counters   
   // ################################################################
   
   /**
    * Return the number of Font resources
    * @return the number of Font resources
    */
   public int getFontCount() {
      return m_FontList.size();
   }
   
   /**
    * Return the number of Color resources
    * @return the number of Color resources
    */
   public int getColorCount() {
      return m_ColorList.size();
   }
   
   /**
    * Return the number of Image resources
    * @return the number of Image resources
    */
   public int getImageCount() {
      return m_ImageList.size();
   }
   
   /**
    * Return the number of Pen resources
    * @return the number of Pen resources
    */
   public int getPenCount() {
      return m_PenList.size();
   }
   
   /**
    * Return the number of String resources
    * @return the number of String resources
    */
   public int getStringCount() {
      return m_StringList.size();
   }
   
   // ################################################################
   // # Map Key Builders
   // ################################################################
   
   private String getKey(Font font) {
      // The key is name|size|style, so two fonts of different type but with the same three values
      // share one entry, and only the first is written.
      StringBuffer buf = new StringBuffer();
      buf.append(font.getName());
      buf.append('|');
      buf.append(font.getSize());
      buf.append('|');
      buf.append(font.getStyle());
      return buf.toString();
   }

   private String getKey(Color color) {
      if (color == Color.NONE) {
         return "None";
      } else {
         return Integer.toString(color.getRGB());
      }
   }

   private String getKey(Image image) {
      return image.getId();
   }

   /**
    * The key uses the color's RGB, width and style, so pens equal on these three share one ID. A
    * pen whose color is Color.NONE is keyed by that color's getRGB().
    */
   private String getKey(Pen pen) {
      StringBuffer buf = new StringBuffer();
      buf.append(pen.getColor().getRGB());
      buf.append('|');
      buf.append(pen.getWidth());
      buf.append('|');
      buf.append(pen.getStyle());
      return buf.toString();
   }
   
   // ################################################################
   // # Enum lookups   
   // ################################################################
   
   /**
    * Represent font styles as a space-separated string.
    * Formally, the font style is represented as an int
    * (1 = bold, 2 = italic, 4 = underlined).
    * @param style the font style
    * @return the font style as a space-separated string
    */
   private String getFontStyle(int style) {
      StringBuffer buf = new StringBuffer();
      // Bit 1 picks "bold" over "plain", and the other bits are appended after it, so style 6
      // gives "plain italic underlined".
      if ((style & Font.STYLE_BOLD) != 0) {
         buf.append("bold");
      } else {
         buf.append("plain");
      }
      if ((style & Font.STYLE_ITALIC) != 0) {
         buf.append(" italic");
      }
      if ((style & Font.STYLE_UNDERLINED) != 0) {
         buf.append(" underlined");
      }
      return buf.toString();
   }

   // 1 = solid, 2 = dashed, 3 = dotted
   private String getPenStyle(int style) {
      if (style == GraphicsCodes.PEN_STYLE_SOLID) {
         return "solid";
      } else if (style == GraphicsCodes.PEN_STYLE_DASHED) {
         return "dashed";
      } else if (style == GraphicsCodes.PEN_STYLE_DOTTED) {
         return "dotted";
      } else {
         // Unknown pen styles, including 0, become an empty style attribute rather than an error.
         return "";
      }
   }

   // ################################################################
   // # SAX Support
   // ################################################################

   /**
    * Utility method to add an attribute-value pair.
    * @param attr the attribute list
    * @param name the attribute name
    * @param value the attribute value
    */
   private void setAttr(AttributesImpl attr, String name, int value) {
      setAttr(attr, name, Integer.toString(value));
   }

   /**
    * Utility method to add an attribute-value pair.
    * @param attr the attribute list
    * @param name the attribute name
    * @param value the attribute value
    */
   private void setAttr(AttributesImpl attr, String name, String value) {
      // The empty namespace URI and the qualified name equal to the local name give each attribute
      // no namespace.
      attr.addAttribute("", name, name, "CDATA", value);
   }
   
   /**
    * Utility method to add an element, the name is the same as the local name.
    * @param localName the local name
    * @param attributes the element attributes
    */
   private void startElement(String localName, Attributes attributes) {
      try {
         final String ns = "http://www.alvator.com/Glint";
         // Every element uses the "gl" prefix for the Glint namespace; the handler's owner has to
         // declare that prefix mapping.
         m_Handler.startElement(ns, localName, "gl:" + localName, attributes);
      } catch (SAXException saxe) {
         throw new GlintException("startElement(" + localName + ")", saxe);
      }
   }

   /**
    * Utility method to end an element, the name is the same as the local name.
    * @param localName the local name
    */
   private void endElement(String localName) {
      try {
         final String ns = "http://www.alvator.com/Glint";
         m_Handler.endElement(ns, localName, "gl:" + localName);
      } catch (SAXException saxe) {
         throw new GlintException("endElement(" + localName + ")", saxe);
      }
   }

}
