/*
 * Keeps an ordered list of file systems and resolves "/"-separated paths whose first part is a
 * file system name, walking getChild down from that system's root. Every access to the list
 * synchronizes on it. Adding or removing a system fires RepositoryListener events with its index
 * once the lock is released. The package-private fire passes each file change listener to a
 * callback. A private Root node lists the systems' roots as its tree children and is reached
 * through getAdapter.
 */
package com.alvator.repository;

import com.alvator.arch.IAdaptable;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import scala.collection.JavaConverters;
import scala.collection.Seq;

/**
 * The repository of the designer: file systems in order, each under a unique name. A path is
 * "/" + file system name + path inside it. Listeners hear of every file change in any of them.
 */
public class ERRepository implements Repository, IAdaptable {

	/** Adds the file system at the end; its name must not be taken. */
	public void addFileSystem(ERFileSystem fs) {
		// Captured inside the lock, so the event carries the position this system actually got,
		// even if another thread adds one before the listeners run.
		int idx;
		synchronized (m_FileSystems) {
			// The name check and the add share one lock, so two systems with the same name cannot
			// both pass. getFileSystem locks the same monitor again, which Java allows on one
			// thread.
			if (getFileSystem(fs.getName()) != null) {
				throw new IllegalArgumentException("File system name already used: " + fs.getName());
			}
			fs.setRepository(this);
			m_FileSystems.add(fs);
			idx = m_FileSystems.size() - 1;
		}
		// Listeners run outside the lock, so other threads are not held on the list while they
		// work.
		RepositoryEvent ev = new RepositoryEvent(this, fs, idx);
		for (RepositoryListener l : m_RepositoryListeners) {
			l.fileSystemAdded(ev);
		}
	}

	public void removeFileSystem(FileSystem fs) {
		int idx;
		synchronized (m_FileSystems) {
			// A system not in the list returns quietly, without an event.
			idx = m_FileSystems.indexOf(fs);
			if (idx < 0) {
				return;
			}
			m_FileSystems.remove(idx);
		}
		((ERFileSystem) fs).setRepository(null);
		RepositoryEvent ev = new RepositoryEvent(this, fs, idx);
		for (RepositoryListener l : m_RepositoryListeners) {
			l.fileSystemRemoved(ev);
		}
	}

	public Seq<FileSystem> getFileSystems() {
		synchronized (m_FileSystems) {
			// The returned sequence wraps a copy, so callers can iterate it without the lock and
			// do not see later adds or removes.
			return JavaConverters.asScalaBuffer(new ArrayList<FileSystem>(m_FileSystems));
		}
	}

	public FileSystem getFileSystem(String name) {
		synchronized (m_FileSystems) {
			for (ERFileSystem fs : m_FileSystems) {
				// An exact, case-sensitive match, and the first one wins; null when no system has
				// the name.
				if (fs.getName().equals(name)) {
					return fs;
				}
			}
		}
		return null;
	}

	public FileSystem getFileSystemPart(String path) {
		// For example, "/Repository/a/b.xml" gives ["Repository", "a", "b.xml"], so the system is
		// "Repository"; "/" or "" gives no parts and null.
		String[] parts = split(path);
		return parts.length == 0 ? null : getFileSystem(parts[0]);
	}

	public FileObject getFileJ(String path) {
		FileSystem fs = getFileSystemPart(path);
		if (fs == null) {
			return null;
		}
		String[] parts = split(path);
		FileObject fo = fs.getRoot();
		// Stops at the first missing part and returns null. A path naming only the system, such as
		// "/Repository", returns its root.
		for (int i = 1; i < parts.length && fo != null; i++) {
			fo = fo.getChild(parts[i]);
		}
		return fo;
	}

	public FileObject createData(String path) throws IOException {
		int idx = path.lastIndexOf('/');
		// The last slash must come after position 0. "/Repository/a/new.xml" gives folder
		// "/Repository/a" and name "new.xml", but "/x" has no folder and throws, so no file is
		// made at the top level.
		FileObject parent = idx > 0 ? getFileJ(path.substring(0, idx)) : null;
		if (parent == null) {
			throw new IOException("No folder for " + path);
		}
		return parent.createData(path.substring(idx + 1));
	}

	public FileObject createFolder(String path) throws IOException {
		String[] parts = split(path);
		FileSystem fs = getFileSystemPart(path);
		if (fs == null) {
			throw new IOException("No file system for " + path);
		}
		FileObject fo = fs.getRoot();
		for (int i = 1; i < parts.length; i++) {
			FileObject c = fo.getChild(parts[i]);
			// Like mkdirs: existing folders are reused and only the missing ones are created, one
			// level at a time.
			fo = c != null ? c : fo.createFolder(parts[i]);
		}
		return fo;
	}

	/** The designer keeps its recent files in the explorer's list, so nothing is kept here. */
	public void addRecentFile(FileObject fo) {
	}

	public void addFileChangeListener(FileChangeListener l) {
		m_FileListeners.add(l);
	}

	public void removeFileChangeListener(FileChangeListener l) {
		m_FileListeners.remove(l);
	}

	public void addRepositoryListener(RepositoryListener l) {
		m_RepositoryListeners.add(l);
	}

	public void removeRepositoryListener(RepositoryListener l) {
		m_RepositoryListeners.remove(l);
	}

	/** <code>TreeNode</code> gives the root node above the file systems, <code>IAdaptable</code> itself. */
	public Object getAdapter(Class c) {
		if (c == TreeNode.class) {
			return m_Root;
		}
		return c == IAdaptable.class ? this : null;
	}

	/**
	 * Each listener is called in the order it was added. Iterating a copy-on-write list means a
	 * listener added or removed during the loop does not change this round.
	 */
	void fire(Consumer<FileChangeListener> call) {
		for (FileChangeListener l : m_FileListeners) {
			call.accept(l);
		}
	}

	/**
	 * Empty parts are dropped, so "//a///b" and "a/b" both give ["a", "b"] and the leading slash
	 * is optional.
	 */
	private static String[] split(String path) {
		List<String> list = new ArrayList<String>();
		for (String s : path.split("/")) {
			if (!s.isEmpty()) {
				list.add(s);
			}
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * An index outside the list throws IndexOutOfBoundsException.
	 */
	private ERFileSystem fs(int index) {
		synchronized (m_FileSystems) {
			return m_FileSystems.get(index);
		}
	}

	/** The invisible root of the tree: its children are the file systems' roots. */
	private class Root implements TreeNode {

		public String getName() {
			return "Root";
		}

		public TreeNode getParent() {
			return null;
		}

		public TreeNode getChild(int index) {
			return (TreeNode) fs(index).getAdapter(TreeNode.class);
		}

		public int getChildCount() {
			synchronized (m_FileSystems) {
				return m_FileSystems.size();
			}
		}

		public boolean isLeaf() {
			return false;
		}

		public boolean isHidden() {
			return false;
		}

		public Object getAdapter(Class c) {
			// Only TreeNode is answered by the node itself; other requests go to the repository,
			// so IAdaptable gives the repository.
			return c == TreeNode.class ? this : ERRepository.this.getAdapter(c);
		}
	}

	private final List<ERFileSystem> m_FileSystems = new ArrayList<ERFileSystem>();
	/**
	 * Copy-on-write, so adding and removing listeners needs no lock, even while fire is iterating.
	 */
	private final List<FileChangeListener> m_FileListeners = new CopyOnWriteArrayList<FileChangeListener>();
	private final List<RepositoryListener> m_RepositoryListeners = new CopyOnWriteArrayList<RepositoryListener>();
	private final Root m_Root = new Root();
}
