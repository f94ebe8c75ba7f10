/*
 * Gives every font, color, image, pen and text slot a small integer id, so drawing calls can refer
 * to resources by number instead of by object. Each define method builds a key and looks it up in
 * a map. On a miss it appends the resource to its list and records an id equal to that list
 * position. The accessors then turn an id back into the object by indexing the list, so equal keys
 * share one id and one list entry. Origin and drawing calls have empty bodies here and do nothing
 * unless a subclass overrides them.
 */
package com.alvator.glint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractGlint implements IGlint
{
    /**
     * Maps from a resource's key to its id; image keys are either a name string or the image
     * object itself, hence the Object key type for images.
     */
    protected final Map<String, FontId> m_FontMap;
    protected final Map<String, ColorId> m_ColorMap;
    protected final Map<Object, ImageId> m_ImageMap;
    protected final Map<String, PenId> m_PenMap;
    /**
     * Lists indexed by id: an id's number is the position of its resource here.
     */
    protected final List<Font> m_FontList;
    protected final List<Color> m_ColorList;
    protected final List<Image> m_ImageList;
    protected final List<Pen> m_PenList;
    /**
     * Text slots addressed by StringId; unlike the other resources these are never deduplicated.
     */
    protected final List<String> m_StringList;
 
    public AbstractGlint()
    {
        m_FontMap = new HashMap<String, FontId>();
        m_ColorMap = new HashMap<String, ColorId>();
        m_ImageMap = new HashMap<Object, ImageId>();
        m_PenMap = new HashMap<String, PenId>();
        m_FontList = new ArrayList<Font>();
        m_ColorList = new ArrayList<Color>();
        m_ImageList = new ArrayList<Image>();
        m_PenList = new ArrayList<Pen>();
        m_StringList = new ArrayList<String>();

        // Defining these first gives Color.NONE and Pen.NONE id 0 in their lists. Both methods are
        // final, so this constructor call cannot run a subclass override on a half-built object.
        defineColor(Color.NONE);
        definePen(Pen.NONE);
    }

    /**
     * Origin changes are ignored here; these and the draw methods below are empty bodies for a
     * subclass to override.
     */
    @Override
    public void offsetOrigin(int dx, int dy)
    {
    }
    
    @Override
    public void setOrigin(int x, int y)
    {
    }
    
    @Override
    public FontId defineFont(Font font)
    {
        // A font with the same name, size and style as an earlier one returns the earlier id, even
        // when it is a different Font object.
        String key = getKey(font);
        FontId id = m_FontMap.get(key);
        if(id == null)
        {
            // The id is the list size before the add, which is the index the font is about to
            // take; the first font defined gets 0.
            id = new FontId(m_FontList.size());
            m_FontMap.put(key, id);
            m_FontList.add(font);
        }
        return id;
    }

    @Override
    public final ColorId defineColor(Color color)
    {
        String key = getKey(color);
        ColorId id = m_ColorMap.get(key);
        if(id == null)
        {
            // Color.NONE was added in the constructor, so the first other color defined gets id 1.
            id = new ColorId(m_ColorList.size());
            m_ColorMap.put(key, id);
            m_ColorList.add(color);
        }
        return id;
    }

    @Override
    public ImageId defineImage(Image image)
    {
        // An image with a non-null id is looked up and stored under its name, otherwise under the
        // image object itself.
        String imageName = image.getId();
        ImageId id = m_ImageMap.get(imageName != null ? imageName : image);
        if(id == null)
        {
            id = new ImageId(m_ImageList.size());
            if(imageName != null)
                m_ImageMap.put(imageName, id);
            else
                m_ImageMap.put(image, id);
            m_ImageList.add(image);
        }
        return id;
    }

    @Override
    public final PenId definePen(Pen pen)
    {
        String key = getKey(pen);
        PenId id = m_PenMap.get(key);
        if(id == null)
        {
            id = new PenId(m_PenList.size());
            m_PenMap.put(key, id);
            m_PenList.add(pen);
        }
        return id;
    }

    @Override
    public StringId defineString()
    {
        // Every call makes a fresh slot holding an empty string, so two calls return two different
        // ids.
        StringId id = new StringId(m_StringList.size());
        m_StringList.add("");
        return id;
    }

    @Override
    public void setString(StringId id, String string)
    {
        // The slot must come from defineString; an id past the end of the list makes ArrayList.set
        // throw IndexOutOfBoundsException.
        m_StringList.set(id.id, string);
    }
    
    //
    // id accessors
    //

    public Font getFont(FontId id)
    {
        // Ids index straight into the list, so an id issued by another instance may return a
        // different font or throw IndexOutOfBoundsException.
        return m_FontList.get(id.id);
    }
    public Color getColor(ColorId id)
    {
        return m_ColorList.get(id.id);
    }
    public Image getImage(ImageId id)
    {
        return m_ImageList.get(id.id);
    }
    public Pen getPen(PenId id)
    {
        return m_PenList.get(id.id);
    }
    public String getString(StringId id)
    {
        return m_StringList.get(id.id);
    }

    /**
     * Counts include the entries added by the constructor, so getColorCount and getPenCount start
     * at 1.
     */
    public int getFontCount()
    {
        return m_FontList.size();
    }
    public int getImageCount()
    {
        return m_ImageList.size();
    }
    public int getColorCount()
    {
        return m_ColorList.size();
    }
    public int getPenCount()
    {
        return m_PenList.size();
    }

    //
    // drawing methods
    //
    
    @Override
    public void drawLine(PenId penId, int x1, int y1, int x2, int y2)
    {
    }
    /**
     * Like drawLine above, an empty body; an unoverridden call draws nothing.
     */
    @Override
    public void drawPolyline(PenId penId, int[] xPoints, int[] yPoints)
    {
    }
    @Override
    public void drawRect(PenId penId, ColorId colorId, int x, int y, int width, int height)
    {
    }
    @Override
    public void drawRoundRect(PenId penId, ColorId colorId, int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
    }
    @Override
    public void drawEllipse(PenId penId, ColorId colorId, int x, int y, int width, int height)
    {
    }
    @Override
    public void drawPolygon(PenId penId, ColorId colorId, int[] xPoints, int[] yPoints)
    {
    }

    @Override
    public void drawImage(ImageId imageId, int x, int y)
    {
    }

    @Override
    public void drawScaledImage(ImageId imageId, int x, int y, int width, int height)
    {
    }

    @Override
    public void drawSubImage(ImageId imageId, int x, int y, int srcX, int srcY, int srcWidth, int srcHeight)
    {
    }

    @Override
    public void drawScaledSubImage(ImageId imageId, int x, int y, int width, int height, int srcX, int srcY, int srcWidth, int srcHeight)
    {
    }

    @Override
    public void drawText(FontId fontId, ColorId colorId, int x, int y, int anchor, String text)
    {
    }

    @Override
    public void drawRotatedText(FontId fontId, ColorId colorId, int x, int y, int anchor, int angle, String text)
    {
    }

    //
    // key methods
    //

    private String getKey(Font font)
    {
        // Joins name, size and style with '|', so a font named "Serif" of size 12 and style 0
        // gives the key "Serif|12|0".
        StringBuffer buf = new StringBuffer();
        buf.append(font.getName());
        buf.append('|');
        buf.append(font.getSize());
        buf.append('|');
        buf.append(font.getStyle());
        return buf.toString();
    }   

    private String getKey(Color color)
    {
        // NONE's getRGB returns 0, so a separate key keeps it apart from any color whose ARGB
        // value is 0. Other colors key on their packed ARGB int in decimal, so Color.RED
        // (0xFFFF0000) gives "-65536".
        if(color == Color.NONE)
            return "None";
        return Integer.toString(color.getRGB());
    }   

    private String getKey(Pen pen)
    {
        // Pens match when color ARGB, width and style are all equal; the color is reduced to its
        // ARGB number without the NONE special case of getKey(Color).
        StringBuffer buf = new StringBuffer();
        buf.append(pen.getColor().getRGB());
        buf.append('|');
        buf.append(pen.getWidth());
        buf.append('|');
        buf.append(pen.getStyle());
        return buf.toString();
    }   

}
