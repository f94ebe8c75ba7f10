package com.alvator.v2.repository;

/**
 * The write lock of one file object; it must be released when the write is done.
 */
public class FileLock {

	public FileLock(FileObject fo) {
		m_FileObject = fo;
	}

	public FileObject getFileObject() {
		return m_FileObject;
	}

	public boolean isValid() {
		return m_Valid;
	}

	public void releaseLock() {
		m_Valid = false;
	}

	private final FileObject m_FileObject;
	private volatile boolean m_Valid = true;
}
