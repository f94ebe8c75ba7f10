package com.alvator.i18n;

import java.util.Enumeration;
import java.util.ResourceBundle;

/** A bundle that answers from the one it wraps. */
public class RBWrapper extends ResourceBundle
{
	public RBWrapper(ResourceBundle rb)
	{
		m_Bundle = rb;
	}

	protected Object handleGetObject(String key)
	{
		return m_Bundle.containsKey(key) ? m_Bundle.getObject(key) : null;
	}

	public Enumeration<String> getKeys()
	{
		return m_Bundle.getKeys();
	}

	private final ResourceBundle m_Bundle;
}
