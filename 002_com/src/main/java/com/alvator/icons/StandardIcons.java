/*
 * Loads a fixed set of PNG icons from resource paths under BASE into shared constants. lookup
 * resolves names prefixed with "icon:" against that same folder, asking ImageManager again on each
 * call. error builds a variant of any icon by layering ERROR_OVERLAY over it.
 */
package com.alvator.icons;

import com.alvator.ui.ImageManager;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class StandardIcons {
    /**
     * Ends with a slash because each file name is appended directly, giving for example
     * com/alvator/icons/standardIcons/class.png.
     */
    public static final String BASE = "com/alvator/icons/standardIcons/";
    /**
     * Every constant is loaded once, during class initialization, in declaration order.
     */
    public static final Icon CLASS = ImageManager.getIconResource(BASE + "class.png");
    public static final Icon CLEAR = ImageManager.getIconResource(BASE + "clear.png");
    public static final Icon CLOSE = ImageManager.getIconResource(BASE + "close.png");
    public static final Icon COLOR = ImageManager.getIconResource(BASE + "color.png");
    public static final Icon COPY = ImageManager.getIconResource(BASE + "copy.png");
    public static final Icon CUT = ImageManager.getIconResource(BASE + "cut.png");
    public static final Icon CONSOLE = ImageManager.getIconResource(BASE + "console.png");
    public static final Icon DEFAULT_WIZARD_IMAGE = ImageManager.getIconResource(BASE + "default-wizard-image.png");
    public static final Icon DELETE = ImageManager.getIconResource(BASE + "delete.png");
    public static final Icon DOTS = ImageManager.getIconResource(BASE + "dots.png");
    public static final Icon DOWN = ImageManager.getIconResource(BASE + "down.png");
    public static final Icon ERROR_OVERLAY = ImageManager.getIconResource(BASE + "error-overlay.png");
    public static final Icon FIND = ImageManager.getIconResource(BASE + "find.png");
    public static final Icon FOLDER = ImageManager.getIconResource(BASE + "folder.png");
    public static final Icon FONT = ImageManager.getIconResource(BASE + "font.png");
    public static final Icon FORMAT = ImageManager.getIconResource(BASE + "format.png");
    public static final Icon GLOBAL_PROPERTIES = ImageManager.getIconResource(BASE + "global-properties.png");
    public static final Icon GREEN_TICK = ImageManager.getIconResource(BASE + "green-tick.png");
    public static final Icon HELP = ImageManager.getIconResource(BASE + "help.png");
    public static final Icon HOME = ImageManager.getIconResource(BASE + "home.png");
    public static final Icon LEFT = ImageManager.getIconResource(BASE + "left.png");
    public static final Icon LEFT_ALL = ImageManager.getIconResource(BASE + "left-all.png");
    public static final Icon NEW = ImageManager.getIconResource(BASE + "new.png");
    public static final Icon OPEN = ImageManager.getIconResource(BASE + "open.png");
    public static final Icon PADLOCK = ImageManager.getIconResource(BASE + "padlock.png");
    public static final Icon PASTE = ImageManager.getIconResource(BASE + "paste.png");
    public static final Icon POSITION = ImageManager.getIconResource(BASE + "position.png");
    public static final Icon PREVIEW = ImageManager.getIconResource(BASE + "preview.png");
    public static final Icon PRINT = ImageManager.getIconResource(BASE + "print.png");
    public static final Icon PROPERTIES = ImageManager.getIconResource(BASE + "properties.png");
    public static final Icon REFRESH = ImageManager.getIconResource(BASE + "refresh.png");
    public static final Icon RIGHT = ImageManager.getIconResource(BASE + "right.png");
    public static final Icon RIGHT_ALL = ImageManager.getIconResource(BASE + "right-all.png");
    public static final Icon SAVE_AS = ImageManager.getIconResource(BASE + "save-as.png");
    public static final Icon SAVE = ImageManager.getIconResource(BASE + "save.png");
    public static final Icon UP = ImageManager.getIconResource(BASE + "up.png");
    public static final Icon TABLE = ImageManager.getIconResource(BASE + "table.png");
    public static final Icon ZOOM_IN = ImageManager.getIconResource(BASE + "zoom-in.png");
    public static final Icon ZOOM_OUT = ImageManager.getIconResource(BASE + "zoom-out.png");

    /**
     * Get the Icon instance for a given icon text.
     *
     * @param iconName
     *   The icon file name prefixed with "icon:", loaded from BASE.
     *
     * @return
     *   The Icon instance for the given name, or null if the name
     *   does not start with "icon:".
     */
    public static Icon lookup(final String iconName) {

        // Only names with the exact "icon:" prefix resolve; any other string returns null, and a
        // null name throws NullPointerException.
        if(iconName.startsWith("icon:")){
            // The lazy .*? matches nothing past the prefix, so the split removes just "icon:":
            // "icon:save.png" becomes ["", "save.png"]. A bare "icon:" yields an empty array, so
            // index 1 throws ArrayIndexOutOfBoundsException.
            String[] tmpStrArr =  iconName.split("^icon:.*?");
            // The remainder is a path relative to BASE, so "icon:save.png" loads the same file as
            // SAVE.
            return ImageManager.getIconResource(BASE + tmpStrArr[1]);
        } else{
            return null;
        }

    }

    /**
     * Draw the error overlay on top of the given icon.
     */
    public static Icon error(Icon icon) {
        // Each call returns a new wrapper that takes its size from icon and draws the overlay over
        // it.
        return new CompositeIcon(icon, ERROR_OVERLAY);
    }

    /**
     * Stacks two icons at one origin; only the first sets the size reported to layout.
     */
    private static class CompositeIcon implements Icon {
        private Icon m_Icon1;
        private Icon m_Icon2;

        public CompositeIcon(Icon icon1, Icon icon2) {
            m_Icon1 = icon1;
            m_Icon2 = icon2;
        }

        /**
         * Width and height come from m_Icon1 alone, so a larger m_Icon2 gets no extra space.
         */
        public int getIconWidth() {
            return m_Icon1.getIconWidth();
        }

        public int getIconHeight() {
            return m_Icon1.getIconHeight();
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            // m_Icon1 is painted first so m_Icon2 lands on top of it at the same x and y.
            m_Icon1.paintIcon(c, g, x, y);
            m_Icon2.paintIcon(c, g, x, y);
        }
    }
}
