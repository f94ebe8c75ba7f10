package com.alvator.arch.repository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Represents an 'alias' working set, i.e. a virtual filesystem containing zero or more file systems.
 */
class WorkingSet implements Comparable<WorkingSet>
{
	/**
	 * Constructs a working set
	 * 
	 * @param name        the working set name
	 * @param filesystems the filesystem names
	 */
	public WorkingSet(String name, List<String> filesystems)
	{
		// The list is copied, so later changes to the caller's list do not affect this set; a null
		// list throws.
		m_Name = name;
		m_FileSystems.addAll(filesystems);
	}

	/**
	 * Constructs a working set from a string returned by asData().
	 * 
	 * @param data the working set data
	 */
	public WorkingSet(String data)
	{
		// Names are split on '/', so a name or filesystem containing '/' does not survive asData()
		// and back. Trailing empty parts are dropped by split, e.g. "a/b/" gives name "a" and one
		// filesystem "b".
		String[] ss = data.split("/");
		m_Name = ss[0];
		for (int i = 1; i < ss.length; i++)
		{
			m_FileSystems.add(ss[i]);
		}
	}

	/**
	 * Compares working sets by name.
	 *
	 * @param o the working set to compare with
	 *
	 * @return 0 if the names are equal, a negative value if this name is less
	 *         than o's name, else a positive value.
	 */
	@Override
	public int compareTo(WorkingSet o)
	{
		// Ordering looks only at the name, while equals also compares the filesystem lists, so two
		// sets can compare as 0 yet not be equal.
		return m_Name.compareTo(o.m_Name);
	}

	/**
	 * Returns the working set as a string.
	 * 
	 * @return the working set data
	 */
	public String asData()
	{
		// The result is the name followed by "/fs" per filesystem, e.g. "Work/local/shared"; the
		// String constructor parses this form.
		StringBuilder sb = new StringBuilder();
		sb.append(m_Name);
		for (String s : m_FileSystems)
		{
			sb.append('/');
			sb.append(s);
		}
		return sb.toString();
	}

	/**
	 * Returns the working set name as the string representation of this working
	 * set.
	 *
	 * @return the working set name.
	 */
	@Override
	public String toString()
	{
		return m_Name;
	}

	/**
	 * Returns the working set name.
	 *
	 * @return the working set name.
	 */
	public String getName()
	{
		return m_Name;
	}

	/**
	 * Returns the list of filesystems.
	 *
	 * @return the filesystem names.
	 */
	public List<String> getFileSystems()
	{
		return Collections.unmodifiableList(m_FileSystems);
	}

	/**
	 * Returns true if the working set contains the given filesystem.
	 * 
	 * @param fsName the name of the file system
	 * 
	 * @return true if the file system is contained
	 */
	public boolean contains(String fsName)
	{
		// Matching is exact and case-sensitive on the filesystem name.
		return m_FileSystems.contains(fsName);
	}

	/**
	 * Determines whether two working sets are equal
	 *
	 * @param ws the working set to be compared
	 *
	 * @return true if the working sets are equal
	 */
	public boolean equals(WorkingSet ws)
	{
		if (ws == this)
		{
			return true;
		}
		if (ws == null)
		{
			return false;
		}
		if (!m_Name.equals(ws.m_Name))
		{
			return false;
		}
		// List equality is order-sensitive, so the same filesystems in another order are not
		// equal.
		if (!m_FileSystems.equals(ws.m_FileSystems))
		{
			return false;
		}
		return true;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof WorkingSet && equals((WorkingSet) o);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(m_Name, m_FileSystems);
	}

	private final String m_Name;

	private final List<String> m_FileSystems = new ArrayList<>();
}
