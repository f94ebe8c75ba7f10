/*
 * Reports a renamed file object with its path before and after the rename. Both path strings are
 * kept through serialization, as they are not transient.
 */
package com.alvator.repository;

import com.alvator.v2.repository.FileObject;

public class FileRenameEvent extends FileEvent {

	public FileRenameEvent(FileObject file, String oldPath, String newPath) {
		super(file);
		m_OldPath = oldPath;
		m_NewPath = newPath;
	}

	public String getOldPath() {
		return m_OldPath;
	}

	public String getNewPath() {
		return m_NewPath;
	}

	private final String m_OldPath;
	private final String m_NewPath;
	private static final long serialVersionUID = 1L;
}
