package com.alvator.js;

import java.io.Reader;

/** Finds the text of a script by name, or gives null. */
public interface IScriptResolver
{
	public Reader getReader(String name);
}
