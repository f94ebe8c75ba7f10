/*
 * Told when a file system is added to or removed from a repository.
 */
package com.alvator.repository;

import java.util.EventListener;

public interface RepositoryListener extends EventListener {

	public void fileSystemAdded(RepositoryEvent ev);

	public void fileSystemRemoved(RepositoryEvent ev);
}
