/*
 * Sits in a chain of IGlint objects and renumbers the resources of each incoming stream before
 * forwarding them to the next glint. Every define call registers the resource twice. The private
 * MergeResourceManager deduplicates it by a content key and hands its id back to the caller. The
 * next glint's own id for it is remembered in a per-type map. Drawing calls then swap each caller
 * id for the stored next-glint id before forwarding, while clip, origin, URL and rich-text calls
 * pass straight through. init must run before any define or draw call, and a next glint must be
 * set before init, since init calls it and builds the resource manager.
 */
package com.alvator.glint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class GlintMerger implements IGlint
{
	/* Next in a chain of IGlint objects */
	private IGlint m_Next;

	/* Graphics state */
	private IResourceManager m_ResourceManager;

	/* Maps to handle the merge */
	private final Map<PenId,PenId> m_PenMap = new HashMap<>();
	/**
	 * Like the pen map above, each map is keyed by ids issued by this merger's resource manager,
	 * with values being the ids the next glint returned; lookups rely on the id classes' equals
	 * and hashCode.
	 */
	private final Map<ColorId,ColorId> m_ColorMap = new HashMap<>();
	private final Map<FontId,FontId> m_FontMap = new HashMap<>();
	private final Map<ImageId,ImageId> m_ImageMap = new HashMap<>();
	private final Map<StringId,StringId> m_StringMap = new HashMap<>();

	/* Image size */
	private int m_Width;
	private int m_Height;
	private int m_Orientation;

	/* Log4j Logger */
	private static final Logger m_Log = Logger.getLogger(GlintMerger.class);

    /* Constructors */
    public GlintMerger()
    {
    }

    public GlintMerger(IGlint next)
    {
        m_Next = next;
    }

    /* Get/set next */
    public IGlint getNext()
    {
        return m_Next;
    }

    public void setNext(IGlint next)
    {
        m_Next = next;
    }

    /* Init */
    @Override
	public void init(int width, int height, int orientation)
	{
		// Each merged stream numbers its resources afresh, so the maps are cleared.
		m_PenMap.clear();
		m_ColorMap.clear();
		m_ImageMap.clear();
		m_FontMap.clear();
		m_StringMap.clear();

		// Size and orientation are cached so getWidth, getHeight and getOrientation answer without
		// asking the next glint.
		m_Width = width;
		m_Height = height;
		m_Orientation = orientation;
		// Passes the same dimensions down the chain; m_Next must already be set or this throws
		// NullPointerException.
		m_Next.init(width, height, orientation);

		/* Create the resource manager to keep track of these */
		m_ResourceManager = new MergeResourceManager();
	}

    /* Define a resource */
	@Override
	public FontId defineFont(Font font)
	{
		/* Our own id is returned; the id from the next glint is kept in the map */
		FontId outId = m_ResourceManager.defineFont(font);
		// A font defined twice gets the same local id, but the next glint is still asked each
		// time, so the map entry is replaced with whatever id it returns on the later call.
		FontId mapId = m_Next.defineFont(font);
		m_FontMap.put(outId, mapId);
		m_Log.debug("Font map " + outId.id + "->" + mapId.id);
		return outId;
	}

	@Override
	public ColorId defineColor(Color color)
	{
		// Example: the first new color after init gets local id 1, because id 0 is already held by
		// Color.NONE.
		ColorId outId = m_ResourceManager.defineColor(color);
		ColorId mapId = m_Next.defineColor(color);
		m_ColorMap.put(outId, mapId);
		m_Log.debug("Color map " + outId.id + "->" + mapId.id);
		return outId;
	}

	@Override
	public ImageId defineImage(Image image)
	{
		ImageId outId = m_ResourceManager.defineImage(image);
		ImageId mapId = m_Next.defineImage(image);
		m_ImageMap.put(outId, mapId);
		m_Log.debug("Image map " + outId.id + "->" + mapId.id);
		return outId;
	}

	@Override
	public PenId definePen(Pen pen)
	{
		// Pens follow the same scheme as colors: Pen.NONE holds local id 0, so the first distinct
		// pen after init gets 1.
		PenId outId = m_ResourceManager.definePen(pen);
		PenId mapId = m_Next.definePen(pen);
		m_PenMap.put(outId, mapId);
		m_Log.debug("Pen map " + outId.id + "->" + mapId.id);
		return outId;
	}

	@Override
	public StringId defineString()
	{
		// Strings are never deduplicated, so both sides allocate a fresh id on every call.
		StringId outId = m_ResourceManager.defineString();
		StringId mapId = m_Next.defineString();
		m_StringMap.put(outId, mapId);
		m_Log.debug("String map " + outId.id + "->" + mapId.id);
		return outId;
	}

	@Override
	public void setString(StringId id, String value)
	{
		// The value is stored under the caller's id locally, then the id is translated to the next
		// glint's string id before forwarding; an id not issued by defineString since the last
		// init maps to null.
		m_ResourceManager.setString(id, value);
		id = m_StringMap.get(id);
		m_Next.setString(id, value);
	}

   /* Get a resource */
	@Override
	public Font getFont(FontId id)
	{
		// Answers come from this merger's own tables, indexed by its own ids, not from the next
		// glint.
		return m_ResourceManager.getFont(id);
	}

	@Override
	public Color getColor(ColorId id)
	{
		return m_ResourceManager.getColor(id);
	}

	@Override
	public Image getImage(ImageId id)
	{
		return m_ResourceManager.getImage(id);
	}

	@Override
	public Pen getPen(PenId id)
	{
		return m_ResourceManager.getPen(id);
	}

	@Override
	public String getString(StringId id)
	{
		return m_ResourceManager.getString(id);
	}

    /* Get image characteristics */
	@Override
	public int getWidth()
	{
		return m_Width;
	}

	@Override
	public int getHeight()
	{
		return m_Height;
	}

	@Override
	public int getOrientation()
	{
		return m_Orientation;
	}

    /* Origin sensitivity */
	@Override
	public void offsetOrigin(int offsetX, int offsetY)
	{
		// Origin, URL and clip calls carry no resource ids, so they are forwarded unchanged.
		m_Next.offsetOrigin(offsetX, offsetY);
	}

	@Override
	public void setOrigin(int originX, int originY)
	{
		m_Next.setOrigin(originX, originY);
	}

	@Override
	public int getOriginX()
	{
		return m_Next.getOriginX();
	}

	@Override
	public int getOriginY()
	{
		return m_Next.getOriginY();
	}

	/* URL specification */
	@Override
	public void setURL(String baseURL, String dataURL)
	{
		m_Next.setURL(baseURL, dataURL);
	}

	@Override
	public void resetURL()
	{
		m_Next.resetURL();
	}

	/* Commands */
	@Override
	public void drawLine(PenId penId, int x1, int y1, int x2, int y2)
	{
		// Each draw call below substitutes the next glint's ids through the map helpers;
		// coordinates, arrays and text are forwarded untouched.
		m_Next.drawLine(mapPen(penId), x1, y1, x2, y2);
	}

	@Override
	public void drawPolyline(PenId penId, int[] x, int[] y)
	{
		m_Next.drawPolyline(mapPen(penId), x, y);
	}

	@Override
	public void drawRect(PenId penId, ColorId colorId, int x, int y, int width, int height)
	{
		m_Next.drawRect(mapPen(penId), mapColor(colorId), x, y, width, height);
	}

	@Override
	public void drawCellRect(PenId penId, ColorId colorId, int x, int y, int width, int height, int sides)
	{
		m_Next.drawCellRect(mapPen(penId), mapColor(colorId), x, y, width, height, sides);
	}

	@Override
	public void drawRoundRect(PenId penId, ColorId colorId, int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		m_Next.drawRoundRect(mapPen(penId), mapColor(colorId), x, y, width, height, arcWidth, arcHeight);
	}

	@Override
	public void drawRoundCellRect(PenId penId, ColorId colorId, int x, int y, int width, int height, int arcWidth, int arcHeight,
	                              int sides)
	{
		m_Next.drawRoundCellRect(mapPen(penId), mapColor(colorId), x, y, width, height, arcWidth, arcHeight, sides);
	}

	@Override
	public void drawEllipse(PenId penId, ColorId colorId, int x, int y, int width, int height)
	{
		m_Next.drawEllipse(mapPen(penId), mapColor(colorId), x, y, width, height);
	}

	@Override
	public void drawPolygon(PenId penId, ColorId colorId, int[] x, int[] y)
	{
		m_Next.drawPolygon(mapPen(penId), mapColor(colorId), x, y);
	}

	@Override
	public void drawImage(ImageId imageId, int x, int y)
	{
		m_Next.drawImage(mapImage(imageId), x, y);
	}

	@Override
	public void drawScaledImage(ImageId imageId, int x, int y, int width, int height)
	{
		m_Next.drawScaledImage(mapImage(imageId), x, y, width, height);
	}

	@Override
	public void drawSubImage(ImageId imageId, int x, int y, int subX, int subY, int subWidth, int subHeight)
	{
		m_Next.drawSubImage(mapImage(imageId), x, y, subX, subY, subWidth, subHeight);
	}

	@Override
	public void drawScaledSubImage(ImageId imageId, int x, int y, int width, int height, int subX, int subY,
	                               int subWidth, int subHeight)
	{
		m_Next.drawScaledSubImage(mapImage(imageId), x, y, width, height, subX, subY, subWidth, subHeight);
	}

	@Override
	public void drawText(FontId fontId, ColorId colorId, int x, int y, int align, String str)
	{
		m_Next.drawText(mapFont(fontId), mapColor(colorId), x, y, align, str);
	}

	@Override
	public void drawJustifiedText(FontId fontId, ColorId colorId, int x, int y, int maxWidth, String str)
	{
		m_Next.drawJustifiedText(mapFont(fontId), mapColor(colorId), x, y, maxWidth, str);
	}

	@Override
	public void drawRotatedText(FontId fontId, ColorId colorId, int x, int y, int align, int angle, String str)
	{
		m_Next.drawRotatedText(mapFont(fontId), mapColor(colorId), x, y, align, angle, str);
	}

	@Override
	public void drawRotatedJustifiedText(FontId fontId, ColorId colorId, int x, int y, int maxWidth, int angle, String str)
	{
		m_Next.drawRotatedJustifiedText(mapFont(fontId), mapColor(colorId), x, y, maxWidth, angle, str);
	}
	
	@Override
	public void drawRTF(int x, int y, int width, int height, String encoded)
	{
	    // Rich text takes no resource ids, so nothing is translated.
	    m_Next.drawRTF(x, y, width, height, encoded);
	}

	@Override
	public void pushClip(int x, int y, int width, int height)
	{
		m_Next.pushClip(x, y, width, height);
	}

	@Override
	public void pushClip(int x, int y, int width, int height, int arcWidth, int arcHeight, int sides)
	{
		m_Next.pushClip(x, y, width, height, arcWidth, arcHeight, sides);
	}

	@Override
	public void popClip()
	{
		m_Next.popClip();
	}

	@Override
	public void flush()
	{
	}

	/* Map utility functions */
	protected PenId mapPen(PenId id)
	{
		/* Pen 0 is the null pen */
		if (id.id == 0)
			return id;

		// Id 0 returns early above without a lookup; any other id absent from the map is logged as
		// an error and null is handed on to the next glint.
		PenId mappedId = m_PenMap.get(id);
		if (mappedId == null)
			m_Log.error("No pen matches " + id.id);	
		
		return mappedId;
	}

	protected ColorId mapColor(ColorId id)
	{
		/* Color 0 is the null color */
		if (id.id == 0)
			return id;

		// Same rule as for pens: id 0 passes through, and a miss logs an error and yields null.
		ColorId mappedId = m_ColorMap.get(id);
		if (mappedId == null)
			m_Log.error("No color matches " + id.id);	
		
		return mappedId;
	}

	protected FontId mapFont(FontId id)
	{
		// Unlike pens and colors, font id 0 has no early return and is looked up like any other;
		// on a miss the whole font map is logged to help trace the id.
		FontId mappedId = m_FontMap.get(id);
		if (mappedId == null)
		{
			m_Log.error("No font matches " + id.id);
			dumpFonts();
		}
				
		return mappedId;
	}
	
	/**
	 * Writes each local-to-next font id pair at debug level, in HashMap iteration order, so the
	 * listing is unordered.
	 */
	protected void dumpFonts()
	{
		m_Log.debug("Available fonts are:");
		for (Iterator<FontId> i = m_FontMap.keySet().iterator(); i.hasNext(); )
		{
			FontId left = i.next();
			FontId right = m_FontMap.get(left);
			m_Log.debug(left.id + "->" + right.id);
		}
		m_Log.debug("End of Font Map");
	}

	protected ImageId mapImage(ImageId id)
	{
		// Images also have no early return for id 0, so every image id must have come from
		// defineImage.
		ImageId mappedId = m_ImageMap.get(id);	
		if (mappedId == null)
			m_Log.error("No image matches " + id.id);
		
		return mappedId;
	}

    /* Resource manager */
    private static class MergeResourceManager implements IResourceManager, GraphicsCodes
    {
        /* Maps for unique resources */
        private Map<String,FontId> m_FontMap;
        private Map<String,ColorId> m_ColorMap;
        private Map<String,ImageId> m_ImageMap;
        private Map<String,PenId> m_PenMap;

        /* Lists for resources sorted by id */
        private List<Font> m_FontList;
        private List<Color> m_ColorList;
        private List<Image> m_ImageList;
        private List<Pen> m_PenList;
        private List<String> m_StringList;

        /**
         * A new instance starts with the pen and color tables already holding their NONE entries,
         * so the first real pen or color gets id 1, while fonts, images and strings start at 0.
         */
        public MergeResourceManager()
        {
            m_FontMap = new HashMap<>();
            m_ColorMap = new HashMap<>();
            m_ImageMap = new HashMap<>();
            m_PenMap = new HashMap<>();

            m_FontList = new ArrayList<>();
            m_ColorList = new ArrayList<>();
            m_ImageList = new ArrayList<>();
            m_PenList = new ArrayList<>();
            m_StringList = new ArrayList<>();

            initConstants();
        }

		private void initConstants()
		{
			/* Inject the null pen and the null color as id 0 */
			m_PenMap.put(getKey(Pen.NONE), new PenId(0));
			// List position must equal the id, so NONE is added at index 0 to line up with
			// PenId(0) and ColorId(0).
			m_PenList.add(Pen.NONE);

			m_ColorMap.put(getKey(Color.NONE), new ColorId(0));
			m_ColorList.add(Color.NONE);
		}

        /**
         * The new id is the list size before the add, so each id equals the resource's index in
         * m_FontList and getFont can index the list directly. Example: fonts keyed Serif|12|0,
         * Serif|12|0, Mono|10|1 on a fresh manager get ids 0, 0, 1.
         */
        public FontId defineFont(Font font)
        {
            /* Match by key to allow duplicate definitions */
            String key = getKey(font);
            FontId id = m_FontMap.get(key);
            if (id == null)
            {
                /* Create a new id and cache the resource */
                id = new FontId(m_FontList.size());
                m_FontMap.put(key, id);
                m_FontList.add(font);
            }

            return id;
        }

        public ColorId defineColor(Color color)
        {
            /* Match by key to allow duplicate definitions */
            String key = getKey(color);
            ColorId id = m_ColorMap.get(key);
            if (id == null)
            {
                /* Create a new id and cache the resource */
                id = new ColorId(m_ColorList.size());
                m_ColorMap.put(key, id);
                m_ColorList.add(color);
            }
            return id;
        }

        /**
         * HashMap accepts a null key in get, and since null is never put, each image whose getId
         * is null gets a new id and a new list slot.
         */
        public ImageId defineImage(Image image)
        {
        	/* Allow multiple definitions of the same image */
            String key = getKey(image);
            ImageId id = m_ImageMap.get(key);
            if (id == null)
            {
                /* Create a new id and cache the resource; images without a key are never shared */
                id = new ImageId(m_ImageList.size());
                if (key != null)
                	m_ImageMap.put(key, id);
                m_ImageList.add(image);
            }
            return id;
        }

        public PenId definePen(Pen pen)
        {
            /* Match by key to allow duplicate definitions */
            String key = getKey(pen);
            PenId id = m_PenMap.get(key);
            if (id == null)
            {
                /* Create a new id and cache the resource */
                id = new PenId(m_PenList.size());
                m_PenMap.put(key, id);
                m_PenList.add(pen);
            }
            return id;
        }

        /**
         * Each call appends an empty placeholder, keeping ids dense so setString can replace by
         * index.
         */
        public StringId defineString()
        {
            /* Create a new id and cache the resource */
            StringId id = new StringId(m_StringList.size());
            m_StringList.add("");
            return id;
        }

        public void setString(StringId id, String value)
        {
            // Throws IndexOutOfBoundsException for an id not yet handed out by defineString on
            // this manager.
            m_StringList.set(id.id, value);
        }

        public Font getFont(FontId id)
        {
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
         * Counts include the NONE entries, so a fresh manager reports one pen and one color.
         */
        public int getFontCount()
        {
            return m_FontList.size();
        }

        public int getColorCount()
        {
            return m_ColorList.size();
        }

        public int getImageCount()
        {
            return m_ImageList.size();
        }

        public int getPenCount()
        {
            return m_PenList.size();
        }

        public int getStringCount()
        {
            return m_StringList.size();
        }

        /* Key Functions */
        private String getKey(Font font)
        {
            // Name, size and style are joined with a bar, e.g. Serif, 12 and 1 give Serif|12|1;
            // fonts differing in any of the three get separate ids.
            StringBuffer buff = new StringBuffer();
            buff.append(font.getName());
            buff.append('|');
            buff.append(font.getSize());
            buff.append('|');
            buff.append(font.getStyle());
            return buff.toString();
        }

        private String getKey(Color color)
        {
        	// NONE is matched by reference and keyed as the text None, which cannot collide with a
        	// numeric RGB key, so it finds the id 0 injected at construction; any other colors
        	// with equal getRGB values share one id.
        	if (color == Color.NONE)
        		return "None";
        	
            return Integer.toString(color.getRGB());
        }

        private String getKey(Image image)
        {
        	/* Images are keyed by their own id */
            return image.getId();
        }

        private String getKey(Pen pen)
        {
            // Pens match only when color value, width and style all agree, e.g. RGB 255, width 2
            // and style 0 give 255|2|0.
            StringBuffer buff = new StringBuffer();
            buff.append(pen.getColor().getRGB());
            buff.append('|');
            buff.append(pen.getWidth());
            buff.append('|');
            buff.append(pen.getStyle());
            return buff.toString();
        }
    }
}
