package com.alvator.arch;

import com.alvator.i18n.Bundle;

/**
 * ArchAction is the superclass for Actions whose resources come from the Arch bundle.
 **/

public abstract class ArchAction
 extends ElixirAction {
	/**
	 * Every subclass takes its resources from Bundle.ARCH under the given key.
	 */
	public ArchAction(String key) {
		super(Bundle.ARCH, key);
	}
}
