package com.alvator.js;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;

/**
 * An engine with a global scope of its own, for checking a script or listing what a scope holds
 * without touching the shared engine. It is for the thread that makes it, which is in a Rhino
 * Context until dispose, so that its scope's members can be read outside a script too.
 */
public class LocalJavaScriptEngine extends JavaScriptEngine {

	public LocalJavaScriptEngine() {
		enter();
	}

	public void dispose() {
		super.dispose();
		Context.exit();
	}

	public void setErrorReporter(ErrorReporter reporter) {
		m_Reporter = reporter;
	}

	/** Compiles the code without running it; a syntax error goes to the reporter and is thrown. */
	public void validate(String name, String code) throws EvaluatorException {
		Context cx = enter();
		try {
			if (m_Reporter != null)
				cx.setErrorReporter(m_Reporter);
			cx.compileString(code, name, 1, null);
		} finally {
			Context.exit();
		}
	}

	private ErrorReporter m_Reporter;
}
