package com.alvator.graphics;

/**
 * The WritingMode class specifies the inline-progression-direction and the
 * block-progression-direction of a text element. The possible writing mode values are:
 * <p>
 * <ul>
 * <li>lr-tb - left-to-right, lines progress top-to-bottom</li>
 * <li>rl-tb - right-to-left, lines progress top-to-bottom</li>
 * <li>tb-rl - top-to-bottom, lines progress right-to-left</li>
 * <li>tb-lr - top-to-bottom, lines progress left-to-right</li>
 * </ul>
 */
public final class WritingMode
	{
	///////////////////////////////////////////////////////////////////////////////////////
	// Constants
	///////////////////////////////////////////////////////////////////////////////////////

	public static final WritingMode LR_TB = new WritingMode("lr-tb");
	public static final WritingMode TB_RL = new WritingMode("tb-rl");
	public static final WritingMode TB_LR = new WritingMode("tb-lr");
	public static final WritingMode RL_TB = new WritingMode("rl-tb");
	
	/**
	 * The first entry is the default returned by get, so LR_TB must stay first.
	 */
	static final WritingMode[] CHOICES =
		{
		LR_TB, TB_RL, TB_LR, RL_TB
		};

	///////////////////////////////////////////////////////////////////////////////////////
	// Instance Variables
	///////////////////////////////////////////////////////////////////////////////////////

	private final String    m_Name;

	///////////////////////////////////////////////////////////////////////////////////////
	// Access
	///////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns writing mode by name.
	 * @param name the name of the writing mode
	 * @return the writing mode
	 */
	public static WritingMode get(String name)
		{
		// Matching is exact, so "LR-TB" is not found and gives the default; a null name also gives
		// the default.
		for (int i=0; i<CHOICES.length; i++)
			if (CHOICES[i].m_Name.equals(name))
				return CHOICES[i];
		return CHOICES[0];
		}

	///////////////////////////////////////////////////////////////////////////////////////
	// Public Interface
	///////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Creates a writing mode.
	 * @param name the name
	 */
	private WritingMode(String name)
		{
		m_Name = name;
		}
	
	/**
	 * Returns the name of this writing mode.
	 * @return the name
	 */
	@Override
	public String toString()
		{
		return m_Name;
		}
	
	/**
	 * Returns the name.
	 * @return the name
	 */
	public String getName()
		{
		return m_Name;
		}
	}
