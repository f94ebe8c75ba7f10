/*
 * Keeps named color tables in a static registry, with one of them marked as current. Constructing
 * a ColorMap registers it under its name and makes it current if no map is current yet. getColor
 * resolves a dotted key in the current map, walking up to parent keys until a color is found.
 * translateTriple parses "r,g,b" text into a Color, and reset empties the registry.
 */
package com.alvator.ui;

import com.alvator.util.StringUtil;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public
class ColorMap

{
    private String m_Name;
    private Map<String,Color> m_Colors;

    /**
     * Used by getColor; null until the first map is constructed or setCurrent is called.
     */
    private static ColorMap m_CurrentMap;
    private static Map<String,ColorMap> m_Maps;

    //----------------------------------------------------------------
    // Static access
    //----------------------------------------------------------------

    public static ColorMap current()
    {
        return m_CurrentMap;
    }

    public static void setCurrent(ColorMap map)
    {
        m_CurrentMap = map;
    }

    public static String [] getMapNames()
    {
        // Order follows the HashMap and is not sorted.
        Set set = m_Maps.keySet();
        String [] array = new String [set.size()];
        set.toArray(array);
        return array;
    }

    public static ColorMap lookup(String name)
    {
        return m_Maps.get(name);
    }

    public static void reset()
    {
        // Maps built earlier still work as objects but can no longer be found through lookup or
        // getColor.
        m_Maps.clear();
        m_CurrentMap = null;
    }

    public static Color translateTriple(String s)
    {
        // Example: "10,20,300" splits into three parts. Any other count returns null without
        // logging.
        String [] array = StringUtil.arrayOfSubstrings(s.trim(), ',');
        if ( array.length != 3 )
        {
            return null;
        }

        try
        {
            // Masking keeps each channel in 0..255 instead of failing: 300 & 0xff is 44 and -1 &
            // 0xff is 255.
            int r = 0xff & Integer.parseInt(array[0]);
            int g = 0xff & Integer.parseInt(array[1]);
            int b = 0xff & Integer.parseInt(array[2]);

            return new Color(r, g, b);
        }
        catch (Exception e)
        {
            // Only unparsable numbers reach here; they are logged and the method returns null.
            Logger.getLogger(ColorMap.class).warn("ColorMap: Can't parse " + s);
        }

        return null;
    }

    public static Color getColor(String name)
    {
        if ( m_CurrentMap == null) return null;
        if ( name == null) return null;

        Color c = m_CurrentMap.m_Colors.get(name);
        if (c != null) return c;

        // Example: if "table.header.bg" is missing, "table.header" is tried, then "table", then
        // parent gives null and the result is null; recursion depth is the number of dots.
        return getColor(parent(name));
    }

    //----------------------------------------------------------------
    // Private
    //----------------------------------------------------------------

    private static String parent(String name)
    {
        int i = name.lastIndexOf('.');
        if ( i >= 0 )
            return name.substring(0, i);
        return null;
    }

    //----------------------------------------------------------------
    // Instance methods
    //----------------------------------------------------------------

    public ColorMap(String name)
    {
        m_Name = name;
        // A second map with the same name replaces the first in the registry.
        m_Maps.put(m_Name, this);
        if ( m_CurrentMap == null ) m_CurrentMap = this;
        m_Colors = new HashMap<String,Color>();
    }

    public String getName()
    {
        return m_Name;
    }

    public void setColor(String name, Color color)
    {
        m_Colors.put(name, color);
    }

    //----------------------------------------------------------------
    // Initialization
    //----------------------------------------------------------------

    static
    {
        // Runs when the class is loaded, before any constructor, so m_Maps exists when the
        // constructor registers into it.
        m_Maps = new HashMap<String, ColorMap>();

    }
}
