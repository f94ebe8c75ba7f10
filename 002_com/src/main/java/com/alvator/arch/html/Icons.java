/*
 * Holds the HTML icon, loaded once from the ARCH bundle at class initialisation.
 */
package com.alvator.arch.html;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;

import javax.swing.Icon;

public class Icons
{
	public final static Icon HTML = I18NUtil.getIcon(Bundle.ARCH, "HTML");
}
