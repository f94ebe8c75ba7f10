package com.alvator.sax.util;

/** Resolves the keys of objects written once and referred to elsewhere. */
public interface EntityResolver {

	/** The key, or null when no object is known under it. */
	String getKey(String key);
}
