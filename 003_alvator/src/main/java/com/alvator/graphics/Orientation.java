package com.alvator.graphics;

/**
 * The Orientation class defines the text orientation. Text orientations can be used for
 * the baseline and glyph, but in the baseline the supported orientations are limited to
 * horizontal and vertical.
 */
public final class Orientation
	{
	///////////////////////////////////////////////////////////////////////////////////////
	// Constants
	///////////////////////////////////////////////////////////////////////////////////////

	public static final Orientation ANGLE_0   = new Orientation(0, 0);
	public static final Orientation ANGLE_90  = new Orientation(90, 1);
	public static final Orientation ANGLE_180 = new Orientation(180, 2);
	public static final Orientation ANGLE_270 = new Orientation(270, 3);
	
	/**
	 * Negative angles are aliases of the same instances, so identity comparison with == still
	 * works.
	 */
	public static final Orientation ANGLE_MINUS_90  = ANGLE_270;
	public static final Orientation ANGLE_MINUS_180 = ANGLE_180;
	public static final Orientation ANGLE_MINUS_270 = ANGLE_90;

	///////////////////////////////////////////////////////////////////////////////////////
	// Instance Variables
	///////////////////////////////////////////////////////////////////////////////////////

	private int             m_Angle;
	private byte            m_Id;

	///////////////////////////////////////////////////////////////////////////////////////
	// Access
	///////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the available orientations.
	 * @return the choices
	 */
	public static Orientation[] getChoices()
		{
		return new Orientation[] {ANGLE_0, ANGLE_90, ANGLE_180, ANGLE_270};
		}

	/**
	 * Returns a text orientation by name.
	 * @param name the angle as text
	 */
	public static Orientation get(String name)
		{
		// Names that are not integers give angle 0, so they map to ANGLE_0.
		int angle = 0;
		
		try
			{
			angle = Integer.parseInt(name);
			}
		catch (NumberFormatException e)
			{
			}
		
		return get(angle);
		}

	/**
	 * Returns a text orientation by angle.
	 * @param angle the angle
	 */
	public static Orientation get(int angle)
		{
		while (angle < 0) angle += 360;
		while (angle >= 360) angle -= 360;
		// Angles are normalised into 0..359 and then rounded down to a quarter turn, e.g. -100
		// becomes 260, then ANGLE_180; 45 becomes ANGLE_0.
		if (angle < 90) return ANGLE_0;
		if (angle < 180) return ANGLE_90;
		if (angle < 270) return ANGLE_180;
		return ANGLE_270;
		}

	/**
	 * Inverts the direction. This effectively means changing the sign of a horizontal
	 * orientation and rotating a vertical orientation 180 degrees.
	 * @param orientation the orientation.
	 * @return the inverted orientation orientation
	 */
	public static Orientation inverse(Orientation orientation)
		{
		// Horizontal orientations are unchanged, while 90 and 270 swap.
		if (orientation == ANGLE_0)
			return ANGLE_0;
		if (orientation == ANGLE_90)
			return ANGLE_270;
		if (orientation == ANGLE_180)
			return ANGLE_180;
		return ANGLE_90;
		}

	///////////////////////////////////////////////////////////////////////////////////////
	// Public Interface
	///////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Creates a text orientation.
	 * @param angle the angle
	 */
	private Orientation(int angle, int id)
		{
		m_Angle = angle;
		// The id is 0 to 3 in quarter turns and fits in a byte.
		m_Id = (byte)id;
		}

	public Orientation add(Orientation a)
		{
		// Adding two orientations wraps around, e.g. 270 plus 180 is 450, which gives ANGLE_90.
		return get(m_Angle+a.m_Angle);
		}
	
	/**
	 * Returns the text angle.
	 * @return the angle
	 */
	public int getAngle()
		{
		return m_Angle;
		}

	/**
	 * Returns the identifier byte.
	 * @return the id
	 */
	public byte getId()
		{
		return m_Id;
		}

	/**
	 * Returns the angle.
	 * @return the angle
	 */
	@Override
	public String toString()
		{
		return String.valueOf(m_Angle);
		}
	}
