package com.alvator.js;

/**
 * The script engine of the designer. Only its resolver of imported scripts is here so far: the
 * evaluating members belong to the JavaScript file type's work.
 */
public class JavaScriptEngine {

	public static void setResolver(IScriptResolver resolver) {
		s_Resolver = resolver;
	}

	private static volatile IScriptResolver s_Resolver;
}
