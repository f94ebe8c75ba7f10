package com.alvator.ui;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Colours known by name ("Red", "ForestGreen", ...), with "#rrggbb" for any other colour.
 */
public class StandardColor
{
	public static final Color CORAL = new Color(255, 127, 80);
	public static final Color FOREST_GREEN = new Color(34, 139, 34);
	public static final Color SADDLE_BROWN = new Color(139, 69, 19);
	public static final Color LIGHT_STEEL_BLUE = new Color(176, 196, 222);
	public static final Color TRANSPARENT = new Color(0, 0, 0, 0);

	/** The colour of a name or "#rrggbb" text, or null when it names none. */
	public static Color lookup(String name)
	{
		return lookup(name, null);
	}

	/** The colour of a name or "#rrggbb" text, or def when it names none. */
	public static Color lookup(String name, Color def)
	{
		if (name == null)
			return def;
		Color c = m_ByName.get(name.trim().toLowerCase(Locale.ENGLISH));
		if (c != null)
			return c;
		try
		{
			return name.startsWith("#") ? new Color(Integer.parseInt(name.substring(1), 16)) : def;
		}
		catch (NumberFormatException ex)
		{
			return def;
		}
	}

	/** The colour's name, or its "#rrggbb" text when it has none. */
	public static String getColorName(Color c)
	{
		for (Map.Entry<String, Color> e : m_Names.entrySet())
			if (e.getValue().equals(c))
				return e.getKey();
		return String.format("#%06x", c.getRGB() & 0xffffff);
	}

	private static void add(String name, Color c)
	{
		m_Names.put(name, c);
		m_ByName.put(name.toLowerCase(Locale.ENGLISH), c);
	}

	private static final Map<String, Color> m_Names = new LinkedHashMap<String, Color>();
	private static final Map<String, Color> m_ByName = new LinkedHashMap<String, Color>();

	static
	{
		add("Black", Color.BLACK);
		add("White", Color.WHITE);
		add("Red", Color.RED);
		add("Green", Color.GREEN);
		add("Blue", Color.BLUE);
		add("Yellow", Color.YELLOW);
		add("Cyan", Color.CYAN);
		add("Magenta", Color.MAGENTA);
		add("Orange", Color.ORANGE);
		add("Pink", Color.PINK);
		add("Gray", Color.GRAY);
		add("LightGray", Color.LIGHT_GRAY);
		add("DarkGray", Color.DARK_GRAY);
		add("Coral", CORAL);
		add("ForestGreen", FOREST_GREEN);
		add("SaddleBrown", SADDLE_BROWN);
		add("LightSteelBlue", LIGHT_STEEL_BLUE);
		add("Transparent", TRANSPARENT);
	}
}
