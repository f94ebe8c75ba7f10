package com.alvator.repository;

import com.alvator.arch.Elixir;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.util.Set;

/**
 * Copies repository files into a folder.
 */
public class PasteUtil {

	/**
	 * Copies the files into the folder. A file pasted into its own folder gets a new name; one
	 * that would replace a file of the same name does so only if the notifier says overwriting is
	 * ok (asked once); a folder is never pasted into itself.
	 */
	public static void paste(FileObject parent, Set<FileObject> files, INotifier notifier) {
		notifier.setTotalCount(files.size());
		Boolean overwrite = null;
		int count = 0;
		try {
			for (FileObject fo : files) {
				if (!notifier.message(count++, fo.getPath())) {
					break;
				}
				if (isAncestor(fo, parent)) {
					notifier.beep();
					continue;
				}
				String name = fo.getName();
				if (fo.getParent() == parent) {
					name = getNewName(parent, name);
				} else if (parent.getChild(name) != null) {
					if (overwrite == null) {
						overwrite = notifier.isOverwriteOk();
					}
					if (!overwrite) {
						continue;
					}
					FileObject old = parent.getChild(name);
					FileLock lock = old.lock();
					try {
						old.delete(lock);
					} finally {
						lock.releaseLock();
					}
				}
				fo.copy(parent, name);
			}
		} catch (IOException ex) {
			Elixir.error("Paste failed: " + ex.getMessage(), ex);
		} finally {
			notifier.close();
		}
	}

	/** The name itself when the folder has no such child, else "name (n).ext" for the first free n. */
	public static String getNewName(FileObject dir, String name) {
		if (dir.getChild(name) == null) {
			return name;
		}
		int idx = name.lastIndexOf('.');
		String base = idx > 0 ? name.substring(0, idx) : name;
		String ext = idx > 0 ? name.substring(idx) : "";
		for (int i = 1;; i++) {
			String s = base + " (" + i + ")" + ext;
			if (dir.getChild(s) == null) {
				return s;
			}
		}
	}

	private static boolean isAncestor(FileObject fo, FileObject dir) {
		for (FileObject d = dir; d != null; d = d.getParent()) {
			if (d == fo) {
				return true;
			}
		}
		return false;
	}
}
