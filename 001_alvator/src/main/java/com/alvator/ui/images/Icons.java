/*
 * Loads a fixed set of standard icons once, when the class is first used, each through
 * ImageManager.getIconResource from a file in one shared resource folder.
 */
package com.alvator.ui.images;

import com.alvator.ui.ImageManager;

import javax.swing.Icon;

public class Icons {

	/**
	 * Resource folder prefix for every icon below: BASE+"copy.png" names the file copy.png inside
	 * standardIcons/.
	 */
	public static final String BASE = "com/alvator/icons/standardIcons/";
	
	public static final Icon COPY = 
		ImageManager.getIconResource(BASE+"copy.png");
	public static final Icon CLOSE = 
		ImageManager.getIconResource(BASE+"close.png");
	public static final Icon PASTE = 
		ImageManager.getIconResource(BASE+"paste.png");
	public static final Icon CUT = 
		ImageManager.getIconResource(BASE+"cut.png");
	public static final Icon NEW = 
		ImageManager.getIconResource(BASE+"new.png");
	public static final Icon OPEN = 
		ImageManager.getIconResource(BASE+"open.png");
	public static final Icon PRINT = 
		ImageManager.getIconResource(BASE+"print.png");
	public static final Icon SAVE = 
		ImageManager.getIconResource(BASE+"save.png");
	public static final Icon SAVE_AS = 
		ImageManager.getIconResource(BASE+"save-as.png");
	public static final Icon PROPERTIES = 
		ImageManager.getIconResource(BASE+"properties.png");
}
