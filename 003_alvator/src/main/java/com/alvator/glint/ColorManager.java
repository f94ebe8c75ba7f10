/*
 * Turns color names into Color objects, caching each result by name in a static map shared by all
 * callers.
 */
package com.alvator.glint;

import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class ColorManager 
{
    private final static Map<String, Color> COLORS = new HashMap<>();

    public static Color lookup(String name) 
    {
        if(StringUtil.isEmpty(name))
            return Color.NONE;
        Color color = COLORS.get(name);
        if(color == null) 
        {
            // StandardColor.TRANSPARENT is passed as the default value; newInstance maps any
            // zero-alpha value to Color.NONE, and that result is cached as well.
            color = Color.newInstance(StandardColor.lookup(name, StandardColor.TRANSPARENT));
            COLORS.put(name, color);
        }
        return color;
    }

    public static Color lookup(int rgb) 
    {
        return Color.newInstance(rgb);
    }
    
 }
