package com.alvator.arch.param;

/**
 * Text handling shared by the ${...} substitutions.
 */
public class Substitution {

	/** The text without its comments, each from slash-star to the next star-slash (or the end). */
	public static String stripComments(String s) {
		int start = s.indexOf("/*");
		if (start < 0) return s;
		StringBuilder sb = new StringBuilder();
		int from = 0;
		while (start >= 0) {
			sb.append(s, from, start);
			int end = s.indexOf("*/", start + 2);
			from = end < 0 ? s.length() : end + 2;
			start = s.indexOf("/*", from);
		}
		return sb.append(s.substring(from)).toString();
	}
}
