package com.alvator.js;

import java.io.Reader;

/**
 * Finds the text of a script that another script imports by name.
 */
public interface IScriptResolver {

	/** The script's text, or null when there is none of that name. */
	public Reader getReader(String name);
}
