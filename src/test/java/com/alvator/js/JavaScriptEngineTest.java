/*
 * Tests the Rhino-based engines. JavaScriptEngine runs code in whichever Environment is pushed as
 * the current scope, so names defined in one environment are not seen in another. It imports
 * scripts through a resolver set on the class. LocalJavaScriptEngine validates code, reporting
 * through an ErrorReporter the caller supplies.
 */
package com.alvator.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;

import org.junit.Test;
import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;

public class JavaScriptEngineTest {

	@Test
	public void namesStayInTheirEnvironmentAndScriptsImportThroughTheResolver() throws Exception {
		JavaScriptEngine engine = new JavaScriptEngine();
		Environment one = new Environment();
		engine.pushScope(one);
		// Definitions land in the pushed Environment, and pushing it again later brings x and
		// twice back.
		engine.execute("one", "var x = 6; function twice(n) { return 2 * n; }");
		engine.popScope();
		engine.pushScope(new Environment());
		assertEquals("undefined", engine.evaluate("other", "typeof x"));
		engine.popScope();
		engine.pushScope(one);
		assertEquals(12, ((Number) engine.evaluate("one", "twice(x)")).intValue());
		// JavaScript undefined comes back as null.
		assertNull(engine.evaluate("one", "undefined"));
		// A Java object made in script is returned as itself, not as a wrapper.
		assertEquals(StringBuilder.class, engine.evaluate("one", "new java.lang.StringBuilder('a')").getClass());

		// The resolver is set on the class, not on the engine, and maps a script name to a Reader,
		// or to null when there is none.
		JavaScriptEngine.setResolver(name -> name.equals("/lib/seven.js") ? new StringReader("var seven = 7;") : null);
		// The imported script runs in the current scope, so seven is visible there and 7 * 6 = 42.
		assertEquals(42, ((Number) engine.evaluate("one", "importScript('/lib/seven.js'); seven * x")).intValue());
		try {
			engine.evaluate("one", "importScript('/lib/none.js')");
			fail();
		} catch (ScriptException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().startsWith("No script /lib/none.js"));
		}
		try {
			engine.evaluate("broken", "var y = 1;\ny +* 2");
			fail();
		} catch (ScriptException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains("broken#2"));
		}
	}

	@Test
	public void validateReportsASyntaxErrorWithoutRunning() {
		LocalJavaScriptEngine engine = new LocalJavaScriptEngine();
		final int[] line = new int[1];
		engine.setErrorReporter(new ErrorReporter() {
			public void warning(String message, String name, int l, String source, int offset) {
			}

			public void error(String message, String name, int l, String source, int offset) {
				line[0] = l;
			}

			public EvaluatorException runtimeError(String message, String name, int l, String source, int offset) {
				return new EvaluatorException(message, name, l, source, offset);
			}
		});
		try {
			// validate only compiles the code, so the exit call never runs; if it did, the test
			// JVM would end.
			engine.validate("ok", "var never = java.lang.System.exit(1);");
			try {
				engine.validate("bad", "var a = 1;\nvar = 2;");
				fail();
			} catch (EvaluatorException ex) {
				assertEquals(2, line[0]);
			}
		} finally {
			// dispose runs whether or not the assertions pass.
			engine.dispose();
		}
	}
}
