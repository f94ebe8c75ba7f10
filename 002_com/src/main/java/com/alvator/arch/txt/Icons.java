/*
 * Holds the text file icon, loaded once from the ARCH bundle under "Txt".
 */
package com.alvator.arch.txt;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;

import javax.swing.Icon;

public class Icons
{
	public static final Icon TXT = I18NUtil.getIcon(Bundle.ARCH, "Txt");
}
