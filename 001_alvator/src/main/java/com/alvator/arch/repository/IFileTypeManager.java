package com.alvator.arch.repository;

import com.alvator.v2.repository.FileObject;

import scala.Option;

/** Knows the file type of a repository file. */
public interface IFileTypeManager
{
	/** The file's type, or None when no registered type takes it. */
	Option<FileType> getFileType(FileObject fo);
}
