package com.alvator.repository;

import com.alvator.arch.IAdaptable;
import com.alvator.icons.FileIcons;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Consumer;

import javax.swing.Icon;

/**
 * A file system of an <code>ERRepository</code>. Subclasses need a public no-argument
 * constructor, as saved file systems are built by reflection and then given their memento. They
 * store the data; paths given to them are relative to the root ("" is the root, "a/b.txt").
 */
public abstract class ERFileSystem implements FileSystem, IAdaptable {

	public String getName() {
		return m_Name;
	}

	public void setName(String name) {
		m_Name = name;
	}

	public Repository getRepository() {
		return m_Repository;
	}

	public synchronized FileObject getRoot() {
		if (m_Root == null) {
			m_Root = new ERFileObject(this, null, "", true);
		}
		return m_Root;
	}

	/** The settings that <code>setMemento</code> takes back, as one string. */
	public abstract String getMemento();

	public abstract void setMemento(String memento) throws IOException;

	/** What the file system is over, e.g. a folder or JAR path, for the tree's tool tips. */
	public abstract String getConfiguration();

	public Icon getIcon(ERFileObject fo) {
		return FileIcons.UNKNOWN_FILE;
	}

	/** <code>TreeNode</code> gives the root's tree node, <code>IAdaptable</code> itself. */
	public Object getAdapter(Class c) {
		if (c == TreeNode.class) {
			return ((ERFileObject) getRoot()).getAdapter(TreeNode.class);
		}
		return c == IAdaptable.class ? this : null;
	}

	/** Reads the loaded folders again and tells the listeners the root changed. */
	public void refresh() {
		ERFileObject root = (ERFileObject) getRoot();
		root.refresh();
		final FileEvent ev = new FileEvent(root);
		ERRepository r = m_Repository;
		if (r != null) {
			r.fire(new Consumer<FileChangeListener>() {
				public void accept(FileChangeListener l) {
					l.fileChanged(ev);
				}
			});
		}
	}

	public boolean isReadOnly() {
		return false;
	}

	void setRepository(ERRepository r) {
		m_Repository = r;
	}

	/** The names in the folder, or null when it is not a folder. */
	protected abstract String[] list(String path);

	protected abstract boolean isFolder(String path);

	protected abstract long lastModified(String path);

	protected abstract InputStream read(String path) throws IOException;

	protected abstract OutputStream write(String path) throws IOException;

	protected abstract void create(String path, boolean folder) throws IOException;

	/** Deletes the file, or the folder with all it holds. */
	protected abstract void delete(String path) throws IOException;

	protected abstract void rename(String path, String newPath) throws IOException;

	protected boolean isHidden(String path) {
		return path.substring(path.lastIndexOf('/') + 1).startsWith(".");
	}

	private String m_Name;
	private ERRepository m_Repository;
	private ERFileObject m_Root;
}
