package com.alvator.js;

import java.io.IOException;
import java.io.Reader;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * The global scope of an engine: the standard objects, Java packages and importScript(path), which
 * runs a script that the resolver finds by its path in the scope of the caller.
 */
public class Global extends ImporterTopLevel {

	private static final long serialVersionUID = 1L;

	public Global(Context cx) {
		super(cx);
		defineFunctionProperties(new String[] { "importScript" }, Global.class, ScriptableObject.DONTENUM);
	}

	public static Object importScript(Context cx, Scriptable thisObj, Object[] args, Function funObj)
		throws IOException {
		String path = Context.toString(args.length > 0 ? args[0] : null);
		IScriptResolver resolver = JavaScriptEngine.getResolver();
		Reader reader = resolver == null ? null : resolver.getReader(path);
		if (reader == null)
			throw Context.reportRuntimeError("No script " + path);
		try {
			return cx.evaluateReader(ScriptableObject.getTopLevelScope(thisObj), reader, path, 1, null);
		} finally {
			reader.close();
		}
	}
}
