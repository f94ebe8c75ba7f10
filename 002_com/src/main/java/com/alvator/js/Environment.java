package com.alvator.js;

import org.mozilla.javascript.ScriptableObject;

/**
 * A scope of its own for the names a script defines, kept across runs while its owner holds it;
 * see JavaScriptEngine.pushScope.
 */
public class Environment extends ScriptableObject {

	private static final long serialVersionUID = 1L;

	public String getClassName() {
		return "Environment";
	}
}
