package com.alvator.graphics;

/**
 * Defines the text glyph orientation. This is the orientation of letters in a line
 * (upright or inline). A glyph orientation can be set for anything from a glyph to an
 * entire paragraph. The orientation is presented in the form of its name in a string. The
 * supported names are:
 * <p>
 * <ul>
 * <li>Auto - the glyph orientation is selected automatically so that the letters are
 * always upright.</li>
 * <li>Inline - the glyph orientation will be the same as the orientation of the line
 * (horizontal or vertical).</li>
 * <li>Upright - the glyph orientation is always vertical.</li>
 * </ul>
 */
public final class GlyphOrientation
	{
	///////////////////////////////////////////////////////////////////////////////////////
	// Constants
	///////////////////////////////////////////////////////////////////////////////////////

	public static final GlyphOrientation AUTO    = new GlyphOrientation("Auto");
	public static final GlyphOrientation INLINE  = new GlyphOrientation("Inline");
	public static final GlyphOrientation UPRIGHT = new GlyphOrientation("Upright");

	/**
	 * Order of the listed choices is AUTO, INLINE, UPRIGHT; keep new constants in step with get.
	 */
	static final GlyphOrientation[] CHOICES =
		{
		AUTO,
		INLINE,
		UPRIGHT
		};

	///////////////////////////////////////////////////////////////////////////////////////
	// Instance Variables
	///////////////////////////////////////////////////////////////////////////////////////

	private String          m_Name;
	
	///////////////////////////////////////////////////////////////////////////////////////
	// Access
	///////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the glyph orientation of the name supplied.
	 * @param name the name
	 */
	public static GlyphOrientation get(String name)
		{
		// Matching is exact and case-sensitive; unknown names and null fall back to AUTO.
		if (AUTO.m_Name.equals(name))
			return AUTO;
		if (INLINE.m_Name.equals(name))
			return INLINE;
		if (UPRIGHT.m_Name.equals(name))
			return UPRIGHT;
		return AUTO;
		}
	
	///////////////////////////////////////////////////////////////////////////////////////
	// Public Interface
	///////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Creates a glyph orientation.
	 * @param name the name
	 */
	private GlyphOrientation(String name)
		{
		m_Name = name;
		}
	
	/**
	 * Returns the name of the glyph orientation.
	 * @return the name
	 */
	public String getName()
		{
		return m_Name;
		}
	
	/**
	 * Returns the name of the glyph orientation.
	 * @return the name
	 */
	@Override
	public String toString()
		{
		return m_Name;
		}
	}
