package com.alvator.v2.repository;

/**
 * A named tree of files inside a repository (a local folder, a JAR, ...).
 */
public interface FileSystem {

	public String getName();

	public FileObject getRoot();

	public Repository getRepository();
}
