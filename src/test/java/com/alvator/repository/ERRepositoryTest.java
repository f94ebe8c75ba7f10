/*
 * Exercises a repository that mounts named file systems under "/Name/..." paths, using one local
 * folder and one JAR. Before each test, setUp builds a repository holding a LocalFileSystem named
 * "Local" over a temporary folder that contains reports/a.txt with "abc", and the tests reach
 * files through getFileJ paths. The tests pin down the naming rules for file systems, writing
 * guarded by locks, and the order and content of change events. They also cover paste naming and
 * overwrite refusal, and read-only JAR mounts that can be removed again.
 */
package com.alvator.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alvator.repository.jar.JarFileSystem;
import com.alvator.repository.local.LocalFileSystem;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ERRepositoryTest {

	/**
	 * TemporaryFolder is a JUnit rule, so each test gets a fresh folder that is deleted
	 * afterwards, and files made by setUp never carry over between tests.
	 */
	@Rule
	public TemporaryFolder m_Tmp = new TemporaryFolder();

	private ERRepository m_Repository;
	private LocalFileSystem m_Local;

	@Before
	public void setUp() throws IOException {
		// Every path in the tests assumes this layout: "/Local/reports/a.txt" maps to
		// dir/reports/a.txt.
		File dir = m_Tmp.newFolder("local");
		new File(dir, "reports").mkdir();
		Files.write(new File(dir, "reports/a.txt").toPath(), "abc".getBytes(StandardCharsets.UTF_8));
		m_Repository = new ERRepository();
		m_Local = new LocalFileSystem(dir);
		// The repository resolves the first path segment by this name, not by the folder, so the
		// name must be set before addFileSystem registers the file system.
		m_Local.setName("Local");
		m_Repository.addFileSystem(m_Local);
	}

	@Test
	public void fileSystemNamesAreUniqueAndValid() throws IOException {
		LocalFileSystem other = new LocalFileSystem(m_Tmp.newFolder("other"));
		other.setName("Local");
		// A second file system with a name already in use must be refused with
		// IllegalArgumentException, and the test fails if addFileSystem returns normally.
		try {
			m_Repository.addFileSystem(other);
			fail("duplicate name accepted");
		} catch (IllegalArgumentException expected) {
		}
		// With null as the second argument every registered name counts, so "Local" is taken.
		// Passing m_Local itself leaves it out, so keeping a file system's own name is allowed.
		assertFalse(FileUtil.isUniqueFileSystemName(m_Repository, null, "Local"));
		assertTrue(FileUtil.isUniqueFileSystemName(m_Repository, m_Local, "Local"));
		assertTrue(FileUtil.isUniqueFileSystemName(m_Repository, null, "Other"));
		// Spaces and hyphens pass, while a blank name, a name with a slash (the path separator)
		// and a name with a colon are rejected.
		assertTrue(FileUtil.isValidFileSystemName("My files-2"));
		assertFalse(FileUtil.isValidFileSystemName(" "));
		assertFalse(FileUtil.isValidFileSystemName("a/b"));
		assertFalse(FileUtil.isValidFileSystemName("c:"));
	}

	@Test
	public void writingNeedsTheLock() throws IOException {
		// Three cases throw IOException: writing with no lock, locking a file whose lock is
		// already held, and writing with a lock that has been released.
		FileObject fo = m_Repository.getFileJ("/Local/reports/a.txt");
		try {
			fo.getOutputStream(null);
			fail("wrote without a lock");
		} catch (IOException expected) {
		}
		FileLock lock = fo.lock();
		try {
			fo.lock();
			fail("locked twice");
		} catch (IOException expected) {
		}
		// try-with-resources closes the stream before releaseLock, so the written bytes are in
		// place when the lock is let go.
		try (OutputStream os = fo.getOutputStream(lock)) {
			os.write("xyz".getBytes(StandardCharsets.UTF_8));
		}
		lock.releaseLock();
		try {
			fo.getOutputStream(lock);
			fail("wrote with a released lock");
		} catch (IOException expected) {
		}
		assertEquals("xyz", new String(FileUtil.getBytes(fo), StandardCharsets.UTF_8));
		// putBytes is called without a lock from the caller. The read-back shows that "new"
		// replaced "xyz" entirely rather than being appended to it.
		FileUtil.putBytes(fo, "new".getBytes(StandardCharsets.UTF_8));
		assertEquals("new", new String(FileUtil.getBytes(fo), StandardCharsets.UTF_8));
	}

	@Test
	public void changesFireEvents() throws IOException {
		// Each event is recorded as a string, so one equality check fixes both the order and the
		// paths of all five notifications.
		List<String> events = new ArrayList<String>();
		m_Repository.addFileChangeListener(new FileChangeAdapter() {
			public void fileFolderCreated(FileEvent fe) {
				events.add("folder " + fe.getFile().getPath());
			}

			public void fileDataCreated(FileEvent fe) {
				events.add("data " + fe.getFile().getPath());
			}

			public void fileChanged(FileEvent fe) {
				events.add("changed " + fe.getFile().getPath());
			}

			public void fileDeleted(FileDeletedEvent fe) {
				// The deleted event also carries the parent and the value of getChildIndex, which
				// the expected string checks as 2.
				events.add("deleted " + fe.getFile().getPath() + " from " + fe.getParent().getPath() + " at " + fe.getChildIndex());
			}

			public void fileRenamed(FileRenameEvent fe) {
				events.add("renamed " + fe.getOldPath() + " " + fe.getNewPath());
			}
		});
		FileObject reports = m_Repository.getFileJ("/Local/reports");
		FileObject sub = reports.createFolder("sub");
		FileObject b = reports.createData("b.txt");
		// Writing to the newly created file fires fileChanged rather than a second data-created
		// event, as the expected list shows.
		FileUtil.putBytes(b, new byte[] { 1 });
		FileLock lock = b.lock();
		// The same lock serves both rename and delete. After the rename, b answers to c.txt, which
		// is why the deleted event names c.txt.
		b.rename(lock, "c.txt");
		b.delete(lock);
		lock.releaseLock();
		assertEquals("[folder /Local/reports/sub, data /Local/reports/b.txt, changed /Local/reports/b.txt, "
			+ "renamed /Local/reports/b.txt /Local/reports/c.txt, deleted /Local/reports/c.txt from /Local/reports at 2]",
			events.toString());
		// The events must agree with the disk: the folder exists, the deleted file is gone, and
		// getChild returns the very object that createFolder gave back.
		assertTrue(new File(m_Local.getRootFile(), "reports/sub").isDirectory());
		assertFalse(new File(m_Local.getRootFile(), "reports/c.txt").exists());
		assertSame(sub, reports.getChild("sub"));
	}

	@Test
	public void pasteGivesNewNamesAndRefusesAFolderIntoItself() throws IOException {
		FileObject reports = m_Repository.getFileJ("/Local/reports");
		FileObject a = reports.getChild("a.txt");
		// getNewName keeps a name that is free; otherwise it adds " (n)" before the extension,
		// taking the lowest n not in use. So a.txt gives "a (1).txt", and once that file exists it
		// gives "a (2).txt". A name with no extension gets the suffix at its end.
		assertEquals("b.txt", PasteUtil.getNewName(reports, "b.txt"));
		assertEquals("a (1).txt", PasteUtil.getNewName(reports, "a.txt"));
		reports.createData("a (1).txt");
		assertEquals("a (2).txt", PasteUtil.getNewName(reports, "a.txt"));
		assertEquals("reports (1)", PasteUtil.getNewName(m_Local.getRoot(), "reports"));

		List<String> calls = new ArrayList<String>();
		// The notifier records only beeps and overwrite questions. message returns true, so paste
		// goes on, and isOverwriteOk returns false, which refuses every overwrite.
		INotifier n = new INotifier() {
			public void beep() {
				calls.add("beep");
			}

			public void setTotalCount(int total) {
			}

			public boolean message(int count, String s) {
				return true;
			}

			public boolean isOverwriteOk() {
				calls.add("overwrite?");
				return false;
			}

			public void close() {
			}
		};
		// Pasting a file into its own folder copies it under a new name instead of asking to
		// overwrite, so a (2).txt receives the "abc" bytes.
		PasteUtil.paste(reports, new HashSet<FileObject>(List.of(a)), n);
		assertEquals("abc", new String(FileUtil.getBytes(reports.getChild("a (2).txt")), StandardCharsets.UTF_8));
		// Pasting a folder into itself must do nothing except beep.
		PasteUtil.paste(reports, new HashSet<FileObject>(List.of(reports)), n);
		FileObject other = m_Local.getRoot().createFolder("other");
		other.createData("a.txt");
		// Pasting into a folder that already holds a.txt calls isOverwriteOk. The answer false
		// leaves the existing empty file untouched, as its zero length shows.
		PasteUtil.paste(other, new HashSet<FileObject>(List.of(a)), n);
		assertEquals("[beep, overwrite?]", calls.toString());
		assertEquals(0, FileUtil.getBytes(other.getChild("a.txt")).length);
	}

	@Test
	public void jarFileSystemIsReadOnly() throws IOException {
		File jar = m_Tmp.newFile("lib.jar");
		// The JAR holds one entry, "dir/x.js", and no entry for the directory itself. The folder
		// check below therefore shows that folders are derived from entry paths.
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(jar))) {
			zos.putNextEntry(new ZipEntry("dir/x.js"));
			zos.write("1;".getBytes(StandardCharsets.UTF_8));
			zos.closeEntry();
		}
		JarFileSystem fs = new JarFileSystem(jar);
		// The JarFileSystem gets no setName call and is mounted under the JAR's file name, as the
		// "/lib.jar/..." path shows.
		m_Repository.addFileSystem(fs);
		FileObject x = m_Repository.getFileJ("/lib.jar/dir/x.js");
		assertTrue(x.getParent().isFolder());
		assertEquals("1;", new String(FileUtil.getBytes(x), StandardCharsets.UTF_8));
		// canWrite is false and lock throws IOException, so no lock can be had for writing to this
		// file.
		assertFalse(x.canWrite());
		try {
			x.lock();
			fail("locked a JAR file");
		} catch (IOException expected) {
		}
		// After removal, getFileSystem returns null for the old name rather than throwing.
		m_Repository.removeFileSystem(fs);
		assertNull(m_Repository.getFileSystem("lib.jar"));
	}
}
