package com.alvator.arch.categorytype;

import com.alvator.ui.ImageManager;

import java.util.ResourceBundle;

/**
 * Sets m_Name and m_Icon itself rather than through the UIElement constructor, so the display
 * attribute, not the name, is the resource key.
 */
public class Category extends UIElement {

	/** Create a category. */
	public Category(String name, ResourceBundle resource){
		this(name,name,resource);
	}

	/** Create a category. */
	public Category(String name,String displayName, ResourceBundle resource){
		m_Name=name;
		m_DisplayName=displayName;
		try {
			// On a missing key the display name stays as given and no icon is set; the failure is
			// only printed.
			m_DisplayName= resource.getString(displayName);
			m_Icon= ImageManager.getIconResource(resource.getString(displayName+"-icon"));
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
	
	/** Get the name of a Category. */
	public String getName() {
		return m_Name;
	}


	/** Get the display name of the Category. */
	public String getRenderableName(){
		return m_DisplayName;
	}
	
	/** Get the display name of the Category. */
	public String toString(){
		return m_DisplayName;
	}	

	private String m_DisplayName;

	public static class Comparator implements java.util.Comparator<Category> {
		public int compare(Category c1, Category c2) {
			// Sorts by internal name, not by the localized display name.
			return c1.getName().compareTo(c2.getName());
		}
	};
}
