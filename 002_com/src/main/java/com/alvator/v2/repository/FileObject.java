package com.alvator.v2.repository;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import scala.Option;
import scala.collection.Seq;

/**
 * A file or folder in a repository. Its path is "/" + file system name + the path inside that
 * file system, e.g. "/Local/reports/a.rml". Writing (stream, rename, move, delete) needs the
 * <code>FileLock</code> that <code>lock()</code> returns.
 * Java callers use the nullable forms (<code>getParent</code>, <code>getChild</code>), Scala
 * callers the <code>Option</code> forms (<code>getOptParent</code>, <code>find</code>).
 */
public interface FileObject {

	public String getName();

	/** The repository path, e.g. "/Local/reports/a.rml". */
	public String getPath();

	public String getExtension();

	/** The parent folder, or null for a file system root. */
	public FileObject getParent();

	/** The named child, or null when there is none. */
	public FileObject getChild(String name);

	public Seq<FileObject> getChildren();

	public FileSystem getFileSystem();

	public boolean isFolder();

	public boolean isData();

	public boolean isHidden();

	public boolean canWrite();

	public long lastModified();

	public Object getAttribute(String name);

	/** Sets an attribute held in memory; null removes it. */
	public void setAttribute(String name, Object value);

	public FileObject createData(String name) throws IOException;

	public FileObject createFolder(String name) throws IOException;

	/** Copies this file or folder into dir under the given name. */
	public FileObject copy(FileObject dir, String name) throws IOException;

	public FileObject move(FileLock lock, FileObject dir, String name) throws IOException;

	public void rename(FileLock lock, String name) throws IOException;

	public void delete(FileLock lock) throws IOException;

	/** Takes the write lock; throws when another holder has it. */
	public FileLock lock() throws IOException;

	public InputStream getInputStream() throws IOException;

	public OutputStream getOutputStream(FileLock lock) throws IOException;

	public default String getPathString() {
		return getPath();
	}

	public default Option<FileObject> getOptParent() {
		return Option.apply(getParent());
	}

	public default Option<FileObject> find(String name) {
		return Option.apply(getChild(name));
	}

	/** Writes under a lock of its own, released when the stream is closed. */
	public default OutputStream getOutputStream() throws IOException {
		final FileLock lock = lock();
		try {
			return new FilterOutputStream(getOutputStream(lock)) {
				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					out.write(b, off, len);
				}

				@Override
				public void close() throws IOException {
					try {
						super.close();
					} finally {
						lock.releaseLock();
					}
				}
			};
		} catch (IOException ex) {
			lock.releaseLock();
			throw ex;
		}
	}
}
