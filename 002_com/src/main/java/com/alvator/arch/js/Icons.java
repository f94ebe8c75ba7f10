/*
 * Holds the JavaScript icon, loaded once from the ARCH bundle at class initialisation.
 */
package com.alvator.arch.js;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;

import javax.swing.Icon;

public class Icons
{
	public final static Icon JAVASCRIPT = 
		I18NUtil.getIcon(Bundle.ARCH, "JavaScript");
}
