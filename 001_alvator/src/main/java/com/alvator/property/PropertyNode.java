/*
 * Gives tree nodes their defaults: no children, type NONE, a null value, editable, and a setValue
 * that stores nothing; subclasses override what applies to them.
 */
package com.alvator.property;

import com.alvator.i18n.Name;

import java.io.Serializable;

public abstract class PropertyNode implements Serializable {

	public abstract Name getName();
	
	public abstract String getLabel();
	
	public int getChildCount() { return 0; }
	
	public PropertyNode getChild(int idx) {
		return null;
	}
	
	public PropertyType getType() { return PropertyType.NONE; }
	
    public Object getValue() { return null; }
	
	public boolean isEditable() { return true; }
	
	public void setValue(Object obj) { }
	
	/** Default non-expandable */
	public boolean isExpanded() { return false; }
}
