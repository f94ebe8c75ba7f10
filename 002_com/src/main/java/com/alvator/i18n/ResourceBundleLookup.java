package com.alvator.i18n;

import com.alvator.util.VariableSubstitution;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Resolves ${key} references against a bundle; an unknown key gives null. */
public class ResourceBundleLookup implements VariableSubstitution.ICallback
{
	public ResourceBundleLookup(ResourceBundle rb)
	{
		m_Bundle = rb;
	}

	public String getValue(String key)
	{
		try
		{
			return m_Bundle.getString(key);
		}
		catch (MissingResourceException ex)
		{
			return null;
		}
	}

	private final ResourceBundle m_Bundle;
}
