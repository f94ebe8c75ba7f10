package com.alvator.graphics;

/**
 * Defines how the text is aligned horizontally.
 */
public final class TextAlignment
	{
	///////////////////////////////////////////////////////////////////////////////////////
	// Constants
	///////////////////////////////////////////////////////////////////////////////////////

	public static final String LEFT_ID    = "Left";
	/**
	 * These ids double as the names matched by get and returned by toString.
	 */
	public static final String RIGHT_ID   = "Right";
	public static final String CENTER_ID  = "Center";
	public static final String JUSTIFY_ID = "Justify";

	public static final TextAlignment LEFT    = new TextAlignment(LEFT_ID);
	public static final TextAlignment RIGHT   = new TextAlignment(RIGHT_ID);
	public static final TextAlignment CENTER  = new TextAlignment(CENTER_ID);
	public static final TextAlignment JUSTIFY = new TextAlignment(JUSTIFY_ID);

	///////////////////////////////////////////////////////////////////////////////////////
	// Instance Variables
	///////////////////////////////////////////////////////////////////////////////////////

	private String          m_Alignment;

	///////////////////////////////////////////////////////////////////////////////////////
	// Access
	///////////////////////////////////////////////////////////////////////////////////////

	public static TextAlignment[] getChoices()
		{
		return new TextAlignment[] { LEFT, RIGHT, CENTER, JUSTIFY };
		}
	
	/**
	 * Returns a text alignment by name.
	 * @param name the name
	 * @return the alignment
	 */
	public static TextAlignment get(String name)
		{
		// Matching is exact and case-sensitive; unknown names and null give LEFT.
		if (LEFT_ID.equals(name))    return LEFT;
		if (RIGHT_ID.equals(name))   return RIGHT;
		if (CENTER_ID.equals(name))  return CENTER;
		if (JUSTIFY_ID.equals(name)) return JUSTIFY;
		return LEFT;
		}

	///////////////////////////////////////////////////////////////////////////////////////
	// Public Interface
	///////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Creates a text alignment.
	 * @param alignment the alignment name
	 */
	private TextAlignment(String alignment)
		{
		m_Alignment = alignment;
		}

	/**
	 * Returns the alignment.
	 * @return the alignment
	 */
	public String getAlignment()
		{
		return m_Alignment;
		}

	/**
	 * Returns the alignment.
	 * @return the alignment
	 */
	@Override
	public String toString()
		{
		return m_Alignment;
		}
	}
