/*
 * Loads, once when the class is initialised, the icons the repository tree shows for local and JAR
 * file systems and for files, each from a PNG in the BASE class path folder.
 */
package com.alvator.icons;

import com.alvator.ui.ImageManager;

import javax.swing.Icon;

/**
 * Icons of file systems and files in the repository tree.
 */
public class FileIcons {
    public static final String BASE = "com/alvator/icons/file/";
    public static final Icon LOCAL_FILESYSTEM = ImageManager.getIconResource(BASE + "local-filesystem.png");
    public static final Icon JAR_FILESYSTEM = ImageManager.getIconResource(BASE + "jar-filesystem.png");
    public static final Icon UNKNOWN_FILE = ImageManager.getIconResource(BASE + "unknown-file.png");
    public static final Icon GLINT_FILE = ImageManager.getIconResource(BASE + "glint-file.png");
}
