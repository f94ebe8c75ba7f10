package com.alvator.repository;

import com.alvator.v2.repository.FileObject;

/**
 * The child index is the position the file had in its parent before the delete.
 */
public class FileDeletedEvent extends FileEvent {

	public FileDeletedEvent(FileObject file, FileObject parent, int childIndex) {
		super(file);
		m_Parent = parent;
		m_ChildIndex = childIndex;
	}

	public FileObject getParent() {
		return m_Parent;
	}

	public int getChildIndex() {
		return m_ChildIndex;
	}

	private final transient FileObject m_Parent;
	private final int m_ChildIndex;
	private static final long serialVersionUID = 1L;
}
