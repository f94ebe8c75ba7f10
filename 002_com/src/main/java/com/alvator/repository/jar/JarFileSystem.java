/*
 * Serves a ZIP archive as a read-only file system. It indexes the archive once into two maps:
 * entries by path without a trailing slash, and each folder path to its child names, with "" as
 * the root. The protected hooks list, isFolder, lastModified and read answer from those maps and
 * the open ZipFile. The write, create, delete and rename hooks all throw IOException. setFile
 * builds the new index before closing the old archive, so a failed open leaves the previous state
 * in place.
 */
package com.alvator.repository.jar;

import com.alvator.repository.ERFileSystem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A read-only file system over a JAR or ZIP file. Its memento is the name, a new line and the
 * file's path.
 */
public class JarFileSystem extends ERFileSystem {

	public JarFileSystem() {
	}

	public JarFileSystem(File jar) throws IOException {
		setFile(jar, jar.getName());
	}

	public File getFile() {
		return m_File;
	}

	/** Opens the file, names the file system and reads its folders again. */
	public void setFile(File jar, String name) throws IOException {
		// If opening or reading fails, the current archive and maps stay as they were, since they
		// are only replaced after the loop.
		ZipFile zip = new ZipFile(jar);
		Map<String, List<String>> folders = new HashMap<String, List<String>>();
		Map<String, ZipEntry> entries = new HashMap<String, ZipEntry>();
		// The root always exists, so list("") on an empty archive gives an empty array rather than
		// null.
		folders.put("", new ArrayList<String>());
		for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements();) {
			ZipEntry ze = en.nextElement();
			String path = ze.getName();
			// "a/b/" becomes "a/b", so folder entries and file entries share one key form.
			if (path.endsWith("/")) {
				path = path.substring(0, path.length() - 1);
			}
			entries.put(path, ze);
			// For a lone entry "a/b/c.txt", folders "a" and "a/b" are created on the fly. "c.txt"
			// goes under "a/b", "b" under "a", and "a" under "".
			add(folders, path, ze.isDirectory());
		}
		if (m_Zip != null) {
			m_Zip.close();
		}
		m_Zip = zip;
		m_Folders = folders;
		m_Entries = entries;
		m_File = jar;
		setName(name);
		refresh();
	}

	public boolean isReadOnly() {
		return true;
	}

	public String getMemento() {
		return getName() + "\n" + m_File.getAbsolutePath();
	}

	public void setMemento(String memento) throws IOException {
		// Expects name, "\n", then the path. Without a newline, idx is -1 and substring(0, -1)
		// throws StringIndexOutOfBoundsException.
		int idx = memento.indexOf('\n');
		setFile(new File(memento.substring(idx + 1)), memento.substring(0, idx));
	}

	public String getConfiguration() {
		return m_File.getAbsolutePath();
	}

	protected String[] list(String path) {
		List<String> names = m_Folders.get(path);
		// null for a path that is not a folder.
		return names == null ? null : names.toArray(new String[names.size()]);
	}

	protected boolean isFolder(String path) {
		return m_Folders.containsKey(path);
	}

	protected long lastModified(String path) {
		ZipEntry ze = m_Entries.get(path);
		// A folder that only exists because of its children has no entry, so it takes the
		// archive's own modification time.
		return ze == null ? m_File.lastModified() : ze.getTime();
	}

	protected InputStream read(String path) throws IOException {
		ZipEntry ze = m_Entries.get(path);
		if (ze == null || ze.isDirectory()) {
			throw new IOException("No file " + path + " in " + m_File);
		}
		return m_Zip.getInputStream(ze);
	}

	protected OutputStream write(String path) throws IOException {
		throw readOnly();
	}

	protected void create(String path, boolean folder) throws IOException {
		throw readOnly();
	}

	protected void delete(String path) throws IOException {
		throw readOnly();
	}

	protected void rename(String path, String newPath) throws IOException {
		throw readOnly();
	}

	private IOException readOnly() {
		return new IOException("Read only: " + m_File);
	}

	/** Enters the path and its missing parent folders. */
	private static void add(Map<String, List<String>> folders, String path, boolean folder) {
		// A new folder is stored and then linked to its parent. A folder already known, or the
		// root, ends the recursion. A file always falls through to be linked.
		if (folder && !folders.containsKey(path)) {
			folders.put(path, new ArrayList<String>());
		} else if (folder || path.isEmpty()) {
			return;
		}
		int idx = path.lastIndexOf('/');
		String parent = idx < 0 ? "" : path.substring(0, idx);
		add(folders, parent, true);
		List<String> names = folders.get(parent);
		String name = path.substring(idx + 1);
		// Keeps each child name once per folder.
		if (!names.contains(name)) {
			names.add(name);
		}
	}

	private File m_File;
	private ZipFile m_Zip;
	private Map<String, List<String>> m_Folders = new HashMap<String, List<String>>();
	private Map<String, ZipEntry> m_Entries = new HashMap<String, ZipEntry>();
}
