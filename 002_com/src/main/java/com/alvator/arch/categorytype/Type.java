package com.alvator.arch.categorytype;

import java.util.ResourceBundle;

/**
 * Type is extension of UIElement that represent a type in a category
 */
public class Type extends UIElement
{
	private String m_Name;
	
	public Type(String name, ResourceBundle resource)
	{
		super(name, resource);
		m_Name = name;
	}
		
	public String getName()
	{
		return m_Name;
	}
	
	/**
	 * Orders by key name, not by the localised label that is shown.
	 */
	public static class Comparator implements java.util.Comparator<Type>
	{
		public int compare(Type c1, Type c2)
		{
			return c1.getName().compareTo(c2.getName());
		}
	}
}
