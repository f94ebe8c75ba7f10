package org.jvnet.substance.skin;

import org.jvnet.substance.utils.AbstractTraitInfo;

/** Stand-in for Substance 4 (see SubstanceLookAndFeel): a skin's class. */
public class SkinInfo extends AbstractTraitInfo {

	public SkinInfo(String className) {
		super(className);
	}
}
