package com.alvator.repository;

import com.alvator.v2.repository.FileSystem;

import java.util.EventObject;

/**
 * A file system added to or removed from a repository, at the given index of its list.
 */
public class RepositoryEvent extends EventObject {

	public RepositoryEvent(ERRepository r, FileSystem fs, int index) {
		super(r);
		m_FileSystem = fs;
		m_Index = index;
	}

	public FileSystem getFileSystem() {
		return m_FileSystem;
	}

	public int getIndex() {
		return m_Index;
	}

	private final transient FileSystem m_FileSystem;
	private final int m_Index;
	private static final long serialVersionUID = 1L;
}
