package com.alvator.property;

import com.alvator.i18n.Name;

import java.io.Serializable;

/** A named set of property values that properties fall back to. */
public interface IStyle extends Serializable {

	String getName();

	Object getValue(Name name);
}
