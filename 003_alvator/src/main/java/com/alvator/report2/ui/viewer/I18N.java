/*
 * Loads the viewer's localized strings once; VIEWER is null when loading fails, so callers check
 * it.
 */
package com.alvator.report2.ui.viewer;

import java.util.ResourceBundle;

/**
 * ResourceBundles.
 */
public class I18N 
{
	public static final ResourceBundle VIEWER;

	static 
	{
		ResourceBundle b = null;
		try 
		{
			b = ResourceBundle.getBundle("i18n/viewer");
		} 
		catch (Throwable t) 
		{
			// ignore
		}
		VIEWER = b;
	}
}
