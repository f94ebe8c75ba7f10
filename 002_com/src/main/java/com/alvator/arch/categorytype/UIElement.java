/*
 * Holds the display name and icon for a key, both looked up in a resource bundle.
 */
package com.alvator.arch.categorytype;

import com.alvator.arch.IRenderable2;
import com.alvator.ui.ImageManager;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.Icon;

/**
* Object to hold name and icon in a resource bundle for particular locale
*/
public class UIElement implements IRenderable2
{
	protected String m_Name;
	protected Icon m_Icon;
	
	public UIElement(){}
	
	/**
	 * If the key itself is missing, the lookup throws, the trace is printed, and the raw key stays
	 * as the name with no icon. If only the "-icon" key is missing, the name is translated but the
	 * icon stays null.
	 */
	public UIElement(String name, ResourceBundle resource)
	{		
		assert(resource != null);
		m_Name = name;
		try
		{
			m_Name = resource.getString(name);
			m_Icon = ImageManager.getIconResource(resource.getString(name+"-icon")); 		
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();		
		}

	}
	
	public Icon getRenderableIcon()
	{
		return m_Icon;
	}

	public String getRenderableName()
	{
		return m_Name;
	}

	/* (non-Javadoc)
	 * @see com.alvator.arch.IRenderable2#getViewComponent()
	 */
	public Component getViewComponent()
	{
		return null;
	}
}
