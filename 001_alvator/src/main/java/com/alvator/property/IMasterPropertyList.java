package com.alvator.property;

import com.alvator.i18n.Name;

import java.util.Collection;

/** The registered properties with their types and default values. */
public interface IMasterPropertyList {

	Collection<PropertyData> getPropertyData();

	PropertyType getPropertyType(Name name);

	Object getDefaultValue(Name name);

	boolean contains(Name name);

	boolean isInherited(Name name);

	/** The value of that property from its text form. */
	Object getValue(Name name, String value);

	void register(Name name, PropertyType type, Object defaultValue, boolean styleable, boolean inheritable);
}
