package com.alvator.arch.categorytype;

import java.util.ResourceBundle;

public class Type extends UIElement {
	
	public Type(String name, ResourceBundle resource) {
		// The display name comes from the resource bundle; m_TypeName keeps the raw key for
		// lookups.
		super(name,resource);
		m_TypeName=name;
	}
	
	/**Get the name of a type */
	public String getTypeName(){
		return m_TypeName;
	}
	
	private String m_TypeName;
	
	public static class Comparator implements java.util.Comparator<Type> {
		public int compare(Type c1, Type c2) {
			// Sorts by display name, which is the key itself when the resource key was missing.
			return c1.getRenderableName().compareTo(c2.getRenderableName());
		}
	};

}
