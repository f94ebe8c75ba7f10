package com.alvator.graphics;

/**
 * Fixed set of shared instances compared by identity; the constructor is private so no others
 * exist.
 */
public final class VerticalAlignment
	{
	///////////////////////////////////////////////////////////////////////////////////////
	// Constants
	///////////////////////////////////////////////////////////////////////////////////////

	public static final VerticalAlignment TOP = new VerticalAlignment("Top");
	public static final VerticalAlignment CENTER = new VerticalAlignment("Center");
	public static final VerticalAlignment BOTTOM = new VerticalAlignment("Bottom");
	
	///////////////////////////////////////////////////////////////////////////////////////
	// Instance Variables
	///////////////////////////////////////////////////////////////////////////////////////

	private String          m_Alignment;

	///////////////////////////////////////////////////////////////////////////////////////
	// Access
	///////////////////////////////////////////////////////////////////////////////////////

	public static VerticalAlignment[] getChoices()
		{
		return new VerticalAlignment[] { TOP, CENTER, BOTTOM };
		}

	/**
	 * Returns a vertical alignment by name.
	 * @param name the name
	 * @return the alignment
	 */
	public static VerticalAlignment get(String name)
		{
		// Matching is exact and case-sensitive; unknown names and null give TOP.
		if (TOP.m_Alignment.equals(name)) return TOP;
		if (CENTER.m_Alignment.equals(name)) return CENTER;
		if (BOTTOM.m_Alignment.equals(name)) return BOTTOM;
		return TOP;
		}
	
	///////////////////////////////////////////////////////////////////////////////////////
	// Public Interface
	///////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Creates a vertical alignment.
	 * @param alignment the alignment name
	 */
	private VerticalAlignment(String alignment)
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
