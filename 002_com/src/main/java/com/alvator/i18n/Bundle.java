package com.alvator.i18n;

import com.alvator.ui.ImageManager;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;

import org.apache.log4j.Logger;

/**
 * The shared bundles: ARCH (the designer's texts, action keys and icon paths), BASE (page
 * navigation and printing) and ARCH_MAP, which sets the texts of named objects from the ARCH keys
 * "&lt;prefix&gt;&lt;name&gt;.&lt;property&gt;", e.g. "SaveAnyChanges.ok.text".
 */
public class Bundle
{
	public static final ResourceBundle ARCH = load("com/alvator/i18n/arch");
	public static final ResourceBundle BASE = load("i18n/base");
	public static final Bundle ARCH_MAP = new Bundle(ARCH);

	public Bundle(ResourceBundle rb)
	{
		m_Bundle = rb;
	}

	public String getString(String key)
	{
		return m_Bundle.getString(key);
	}

	/**
	 * Sets the properties of every named component in the container, the container included, from
	 * the keys prefix + name + "." + property.
	 */
	public void injectComponents(String prefix, Container container)
	{
		injectObject(prefix, container, container.getName());
		for (Component c : container.getComponents())
		{
			if (c instanceof Container)
				injectComponents(prefix, (Container) c);
			else
				injectObject(prefix, c, c.getName());
		}
	}

	/**
	 * Sets the properties of one object from the keys [prefix] + name + "." + property, each through
	 * its setter taking a String, an Icon (the value is the image path), an int or a char.
	 */
	public void injectObject(Object prefix, Object target, String name)
	{
		if (name == null)
			return;
		String start = (prefix == null ? "" : prefix.toString()) + name + ".";
		for (Enumeration<String> e = m_Bundle.getKeys(); e.hasMoreElements();)
		{
			String key = e.nextElement();
			if (key.startsWith(start) && key.indexOf('.', start.length()) < 0)
				set(target, key.substring(start.length()), m_Bundle.getString(key));
		}
	}

	private static void set(Object target, String property, String value)
	{
		String setter = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
		for (Method m : target.getClass().getMethods())
		{
			if (!m.getName().equals(setter) || m.getParameterTypes().length != 1)
				continue;
			Class<?> type = m.getParameterTypes()[0];
			try
			{
				if (type == String.class)
					m.invoke(target, value);
				else if (type == Icon.class)
					m.invoke(target, ImageManager.getIconResource(value));
				else if (type == int.class && value.length() == 1)
					m.invoke(target, (int) Character.toUpperCase(value.charAt(0)));
				else if (type == char.class)
					m.invoke(target, value.charAt(0));
				else
					continue;
				return;
			}
			catch (Exception ex)
			{
				m_Log.warn("Can't set " + property + " of " + target, ex);
			}
		}
	}

	private static ResourceBundle load(String name)
	{
		try
		{
			return ResourceBundle.getBundle(name, Locale.getDefault(), Bundle.class.getClassLoader());
		}
		catch (MissingResourceException ex)
		{
			m_Log.error("Bundle " + name + " not found", ex);
			throw ex;
		}
	}

	private static final Logger m_Log = Logger.getLogger(Bundle.class);
	private final ResourceBundle m_Bundle;
}
