package com.alvator.i18n;

import com.alvator.ui.ImageManager;

import java.awt.Image;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class I18NUtil
{
	/** The key's text with {0}, {1}... filled from args. */
	public static String getString(ResourceBundle rb, String key, Object[] args)
	{
		return MessageFormat.format(rb.getString(key), args);
	}

	/** The image whose class path the key holds; a blank icon when it can't be read. */
	public static ImageIcon getIcon(ResourceBundle rb, String key)
	{
		Image image = ImageManager.getImageResource(rb.getString(key));
		return image != null ? new ImageIcon(image) : new ImageIcon();
	}
}
