/*
 * Pairs an id with a label to show. Equality, hashing and ordering look only at the id, so two
 * names with the same id and different labels are equal and fold into one key in a set or map.
 * toString gives the label.
 */
package com.alvator.i18n;

import java.io.Serializable;

/** An id with a label to show for it; equal and ordered by id. */
public class Name implements Comparable<Name>, Serializable {

	/**
	 * The id doubles as the label.
	 */
	public Name(String id) {
		this(id, id);
	}

	public Name(String id, String label) {
		m_Name = id;
		m_Label = label;
	}

	public static Name apply(String id, String label) {
		return new Name(id, label);
	}

	public String getName() {
		return m_Name;
	}

	public String getLabel() {
		return m_Label;
	}

	public boolean equals(Object o) {
		return o instanceof Name && m_Name.equals(((Name) o).m_Name);
	}

	public int hashCode() {
		return m_Name.hashCode();
	}

	public int compareTo(Name o) {
		return m_Name.compareTo(o.m_Name);
	}

	public String toString() {
		return m_Label;
	}

	private static final long serialVersionUID = 1L;
	private final String m_Name;
	private final String m_Label;
}
