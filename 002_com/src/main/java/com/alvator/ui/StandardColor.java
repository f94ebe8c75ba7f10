package com.alvator.ui;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Named colours. A colour is written as its name, as "#rrggbb" or as its packed ARGB value in
 * decimal (e.g. "-65536" for red); <code>lookup</code> reads all three.
 */
public class StandardColor {

	public static final Color CORAL = new Color(0xFF7F50);
	public static final Color FOREST_GREEN = new Color(0x228B22);
	public static final Color SADDLE_BROWN = new Color(0x8B4513);
	public static final Color LIGHT_STEEL_BLUE = new Color(0xB0C4DE);
	public static final Color TRANSPARENT = new Color(0, 0, 0, 0);

	/** The colour of that name or value, or null. */
	public static Color lookup(String name) {
		if (name == null) {
			return null;
		}
		Color c = NAMES.get(name.trim().toLowerCase(Locale.ENGLISH).replace(" ", "").replace("_", ""));
		if (c != null) {
			return c;
		}
		try {
			if (name.startsWith("#")) {
				return new Color(Integer.parseInt(name.substring(1), 16));
			}
			return new Color(Integer.parseInt(name.trim()), true);
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	public static Color lookup(String name, Color defaultColor) {
		Color c = lookup(name);
		return c != null ? c : defaultColor;
	}

	/** The name of a named colour, or null. */
	public static String getColorName(Color color) {
		for (Map.Entry<String, Color> e : NAMES.entrySet()) {
			if (e.getValue().equals(color)) {
				return e.getKey();
			}
		}
		return null;
	}

	private static final Map<String, Color> NAMES = new LinkedHashMap<String, Color>();

	static {
		NAMES.put("black", Color.BLACK);
		NAMES.put("white", Color.WHITE);
		NAMES.put("gray", Color.GRAY);
		NAMES.put("silver", new Color(0xC0C0C0));
		NAMES.put("red", Color.RED);
		NAMES.put("maroon", new Color(0x800000));
		NAMES.put("yellow", Color.YELLOW);
		NAMES.put("olive", new Color(0x808000));
		NAMES.put("lime", Color.GREEN);
		NAMES.put("green", new Color(0x008000));
		NAMES.put("aqua", Color.CYAN);
		NAMES.put("teal", new Color(0x008080));
		NAMES.put("blue", Color.BLUE);
		NAMES.put("navy", new Color(0x000080));
		NAMES.put("fuchsia", Color.MAGENTA);
		NAMES.put("purple", new Color(0x800080));
		NAMES.put("orange", new Color(0xFFA500));
		NAMES.put("coral", CORAL);
		NAMES.put("forestgreen", FOREST_GREEN);
		NAMES.put("saddlebrown", SADDLE_BROWN);
		NAMES.put("lightsteelblue", LIGHT_STEEL_BLUE);
		NAMES.put("transparent", TRANSPARENT);
	}
}
