/*
 * Maps the protected path hooks onto java.io.File calls under a root folder, where "" means the
 * root itself and any other path is relative to it. Deletes remove whole folder trees. compact
 * walks the tree, removing entries named *.bak or *.sos, then reads the folder again. The root
 * must be set, through the constructor, setRootFile or setMemento, before any hook runs.
 */
package com.alvator.repository.local;

import com.alvator.repository.ERFileObject;
import com.alvator.repository.ERFileSystem;
import com.alvator.v2.repository.FileObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file system over a folder on disk. Its memento is the name, a new line and the folder's path.
 */
public class LocalFileSystem extends ERFileSystem {

	public LocalFileSystem() {
	}

	public LocalFileSystem(File root) {
		m_RootFile = root;
		setName(root.getName());
	}

	public File getRootFile() {
		return m_RootFile;
	}

	public void setRootFile(File root) {
		m_RootFile = root;
	}

	/** The path on disk of a file of this file system. */
	public String getLocalPath(FileObject fo) {
		return file(((ERFileObject) fo).getRelativePath()).getAbsolutePath();
	}

	/** Deletes the backup files (.bak, .sos) under the folder, then reads it again. */
	public void compact() throws IOException {
		// Starts with the root's children, so the root folder itself is never removed, whatever
		// its name.
		compact(m_RootFile);
		refresh();
	}

	public String getMemento() {
		return getName() + "\n" + m_RootFile.getAbsolutePath();
	}

	public void setMemento(String memento) {
		int idx = memento.indexOf('\n');
		// Same "name\nfolder" form as getMemento. Without a newline, substring(0, -1) throws.
		setName(memento.substring(0, idx));
		m_RootFile = new File(memento.substring(idx + 1));
	}

	public String getConfiguration() {
		return m_RootFile.getAbsolutePath();
	}

	protected String[] list(String path) {
		// File.list gives null for a path that is not a folder, or when the folder cannot be read.
		return file(path).list();
	}

	protected boolean isFolder(String path) {
		return file(path).isDirectory();
	}

	protected long lastModified(String path) {
		return file(path).lastModified();
	}

	protected boolean isHidden(String path) {
		return super.isHidden(path) || file(path).isHidden();
	}

	protected InputStream read(String path) throws IOException {
		return new FileInputStream(file(path));
	}

	protected OutputStream write(String path) throws IOException {
		// FileOutputStream empties an existing file before writing.
		return new FileOutputStream(file(path));
	}

	protected void create(String path, boolean folder) throws IOException {
		File f = file(path);
		// mkdir makes one level only and fails if the folder exists; createNewFile also fails for
		// an existing file. Both failures throw here.
		if (folder ? !f.mkdir() : !f.createNewFile()) {
			throw new IOException("Can't create " + f);
		}
	}

	protected void delete(String path) throws IOException {
		deleteAll(file(path));
	}

	protected void rename(String path, String newPath) throws IOException {
		File f = file(path);
		// renameTo reports failure only through its result, so the result is checked.
		if (!f.renameTo(file(newPath))) {
			throw new IOException("Can't rename " + f);
		}
	}

	private File file(String path) {
		return path.isEmpty() ? m_RootFile : new File(m_RootFile, path);
	}

	private static void deleteAll(File f) throws IOException {
		// Children go first because File.delete fails on a folder that is not empty. The first
		// failure throws and leaves the rest in place.
		File[] fs = f.listFiles();
		if (fs != null) {
			for (File c : fs) {
				deleteAll(c);
			}
		}
		if (!f.delete()) {
			throw new IOException("Can't delete " + f);
		}
	}

	private static void compact(File dir) throws IOException {
		File[] fs = dir.listFiles();
		if (fs != null) {
			for (File f : fs) {
				// A match is removed whole, even a folder. Anything else is searched, and for a
				// file listFiles returns null, so nothing happens.
				if (f.getName().endsWith(".bak") || f.getName().endsWith(".sos")) {
					deleteAll(f);
				} else {
					compact(f);
				}
			}
		}
	}

	private File m_RootFile;
}
