package com.alvator.arch;

/** Answers an object of the asked type that stands behind this one, or null. */
public interface IAdaptable {

	public Object getAdapter(Class<?> type);
}
