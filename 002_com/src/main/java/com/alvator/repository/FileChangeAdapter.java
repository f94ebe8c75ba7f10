/*
 * Gives every FileChangeListener method an empty body, so a listener can extend it and override
 * only the events it cares about.
 */
package com.alvator.repository;

/**
 * Empty implementation of <code>FileChangeListener</code>.
 */
public class FileChangeAdapter implements FileChangeListener {

	public void fileFolderCreated(FileEvent fe) {
	}

	public void fileDataCreated(FileEvent fe) {
	}

	public void fileChanged(FileEvent fe) {
	}

	public void fileDeleted(FileDeletedEvent fe) {
	}

	public void fileRenamed(FileRenameEvent fe) {
	}

	public void fileAttributeChanged(FileAttributeEvent fe) {
	}
}
