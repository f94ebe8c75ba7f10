package com.alvator.repository;

import com.alvator.v2.repository.FileObject;

import java.util.EventObject;

/**
 * A change of a file object: created, changed, deleted, renamed or an attribute set.
 */
public class FileEvent extends EventObject {

	public FileEvent(FileObject file) {
		super(file);
	}

	public FileObject getFile() {
		return (FileObject) getSource();
	}

	private static final long serialVersionUID = 1L;
}
