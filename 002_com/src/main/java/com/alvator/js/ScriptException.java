package com.alvator.js;

import org.mozilla.javascript.RhinoException;

/**
 * A script failed to compile or to run; the message names the script and line.
 */
public class ScriptException extends Exception {

	private static final long serialVersionUID = 1L;

	public ScriptException(RhinoException cause) {
		super(cause.getMessage(), cause);
	}
}
