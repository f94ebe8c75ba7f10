package com.alvator.sax.util;

import java.util.HashMap;
import java.util.Map;

/** Keeps the objects of one document by key. */
public class LocalEntityResolver implements EntityResolver {

	public void setObject(String key, Object obj) {
		m_Objects.put(key, obj);
	}

	public String getKey(String key) {
		return m_Objects.containsKey(key) ? key : null;
	}

	private final Map<String, Object> m_Objects = new HashMap<String, Object>();
}
