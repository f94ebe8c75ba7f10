package org.jvnet.substance.theme;

import org.jvnet.substance.utils.AbstractTraitInfo;

/** Stand-in for Substance 4 (see SubstanceLookAndFeel): a theme's class. */
public class ThemeInfo extends AbstractTraitInfo {

	public ThemeInfo(String className) {
		super(className);
	}
}
