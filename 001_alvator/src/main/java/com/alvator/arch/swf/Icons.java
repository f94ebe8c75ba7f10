package com.alvator.arch.swf;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;

import javax.swing.Icon;

/**
 * Convenient access point for icons
 */
public class Icons
{
    /**
     * Loaded once when the class initialises, so every user shares the same icon instance.
     */
    public static final Icon SWF = I18NUtil.getIcon(Bundle.ARCH, "SWF");
}
