package com.alvator.repository;

import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import scala.collection.Iterator;

/**
 * Repository helpers: whole-file reads and writes, and the file system name rules.
 */
public class FileUtil {

	public static byte[] getBytes(FileObject fo) throws IOException {
		try (InputStream is = fo.getInputStream()) {
			return is.readAllBytes();
		}
	}

	/** Writes the bytes under a lock of its own. */
	public static void putBytes(FileObject fo, byte[] bytes) throws IOException {
		FileLock lock = fo.lock();
		try (OutputStream os = fo.getOutputStream(lock)) {
			os.write(bytes);
		} finally {
			lock.releaseLock();
		}
	}

	public static void refresh(FileSystem fs) {
		((ERFileSystem) fs).refresh();
	}

	public static String getConfiguration(FileSystem fs) {
		return ((ERFileSystem) fs).getConfiguration();
	}

	/** A name is valid when it is a usable path part: no separators, wildcards or quotes. */
	public static boolean isValidFileSystemName(String name) {
		if (name.trim().isEmpty() || name.equals(".") || name.equals("..")) {
			return false;
		}
		for (char c : name.toCharArray()) {
			if (c < ' ' || "/\\:*?\"<>|".indexOf(c) >= 0) {
				return false;
			}
		}
		return true;
	}

	/** True when no file system other than fs (null when adding one) has the name. */
	public static boolean isUniqueFileSystemName(Repository r, FileSystem fs, String name) {
		for (Iterator<FileSystem> it = r.getFileSystems().iterator(); it.hasNext();) {
			FileSystem other = it.next();
			if (other != fs && other.getName().equals(name)) {
				return false;
			}
		}
		return true;
	}
}
