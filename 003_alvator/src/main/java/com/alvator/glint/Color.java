/*
 * Wraps java.awt.Color behind a small class whose base instance, NONE, means no color: it reports
 * ARGB 0 and a null AWT color. The private RGB subclass delegates both to a wrapped
 * java.awt.Color. The factories return NONE whenever alpha is zero, so a fully transparent input
 * always comes back as that one instance.
 */
package com.alvator.glint;

/**
 * Lightweight counterpart of java.awt.Color. NONE stands for no color.
 */
public class Color
{
    /**
     * These take a packed ARGB int with alpha 0xFF, so they are opaque; the three-argument RGB
     * constructor below is opaque too.
     */
    public static final Color BLACK = new RGB(0xFF000000);
    public static final Color RED = new RGB(0xFFFF0000);
    public static final Color GREEN = new RGB(0xFF00FF00);
    public static final Color BLUE = new RGB(0xFF0000FF);
    public static final Color WHITE = new RGB(0xFFFFFFFF);
    public static final Color CYAN = new RGB(0xFF00FFFF);

    public static final Color DARKGRAY = new RGB( 64, 64, 64);
    public static final Color GRAY = new RGB( 128, 128, 128);
    public static final Color LIGHTGRAY = new RGB( 192, 192, 192);
    public static final Color MAGENTA = new RGB(255, 0, 255);
    public static final Color ORANGE = new RGB(255, 200, 0);
    public static final Color PINK = new RGB(255, 175, 175);
    public static final Color YELLOW = new RGB(255, 255, 0);
    public static final Color NONE = new Color();

    public static Color newInstance(int rgb)
    {
        // Tests only the top (alpha) byte: 0x00FF0000 gives NONE, while 0xFFFF0000 gives an opaque
        // red.
        if((rgb & 0xFF000000) == 0)
            return NONE;
        return new RGB(rgb);        
    }

    public static Color newInstance(java.awt.Color color)
    {
        if(color.getAlpha() == 0)
            return NONE;
        return new RGB(color);        
    }

    /**
     * Package-private, and RGB is private, so outside this package colors come only from the
     * constants and newInstance.
     */
    Color()
    {
    }

    public int getRGB()
    {
        return 0;
    }

    public String toString()
    {
        return "Color.NONE";
    }

    public java.awt.Color getAWTColor()
    {
        return null;
    }
    
    //
    // rgb wrapper
    //

    private static class RGB extends Color
    {
        private final java.awt.Color m_Color;

        public RGB(int rgb)
        {
            // The true flag keeps the alpha byte of rgb instead of forcing it to 0xFF.
            m_Color = new java.awt.Color(rgb, true);
        }

        public RGB(int red, int green, int blue)
        {
            m_Color = new java.awt.Color(red, green, blue);
        }

        public RGB(int red, int green, int blue, int alpha)
        {
            m_Color = new java.awt.Color(red, green, blue, alpha);
        }

        public RGB(java.awt.Color color)
        {
            // The AWT color is kept as given, not copied.
            m_Color = color;
        }

        public String toString()
        {
            return "Color.RGB(" + m_Color.getRGB() + ")";
        }


        public int getRGB()
        {
            return m_Color.getRGB();
        }
        
        public java.awt.Color getAWTColor()
        {
            return m_Color;
        }
    }
}
