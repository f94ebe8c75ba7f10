/*
 * Exposes one icon, loaded from under BASE when the class is first initialized.
 */
package com.alvator.icons;

import com.alvator.ui.ImageManager;

import javax.swing.Icon;

public class ArchIcons {
    public static final String BASE = "com/alvator/icons/arch/";
    public static final Icon FILESYSTEM = ImageManager.getIconResource(BASE + "filesystem.png");

}
