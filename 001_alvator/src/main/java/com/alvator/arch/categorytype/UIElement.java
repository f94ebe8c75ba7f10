package com.alvator.arch.categorytype;

import com.alvator.ui.IRenderable;
import com.alvator.ui.ImageManager;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.Icon;

/**
 *  Base class for an Element of the UI which has a rendering. Exemple : a plugin.
 * It is usefull for representing in a JList or oter an object with a a presentation and eventually an icon.
 *
 */
public class UIElement implements IRenderable {
	
	/** Create an empty UIElement. */
	public UIElement() {

	}
	
	/** Create an UIElement. */
	public UIElement(String name, ResourceBundle resource) {
		// Checked only with assertions enabled; otherwise a null resource throws
		// NullPointerException, which is caught below.
		assert resource != null;
		m_Name= name;
		try {
			// A missing key leaves the key itself as m_Name, and a missing icon key leaves m_Icon
			// null; both failures are only printed.
			m_Name= resource.getString(name);
			m_Icon= ImageManager.getIconResource(resource.getString(name+"-icon"));
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		
	}

	/** Get the default Rendering Icon. */
	public Icon getRenderableIcon() {
		return m_Icon;
	}
	
	/** Get the display name of this element. */
	public String getRenderableName() {
		return m_Name;
	}
	
	/** Null. classes which wants to have visualization should override this method.*/
	public Component getViewComponent(){
		return null;
	}
	
	protected String m_Name;
	protected Icon m_Icon;


}
