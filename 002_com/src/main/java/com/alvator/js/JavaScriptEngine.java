package com.alvator.js;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

/**
 * The script engine of the designer, over Rhino. Scripts run in the scope on top of a stack of
 * pushed environments; below them is the engine's global scope.
 */
public class JavaScriptEngine {

	public JavaScriptEngine() {
		Context cx = Context.enter();
		try {
			m_Global = new Global(cx);
		} finally {
			Context.exit();
		}
	}

	/** The engine shared by the designer's views and console. */
	public static synchronized JavaScriptEngine getInstance() {
		if (s_Instance == null)
			s_Instance = new JavaScriptEngine();
		return s_Instance;
	}

	public static void setResolver(IScriptResolver resolver) {
		s_Resolver = resolver;
	}

	static IScriptResolver getResolver() {
		return s_Resolver;
	}

	/** The engine sets no security controller, so scripts of the system run with no security domain. */
	public static Object getSystemCodeSource() {
		return null;
	}

	/** The scope scripts run in now: the last pushed environment, else the global scope. */
	public Scriptable getScope() {
		return m_Scopes.isEmpty() ? m_Global : m_Scopes.get(m_Scopes.size() - 1);
	}

	public void pushScope() {
		pushScope(new Environment());
	}

	/** Names the script defines go into env; it sees the scope that was current before. */
	public void pushScope(Environment env) {
		env.setPrototype(getScope());
		env.setParentScope(null);
		m_Scopes.add(env);
	}

	public void popScope() {
		m_Scopes.remove(m_Scopes.size() - 1);
	}

	public Object evaluate(String name, String code) throws ScriptException {
		return evaluate(name, code, getSystemCodeSource());
	}

	/** The value of the script's last statement: Java objects unwrapped, undefined as null. */
	public Object evaluate(String name, String code, Object codeSource) throws ScriptException {
		Context cx = enter();
		try {
			Object ret = cx.evaluateString(getScope(), code, name, 1, codeSource);
			if (ret instanceof Wrapper)
				return ((Wrapper) ret).unwrap();
			return ret instanceof Undefined ? null : ret;
		} catch (RhinoException ex) {
			throw new ScriptException(ex);
		} finally {
			Context.exit();
		}
	}

	public void execute(String name, String code) throws ScriptException {
		evaluate(name, code);
	}

	public Logger getLog() {
		return s_Log;
	}

	public void dispose() {
		m_Scopes.clear();
	}

	protected Context enter() {
		Context cx = Context.enter();
		cx.setLanguageVersion(Context.VERSION_ES6);
		return cx;
	}

	private static JavaScriptEngine s_Instance;
	private static volatile IScriptResolver s_Resolver;
	private static final Logger s_Log = Logger.getLogger("JavaScript");
	private final Global m_Global;
	private final List<Scriptable> m_Scopes = new ArrayList<Scriptable>();
}
