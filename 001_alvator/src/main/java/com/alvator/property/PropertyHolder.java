package com.alvator.property;

import com.alvator.i18n.Name;

import java.util.Set;

/** Something whose properties a property table shows and edits. */
public interface PropertyHolder {

	/** The property of that name, or null when this holder has none. */
	Property getProperty(Name name);

	/** Adds the names of all this holder's properties to the set. */
	void getPropertyNames(Set<Name> names);
}
