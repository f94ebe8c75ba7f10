/*
 * Describes a font as a name, a style bit mask and a size in twentieths of a point, and each
 * constructor builds the matching java.awt.Font. The static newInstance methods pick the subclass:
 * AWTFont for installed families (shared through AWT_CACHE per name, style and size), ByteFont for
 * TrueType bytes from an array or a URL, and DerivedFont for a new style and size over an existing
 * Font. The getters only read fields the constructors set.
 */
package com.alvator.glint;

import com.alvator.util.ConstBytes;
import com.alvator.util.StrBuffer;

import java.awt.FontFormatException;
import java.awt.font.TextAttribute;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public abstract class Font {
	/**
	 * Values returned by getType; DerivedFont uses its base's type to choose between a family
	 * lookup and deriving the base's loaded face.
	 */
	public static final int TYPE_AWT = 1;
	public static final int TYPE_EMBEDDED = 2;
	public static final int TYPE_DERIVED = 3;

	/**
	 * Bit flags, combined with OR. Only BOLD and ITALIC become AWT weight and posture in the
	 * constructors; UNDERLINED and STRIKETHROUGH are kept only in m_Style for the is getters.
	 */
	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_BOLD = 1;
	public static final int STYLE_ITALIC = 2;
	public static final int STYLE_UNDERLINED = 4;
	public static final int STYLE_STRIKETHROUGH = 8;

	protected java.awt.Font m_Font;

	protected String m_Name;

	protected int m_Style;

	/**
	 * Size in twentieths of a point: 240 gives a 12.0f AWT size (240 / 20), and
	 * AWTFont(java.awt.Font) turns a 12-point font into 240.
	 */
	protected int m_Size;

	/**
	 * Keyed by name-style-size text, for example "Serif-1-240", so getInstance hands out one
	 * AWTFont per combination.
	 */
	protected static final Map<String,AWTFont> AWT_CACHE = new HashMap<String,AWTFont>();

	static public Font newInstance(java.awt.Font font) {
		return new AWTFont(font);
	}

	static public Font newInstance(String name, int style, int size) {
		// Goes through the cache, so equal arguments give back the same object.
		return AWTFont.getInstance(name, style, size);
	}

	public static Font newInstance(URL url, int style, int size) throws MalformedURLException, IOException {
	    byte[] buffer = new byte[4096];
	    ByteArrayOutputStream out = new ByteArrayOutputStream();
	    InputStream in = url.openStream();
	    try {
	    int count;
	    // Reads until read() returns -1. Each pass copies only the count bytes actually filled, not
	    // the whole buffer.
	    while ((count = in.read(buffer)) >= 0) {
	        out.write(buffer, 0, count);
	    }
	    } finally {
	        in.close();
	    }
	    // The URL text becomes the font name.
	    return newInstance(url.toString(), out.toByteArray(), style, size);
	}
	
	/**
	 * FontFormatException is rethrown as IOException with its text in the message, so callers
	 * handle one exception type.
	 */
	public static Font newInstance(String name, byte[] data, int style, int size) throws IOException {
	    try {
	        return new ByteFont(name, data, style, size);
        } catch (FontFormatException e) {
            throw new IOException("FontFormatException: " + e);
        }
	}
	
	static public Font newInstance(Font base, int style, int size) {
		return new DerivedFont(base, style, size);
	}
	
	public abstract int getType();
	
	public String getName() { return m_Name; }

	public int getStyle() { return m_Style; }
	public boolean isUnderlined() { return (m_Style & STYLE_UNDERLINED) != 0; }
	public boolean isStrikethrough() { return (m_Style & STYLE_STRIKETHROUGH) != 0; }
	public boolean isBold() { return (m_Style & STYLE_BOLD) != 0; }
	public boolean isItalic() { return (m_Style & STYLE_ITALIC) != 0; }

	public int getSize() { return m_Size; }

	public java.awt.Font getAWTFont() { return m_Font; }

	/**
	 * Reuses the base's name with a new style and size; the base is kept for getBase.
	 */
	static public class DerivedFont extends Font {
		private final Font m_Base;
		
		public DerivedFont(Font base, int style, int size) {
			m_Base = base;
			m_Name = base.getName();
			m_Style = style;
			m_Size = size;

			Map<TextAttribute,Object> attributes = new HashMap<TextAttribute,Object>();
			attributes.put(TextAttribute.FAMILY, m_Name);
			attributes.put(TextAttribute.SIZE, new Float(((float)m_Size)/20.0f));
			attributes.put(TextAttribute.WEIGHT, ((style & STYLE_BOLD) != 0) ?
					TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
			attributes.put(TextAttribute.POSTURE, ((style & STYLE_ITALIC) != 0) ?
					TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
			// Only an AWT base is looked up again by family; an embedded or derived base takes the
			// else branch.
			if (base.getType() == TYPE_AWT) {
				m_Font = new java.awt.Font(attributes);
			} else {
				// An embedded base's name is its URL text, not a family, so the loaded face is
				// derived instead.
				attributes.remove(TextAttribute.FAMILY);
				m_Font = base.getAWTFont().deriveFont(attributes);
			}
		}

		public int getType() {
			return TYPE_DERIVED;
		}

		public Font getBase() {
			return m_Base;
		}
	}

	static public class AWTFont extends Font {
		/**
		 * Builds the cache key by appending name, '-', style, '-', size, then returns the cached
		 * font or creates and stores a new one.
		 */
		public static AWTFont getInstance(String name, int style, int size) {
			StrBuffer key = new StrBuffer();
			key.append(name);
			key.append('-');
			key.append(style);
			key.append('-');
			key.append(size);
			String mapKey = key.toString();
			AWTFont font = AWT_CACHE.get(mapKey);
			if (font == null) {
				font = new AWTFont(name, style, size);
				AWT_CACHE.put(mapKey, font);
			}
			return font;
		}

		private AWTFont(String name, int style, int size) {
			m_Name = name;
			m_Style = style;
			m_Size = size;

			Map<TextAttribute,Object> attributes = new HashMap<TextAttribute,Object>();
			attributes.put(TextAttribute.FAMILY, m_Name);
			attributes.put(TextAttribute.SIZE, new Float(((float)m_Size)/20.0f));
			attributes.put(TextAttribute.WEIGHT, ((style & STYLE_BOLD) != 0) ?
					TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
			attributes.put(TextAttribute.POSTURE, ((style & STYLE_ITALIC) != 0) ?
					TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
			m_Font = new java.awt.Font(attributes);
		}

		/**
		 * Wraps an existing AWT font as it is; m_Style starts at 0 and gains only the bold and
		 * italic bits, so underline or strikethrough on the AWT font is not reflected.
		 */
		public AWTFont(java.awt.Font font) {
			m_Name = font.getName();
			int style = font.getStyle();
			if ((style & java.awt.Font.BOLD) != 0)
				m_Style |= Font.STYLE_BOLD;
			if ((style & java.awt.Font.ITALIC) != 0)
				m_Style |= Font.STYLE_ITALIC;
			m_Size = font.getSize() * 20;

			m_Font = font;
		}

		public int getType() {
			return TYPE_AWT;
		}
	}

	static public class ByteFont extends Font {
	    private final ConstBytes m_Bytes;
	    
		public ByteFont(String name, byte[] bytes, int style, int size) throws FontFormatException, IOException {
		    m_Name = name;
		    // The raw bytes are kept for getBytes(). The AWT font here is loaded from these
		    // bytes and derived with the style and size attributes.
		    m_Bytes = new ConstBytes(bytes);
		   
			m_Style = style;
			m_Size = size;

			// Reading the bytes as TrueType throws FontFormatException if they aren't a usable
			// font; newInstance turns that into IOException.
			java.awt.Font base = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, new ByteArrayInputStream(bytes));
			// No FAMILY is set: a family unlike the loaded font's own name would make AWT drop
			// the loaded face and look up an installed font by that family.
			Map<TextAttribute,Object> attributes = new HashMap<TextAttribute,Object>();
			attributes.put(TextAttribute.SIZE, new Float(((float)m_Size)/20.0f));
			attributes.put(TextAttribute.WEIGHT, ((style & STYLE_BOLD) != 0) ?
					TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
			attributes.put(TextAttribute.POSTURE, ((style & STYLE_ITALIC) != 0) ?
					TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
			m_Font = base.deriveFont(attributes);
		}

		public int getType() {
			return TYPE_EMBEDDED;
		}
	
		public ConstBytes getBytes() {
		    return m_Bytes;
		}
	}
	
}
