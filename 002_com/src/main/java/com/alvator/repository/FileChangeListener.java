/*
 * Receives a repository's file changes. Deletes, renames and attribute changes each get their own
 * event subclass carrying the extra detail.
 */
package com.alvator.repository;

import java.util.EventListener;

public interface FileChangeListener extends EventListener {

	public void fileFolderCreated(FileEvent fe);

	public void fileDataCreated(FileEvent fe);

	public void fileChanged(FileEvent fe);

	public void fileDeleted(FileDeletedEvent fe);

	public void fileRenamed(FileRenameEvent fe);

	public void fileAttributeChanged(FileAttributeEvent fe);
}
