package com.alvator.v2.repository;

import java.io.IOException;

import scala.Option;
import scala.collection.Seq;

/**
 * File systems held under unique names. A path is "/" + file system name + path inside it.
 * <code>getFileJ</code> answers null for an unknown path, <code>getFile</code> answers None.
 */
public interface Repository {

	/** The file at the path, or null. */
	public FileObject getFileJ(String path);

	/** The file system of that name, or null. */
	public FileSystem getFileSystem(String name);

	/** The file system named by the first part of the path, or null. */
	public FileSystem getFileSystemPart(String path);

	public Seq<FileSystem> getFileSystems();

	/** Creates an empty file at the path; its parent folder must exist. */
	public FileObject createData(String path) throws IOException;

	/** Creates the folder at the path and any missing parents. */
	public FileObject createFolder(String path) throws IOException;

	public void addRecentFile(FileObject fo);

	public default Option<FileObject> getFile(String path) {
		return Option.apply(getFileJ(path));
	}
}
