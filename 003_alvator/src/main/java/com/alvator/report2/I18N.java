/*
 * Loads the i18n/erd bundle for the default locale at class load.
 */
package com.alvator.report2;

import java.util.ResourceBundle;

/**
 * ResourceBundles.
 */
public class I18N
{
	public static final ResourceBundle ERD = ResourceBundle.getBundle("i18n/erd");
}
