package com.alvator.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * The Icons class provides access to a cache of commonly used icons and methods
 * to generate a small number of some icons. The icons are stored statically
 * so that the same icon instances are reused.
 */
public class Icons {
    private final static Plus PLUS = new Plus();
    private final static Minus MINUS = new Minus();
    private final static Null NULL = new Null();

    /**
     * Keyed by Color equality, so equal colours share one icon. The map is filled from the
     * ColourIcon constructor and never cleared.
     */
    static Map<Color, Icon> m_ColourIcons = new HashMap<>();

    /**
     * Return the plus icon.
     */
    public static Icon getPlus() {
        return PLUS;
    }

    /**
     * Return the minus icon.
     */
    public static Icon getMinus() {
        return MINUS;
    }

    /**
     * Return a blank or null icon.
     */
    public static Icon getNull() {
        return NULL;
    }

    /**
     * Return a colour icon for the specified colour.
     *
     * @param c The initial colour.
     */
    public static Icon getColourIcon(Color c) {
        Icon icon = m_ColourIcons.get(c);
        // A new ColourIcon registers itself in m_ColourIcons, so the next call with an equal
        // colour returns this instance.
        if (icon == null) { icon = new ColourIcon(c); }
        return icon;
    }

    /**
     * Return a pseudo icon for indenting.
     *
     * @param width The width for indenting equivelent to the width of an icon.
     */
    public static Icon getIndentIcon(int width) {
        // Not cached: each call returns a new instance.
        return new IndentIcon(width);
    }

    public static Icon getTreeCollapsedIcon() {
        return UIManager.getIcon("Tree.collapsedIcon");
    }

    public static Icon getTreeExpandedIcon() {
        return UIManager.getIcon("Tree.expandedIcon");
    }

    private static class IndentIcon implements Icon {
        private int m_Width;

        public IndentIcon(int width) {
            m_Width = width;
        }

        public int getIconWidth() { return m_Width; }
        /**
         * Height 1 keeps the pseudo icon from adding vertical space, so only its width takes
         * effect.
         */
        public int getIconHeight() { return 1; }
        public void paintIcon(Component c, Graphics g, int x, int y) { }
    }

    private static class ColourIcon implements Icon {
        private Color m_Colour;

        public ColourIcon(Color c) {
            m_Colour = c;
            // Registration happens here rather than in getColourIcon, so constructing a ColourIcon
            // always caches it.
            m_ColourIcons.put(c, this);
        }

        public int getIconWidth() { return 8; }
        public int getIconHeight() { return 8; }
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(m_Colour);
            g.fillRect(x, y, 8, 8);
            g.setColor(Color.black);
            // drawRect covers width+1 by height+1 pixels, so the outline spans 9x9 and extends one
            // pixel past the fill.
            g.drawRect(x, y, 8, 8);
        }
    }

    private static class Null implements Icon {
        public int getIconWidth() { return 6; }
        public int getIconHeight() { return 6; }
        public void paintIcon(Component c, Graphics g, int x, int y) { }
    }

    private static class Minus implements Icon {
        public int getIconWidth() { return 6; }
        public int getIconHeight() { return 6; }
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(Color.black);
            // The horizontal bar runs from x to x+4 on row y+2, within the 6x6 bounds.
            g.drawLine(x, y + 2, x + 4, y + 2);
        }
    }

    private static class Plus implements Icon {
        public int getIconWidth() { return 6; }
        public int getIconHeight() { return 6; }
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(Color.black);
            // The vertical bar crosses the horizontal one at (x+2, y+2), giving a centred 5-pixel
            // cross.
            g.drawLine(x + 2, y, x + 2, y + 4);
            g.drawLine(x, y + 2, x + 4, y + 2);
        }
    }
}
