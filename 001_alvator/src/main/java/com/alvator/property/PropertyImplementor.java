package com.alvator.property;

import com.alvator.i18n.Name;

/** Holds the indexed properties that Property objects read and write. */
public interface PropertyImplementor {

	Name getPropertyName(int idx);

	Object getPropertyValue(int idx);

	/** A null value removes the local value, so the style's value shows again. */
	void setPropertyValue(int idx, Object value);

	PropertyType getPropertyType(int idx);

	/** Is the value set locally, rather than taken from the style? */
	boolean isLocalPropertyValue(int idx);

	boolean isPropertyEditable(int idx);
}
