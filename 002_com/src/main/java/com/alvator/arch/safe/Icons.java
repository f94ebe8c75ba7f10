package com.alvator.arch.safe;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;

import javax.swing.Icon;

/**
 * Icon factory.
 */
public class Icons 
{
	/**
	 * Safe icon.
	 */
	static final public Icon SAFE = I18NUtil.getIcon(Bundle.ARCH, "Safe");
}
