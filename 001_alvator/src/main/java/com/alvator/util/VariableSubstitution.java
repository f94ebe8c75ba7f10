/*
 * Replaces ${name} references in a string with values looked up through a callback, which may be
 * backed by a plain map. substitute first collects the reference texts with findParameters,
 * honouring backslash escapes. buildResult then replaces each one whose lookup is not null and
 * leaves the rest as written.
 */
package com.alvator.util;

import com.alvator.util.StringUtil;
import com.alvator.arch.param.Substitution;
import com.alvator.util.StringStepper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VariableSubstitution {

	// CLASS METHODS ===========================================================

	/**
	 * Replace all ${var} with the values from the given callback.
	 */
	public static String substitute(String s, ICallback c) {
		VariableSubstitution vs = new VariableSubstitution(c);
		return vs.substitute(s);
	}

	/**
	 * Replace all ${var} with the values from the given map.
	 */
	public static String substitute(String s, Map<String, String> map) {
		VariableSubstitution vs = new VariableSubstitution(map);
		return vs.substitute(s);
	}

	// CONSTRUCTORS ============================================================

	public VariableSubstitution(Map<String, String> map) {
		this(new MapCallback(map));
	}
	
	public VariableSubstitution(ICallback callback) {
		m_Callback = callback;
	}

	// MEMBER METHODS ==========================================================

	public String substitute(String source) {
		if (source == null) return null;
		// The scan and the result both work on the text returned by Substitution.stripComments,
		// not on the raw source.
		source = Substitution.stripComments(source);
		if (source.indexOf('$') < 0) return source;
		String[] params = findParameters(source);
		if (params.length == 0) return source;
		return buildResult(source, params);
	}

	// PRIVATE METHODS =========================================================

	private String getSetting(String key) {
		return m_Callback.getValue(key);
	}

	private String[] findParameters(String s) {
		StringStepper ss = new StringStepper(s);
		List<String> list = new ArrayList<String>();
		char c, d;
		while (true) {
			c = ss.getChar();
			if (c == 0) break;
			// A backslash skips itself and the following character, so \${x} is not collected.
			if (c == '\\') {
				ss.advance();
				ss.advance();
			}
			else if (c == '$') {
				ss.advance();
				d = ss.getChar();
				// A '$' not followed by '{' has already been stepped past, so scanning resumes at
				// the next character.
				if (d != '{') continue;
				ss.advance();
				int start = ss.getIndex();
				while (ss.getChar().charValue() != '}' && ss.getChar().charValue() != 0) {
					// Inside the braces a backslash also skips the next character, so an escaped
					// '}' does not end the name.
					if (ss.getChar().charValue() == '\\') ss.advance();
					ss.advance();
				}
				// Unterminated reference: stop scanning
				if (ss.getChar().charValue() == 0) break;
				int stop = ss.getIndex();
				// For "a${b}", start is 3 and stop is 4, so the substring from 1 to 5 is "${b}",
				// braces included.
				list.add(s.substring(start - 2, stop + 1));
			}
			else
				ss.advance();
		}
		String ret[] = new String[list.size()];
		list.toArray(ret);
		return ret;
	}

	private String buildResult(String s, String keys[]) {
		String ret = s;
		for (int i = 0; i < keys.length; i++) {
			// Drops the leading "${" and trailing "}", so "${b}" looks up key "b".
			String key = keys[i].substring(2, keys[i].length() - 1);
			String value = getSetting(key);
			// A null value leaves the reference text in the result unchanged.
			if (value != null)
				ret = StringUtil.findAndReplace(ret, keys[i], value);
		}

		return ret;
	}

	// PRIVATE MEMBER DATA =====================================================

	private ICallback m_Callback;

	// PUBLIC INTERFACES ===========================================================

	public interface ICallback {
		String getValue(String key);
	}

	// PRIVATE CLASSES =========================================================

	private static class MapCallback implements ICallback {

		public MapCallback(Map<String, String> map) {
			m_Map = map;
		}

		public String getValue(String key) {
			return m_Map.get(key);
		}

		// PRIVATE MEMBER DATA =====================================================

		private Map<String, String> m_Map;
	}
}
