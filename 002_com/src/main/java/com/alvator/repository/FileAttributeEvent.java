/*
 * Reports a change to one attribute of a file object, with the attribute's name and its values
 * before and after. The two values are transient, so only the name survives serialization.
 */
package com.alvator.repository;

import com.alvator.v2.repository.FileObject;

public class FileAttributeEvent extends FileEvent {

	public FileAttributeEvent(FileObject file, String name, Object oldValue, Object newValue) {
		super(file);
		m_Name = name;
		m_OldValue = oldValue;
		m_NewValue = newValue;
	}

	public String getName() {
		return m_Name;
	}

	public Object getOldValue() {
		return m_OldValue;
	}

	public Object getNewValue() {
		return m_NewValue;
	}

	private final String m_Name;
	private final transient Object m_OldValue;
	private final transient Object m_NewValue;
	private static final long serialVersionUID = 1L;
}
