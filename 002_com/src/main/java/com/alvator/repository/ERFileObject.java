/*
 * Wraps one path of an ERFileSystem as a node of a tree that is read lazily: a folder asks its
 * file system for names on first use and keeps the objects it makes, and refresh reuses them by
 * name and kind, so attributes, locks and listeners survive a reread. Creating, renaming and
 * deleting go to the file system first and then update the cached child list under the file
 * system's monitor, which guards every use of m_Children. Writing, moving, renaming and deleting
 * need the lock that lock() last handed out. Each change builds an event that fire passes to this
 * object's listeners and then to the repository's.
 */
package com.alvator.repository;

import com.alvator.arch.IAdaptable;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import scala.collection.JavaConverters;
import scala.collection.Seq;

/**
 * A file or folder of an <code>ERFileSystem</code>. There is one instance per path while the file
 * exists, so attributes and listeners stay with it. Folders come before files, each sorted by
 * name. Every change fires a <code>FileEvent</code> to the object's own listeners and to the
 * repository's.
 */
public class ERFileObject implements FileObject, IAdaptable {

	ERFileObject(ERFileSystem fs, ERFileObject parent, String name, boolean folder) {
		m_FileSystem = fs;
		m_Parent = parent;
		m_Name = name;
		m_Folder = folder;
	}

	public String getName() {
		// The root keeps "" as m_Name and shows the file system's name instead.
		return m_Parent == null ? m_FileSystem.getName() : m_Name;
	}

	public String getPath() {
		// For b.js in folder a of file system "Local" this gives "/Local/a/b.js"; the root alone
		// gives "/Local".
		return m_Parent == null ? "/" + m_FileSystem.getName() : m_Parent.getPath() + "/" + m_Name;
	}

	/** The path inside the file system, "" for its root. */
	public String getRelativePath() {
		if (m_Parent == null) {
			return "";
		}
		String p = m_Parent.getRelativePath();
		// Children of the root get no leading slash: "a", then "a/b.js".
		return p.isEmpty() ? m_Name : p + "/" + m_Name;
	}

	public String getExtension() {
		String name = getName();
		int idx = name.lastIndexOf('.');
		// idx > 0 means ".hidden" has no extension, "a.tar.gz" gives "gz" and a name without a dot
		// gives null.
		return idx > 0 ? name.substring(idx + 1) : null;
	}

	public FileObject getParent() {
		return m_Parent;
	}

	public FileObject getChild(String name) {
		// Searches a copy of the children; the first call on a folder lists it from the file
		// system.
		for (ERFileObject c : children()) {
			if (c.m_Name.equals(name)) {
				return c;
			}
		}
		return null;
	}

	public Seq<FileObject> getChildren() {
		// A copy, so later creates and deletes don't change the sequence handed out.
		return JavaConverters.asScalaBuffer(new ArrayList<FileObject>(children()));
	}

	public FileSystem getFileSystem() {
		return m_FileSystem;
	}

	public boolean isFolder() {
		return m_Folder;
	}

	public boolean isData() {
		return !m_Folder;
	}

	public boolean isHidden() {
		// The root is never hidden; other objects ask the file system with their relative path.
		return m_Parent != null && m_FileSystem.isHidden(getRelativePath());
	}

	public boolean canWrite() {
		return !m_Deleted && !m_FileSystem.isReadOnly();
	}

	public long lastModified() {
		return m_FileSystem.lastModified(getRelativePath());
	}

	public synchronized Object getAttribute(String name) {
		return m_Attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		Object old;
		synchronized (this) {
			// A null value removes the name; old is null when the name was not set.
			old = value == null ? m_Attributes.remove(name) : m_Attributes.put(name, value);
		}
		// Compared by reference: removing a name that was never set fires nothing, while storing
		// an equal but distinct object still fires.
		if (old != value) {
			final FileAttributeEvent ev = new FileAttributeEvent(this, name, old, value);
			fire(new Consumer<FileChangeListener>() {
				public void accept(FileChangeListener l) {
					l.fileAttributeChanged(ev);
				}
			});
		}
	}

	public FileObject createData(String name) throws IOException {
		return create(name, false);
	}

	public FileObject createFolder(String name) throws IOException {
		return create(name, true);
	}

	public FileObject copy(FileObject dir, String name) throws IOException {
		if (m_Folder) {
			// The children are taken before the target folder is made, so copying a folder into
			// itself does not also walk the new folder.
			List<ERFileObject> list = children();
			FileObject target = dir.createFolder(name);
			for (ERFileObject c : list) {
				c.copy(target, c.m_Name);
			}
			return target;
		}
		FileObject target = dir.createData(name);
		// The new file is locked so that getOutputStream accepts the write, and the lock is
		// released even when the transfer throws.
		FileLock lock = target.lock();
		try (InputStream is = getInputStream(); OutputStream os = target.getOutputStream(lock)) {
			is.transferTo(os);
		} finally {
			lock.releaseLock();
		}
		return target;
	}

	public FileObject move(FileLock lock, FileObject dir, String name) throws IOException {
		checkLock(lock);
		// The source is deleted only after the copy returned.
		FileObject moved = copy(dir, name);
		delete(lock);
		return moved;
	}

	public void rename(FileLock lock, String name) throws IOException {
		checkLock(lock);
		if (m_Parent == null) {
			throw new IOException("A file system root can't be renamed: " + getPath());
		}
		checkName(name);
		// Renaming to the current name finds this object and throws as well.
		if (m_Parent.getChild(name) != null) {
			throw new IOException(name + " already exists in " + m_Parent.getPath());
		}
		// Taken before m_Name changes, because getPath is built from it.
		String oldPath = getPath();
		String rel = m_Parent.getRelativePath();
		m_FileSystem.rename(getRelativePath(), rel.isEmpty() ? name : rel + "/" + name);
		// The name changes and the parent's list is sorted in one step, so no caller of children()
		// sees it out of order.
		synchronized (m_FileSystem) {
			m_Name = name;
			m_Parent.m_Children.sort(ORDER);
		}
		final FileRenameEvent ev = new FileRenameEvent(this, oldPath, getPath());
		fire(new Consumer<FileChangeListener>() {
			public void accept(FileChangeListener l) {
				l.fileRenamed(ev);
			}
		});
	}

	public void delete(FileLock lock) throws IOException {
		checkLock(lock);
		if (m_Parent == null) {
			throw new IOException("A file system root can't be deleted: " + getPath());
		}
		m_FileSystem.delete(getRelativePath());
		int idx;
		synchronized (m_FileSystem) {
			// The index from before the removal goes into the event so tree listeners know which
			// row left.
			idx = m_Parent.m_Children.indexOf(this);
			m_Parent.m_Children.remove(this);
			// Makes canWrite false, so lock() refuses this object from now on.
			m_Deleted = true;
		}
		final FileDeletedEvent ev = new FileDeletedEvent(this, m_Parent, idx);
		fire(new Consumer<FileChangeListener>() {
			public void accept(FileChangeListener l) {
				l.fileDeleted(ev);
			}
		});
	}

	public synchronized FileLock lock() throws IOException {
		if (!canWrite()) {
			throw new IOException("Read only: " + getPath());
		}
		// A lock that was released or is no longer valid may be replaced by a new one.
		if (m_Lock != null && m_Lock.isValid()) {
			throw new IOException("Already locked: " + getPath());
		}
		m_Lock = new FileLock(this);
		return m_Lock;
	}

	public InputStream getInputStream() throws IOException {
		if (m_Folder) {
			throw new IOException("Not a file: " + getPath());
		}
		return m_FileSystem.read(getRelativePath());
	}

	public OutputStream getOutputStream(FileLock lock) throws IOException {
		checkLock(lock);
		if (m_Folder) {
			throw new IOException("Not a file: " + getPath());
		}
		// Closing the stream fires fileChanged; the array write is passed straight on, as
		// FilterOutputStream would otherwise write byte by byte.
		return new FilterOutputStream(m_FileSystem.write(getRelativePath())) {
			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
			}

			@Override
			public void close() throws IOException {
				// The file system's stream is closed before listeners hear, so they read the new
				// content.
				super.close();
				final FileEvent ev = new FileEvent(ERFileObject.this);
				fire(new Consumer<FileChangeListener>() {
					public void accept(FileChangeListener l) {
						l.fileChanged(ev);
					}
				});
			}
		};
	}

	public void addFileChangeListener(FileChangeListener l) {
		m_Listeners.add(l);
	}

	public void removeFileChangeListener(FileChangeListener l) {
		m_Listeners.remove(l);
	}

	/** <code>TreeNode</code> gives this object's tree node, <code>IAdaptable</code> itself. */
	public Object getAdapter(Class c) {
		if (c == TreeNode.class) {
			return m_Node;
		}
		return c == IAdaptable.class ? this : null;
	}

	public String toString() {
		return getPath();
	}

	/**
	 * Reads the folder again from the file system, keeping the objects of the names still there.
	 */
	void refresh() {
		synchronized (m_FileSystem) {
			// A folder never listed has nothing cached; its first children() call reads it.
			if (m_Children == null) {
				return;
			}
			List<ERFileObject> old = m_Children;
			// Clearing the cache makes children() list again; each new object whose name and kind
			// match an old one is replaced by the old one, which is refreshed in turn, so vanished
			// names drop out and new names get new objects.
			m_Children = null;
			for (ERFileObject c : children()) {
				for (ERFileObject o : old) {
					if (o.m_Name.equals(c.m_Name) && o.m_Folder == c.m_Folder) {
						m_Children.set(m_Children.indexOf(c), o);
						o.refresh();
					}
				}
			}
		}
	}

	private List<ERFileObject> children() {
		synchronized (m_FileSystem) {
			if (m_Children == null) {
				m_Children = new ArrayList<ERFileObject>();
				String rel = getRelativePath();
				// A data object never asks the file system, so its list stays empty.
				String[] names = m_Folder ? m_FileSystem.list(rel) : null;
				if (names != null) {
					for (String n : names) {
						String p = rel.isEmpty() ? n : rel + "/" + n;
						m_Children.add(new ERFileObject(m_FileSystem, this, n, m_FileSystem.isFolder(p)));
					}
				}
				m_Children.sort(ORDER);
			}
			// A copy, so callers can iterate without holding the monitor.
			return new ArrayList<ERFileObject>(m_Children);
		}
	}

	private ERFileObject create(String name, boolean folder) throws IOException {
		checkName(name);
		// Refused inside a file, a deleted folder or a read-only file system.
		if (!m_Folder || !canWrite()) {
			throw new IOException("Can't create " + name + " in " + getPath());
		}
		if (getChild(name) != null) {
			throw new IOException(name + " already exists in " + getPath());
		}
		String rel = getRelativePath();
		m_FileSystem.create(rel.isEmpty() ? name : rel + "/" + name, folder);
		ERFileObject child = new ERFileObject(m_FileSystem, this, name, folder);
		synchronized (m_FileSystem) {
			children();
			m_Children.add(child);
			m_Children.sort(ORDER);
		}
		final FileEvent ev = new FileEvent(child);
		if (folder) {
			fire(new Consumer<FileChangeListener>() {
				public void accept(FileChangeListener l) {
					l.fileFolderCreated(ev);
				}
			});
		} else {
			fire(new Consumer<FileChangeListener>() {
				public void accept(FileChangeListener l) {
					l.fileDataCreated(ev);
				}
			});
		}
		return child;
	}

	private void checkLock(FileLock lock) throws IOException {
		// Only the lock this object last handed out is accepted, and only while it is valid.
		if (lock == null || lock != m_Lock || !lock.isValid()) {
			throw new IOException("A lock is required to change " + getPath());
		}
	}

	private static void checkName(String name) throws IOException {
		// null, "", ".", ".." and names holding '/' are refused; "a.txt" passes.
		if (name == null || name.isEmpty() || name.indexOf('/') >= 0 || name.equals(".") || name.equals("..")) {
			throw new IOException("Invalid name: " + name);
		}
	}

	private void fire(Consumer<FileChangeListener> call) {
		// The listener list is copy-on-write, so a listener may remove itself while being called.
		for (FileChangeListener l : m_Listeners) {
			call.accept(l);
		}
		ERRepository r = (ERRepository) m_FileSystem.getRepository();
		if (r != null) {
			r.fire(call);
		}
	}

	private static final java.util.Comparator<ERFileObject> ORDER = new java.util.Comparator<ERFileObject>() {
		public int compare(ERFileObject a, ERFileObject b) {
			if (a.m_Folder != b.m_Folder) {
				// Folders sort before files whatever their names.
				return a.m_Folder ? -1 : 1;
			}
			// Lower case in a fixed locale, so "b" comes before "C" and the order does not depend
			// on the default locale.
			return a.m_Name.toLowerCase(Locale.ENGLISH).compareTo(b.m_Name.toLowerCase(Locale.ENGLISH));
		}
	};

	/** The tree node of this object. */
	private class Node implements TreeNode {

		public String getName() {
			return ERFileObject.this.getName();
		}

		public TreeNode getParent() {
			// The root's parent in the tree is the repository's node, or none when no repository
			// is set.
			if (m_Parent != null) {
				return m_Parent.m_Node;
			}
			ERRepository r = (ERRepository) m_FileSystem.getRepository();
			return r == null ? null : (TreeNode) r.getAdapter(TreeNode.class);
		}

		public TreeNode getChild(int index) {
			// Indexes a fresh copy; an index out of range throws IndexOutOfBoundsException.
			return children().get(index).m_Node;
		}

		public int getChildCount() {
			return children().size();
		}

		public boolean isLeaf() {
			return !m_Folder;
		}

		public boolean isHidden() {
			return ERFileObject.this.isHidden();
		}

		public Object getAdapter(Class c) {
			// The node answers TreeNode itself and leaves other classes to the file object.
			return c == TreeNode.class ? this : ERFileObject.this.getAdapter(c);
		}

		public String toString() {
			return getName();
		}
	}

	private final ERFileSystem m_FileSystem;
	private final ERFileObject m_Parent;
	private final boolean m_Folder;
	private final Node m_Node = new Node();
	private final Map<String, Object> m_Attributes = new HashMap<String, Object>();
	private final List<FileChangeListener> m_Listeners = new CopyOnWriteArrayList<FileChangeListener>();
	private String m_Name;
	/**
	 * Null until the folder is first listed, and after refresh clears it; read and changed only
	 * under the file system's monitor.
	 */
	private List<ERFileObject> m_Children;
	private FileLock m_Lock;
	private boolean m_Deleted;
}
