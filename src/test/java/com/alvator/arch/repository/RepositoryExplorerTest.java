/*
 * Runs the repository explorer end to end against a temporary home folder. The static setup
 * registers the designer's classes and a fixed licence in Elixir on the Swing event thread, builds
 * the explorer and waits for its first load. Each test then drives wizards, actions, drag and
 * drop, mouse clicks or the clipboard inside edt, and checks the result on disk and in the
 * repository tree. Tests share s_Home, s_Explorer and s_Repository, so folders and files one test
 * creates stay for the next.
 */
package com.alvator.arch.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvator.arch.DefaultUser;
import com.alvator.arch.DesignerApplication;
import com.alvator.arch.DesignerFrame;
import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IApplication;
import com.alvator.arch.IUser;
import com.alvator.arch.IViewModel;
import com.alvator.arch.IPanelView;
import com.alvator.arch.MultiViewModel;
import com.alvator.arch.txt.TxtFileType;
import com.alvator.arch.txt.TxtWizard;
import com.alvator.arch.wizard.AddFileWizard;
import com.alvator.arch.html.HTMLFileType;
import com.alvator.arch.licence.ILicence;
import com.alvator.arch.licence.ILicenceHolder;
import com.alvator.arch.mime.IMIMEManager;
import com.alvator.arch.mime.MIMEEntry;
import com.alvator.arch.mime.MIMEManager;
import com.alvator.arch.wizard.AddFileSystemWizard;
import com.alvator.arch.wizard.AddFolderWizard;
import com.alvator.arch.wizard.RenameFolderWizard;
import com.alvator.repository.ERRepository;
import com.alvator.repository.TreeNode;
import com.alvator.repository.local.LocalFileSystem;
import com.alvator.ui.ClipboardUtil;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardDialog;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.jar.JarFile;
import java.util.prefs.Preferences;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The explorer's jobs, run as the designer joins them: the shell's classes and the repository
 * registered in the static registry, a home folder with the shipped default-repository.xml.
 * Runs on a display (Xvfb).
 */
public class RepositoryExplorerTest {

	/**
	 * Temporary home holding prefs, config and repository; deleted after all tests.
	 */
	private static File s_Home;
	/**
	 * The explorer built in start; several tests read its tree m_Tree directly.
	 */
	private static StandaloneRepositoryExplorer s_Explorer;
	private static ERRepository s_Repository;

	@BeforeClass
	public static void start() throws Exception {
		s_Home = Files.createTempDirectory("explorer").toFile();
		// Points Java user preferences at the temporary home, so preferences written during the
		// tests are kept there and removed with it.
		System.setProperty("java.util.prefs.userRoot", new File(s_Home, "prefs").getPath());
		new File(s_Home, "config").mkdirs();
		// Path.of resolves against the working directory, so the tests must run from the project
		// root where config/default-repository.xml lives.
		Files.copy(Path.of("config/default-repository.xml"), new File(s_Home, "config/default-repository.xml").toPath());
		File reports = new File(s_Home, "repository/reports");
		reports.mkdirs();
		// a.txt holds "abc" for the copy, jar and read-back checks; old.bak, .hidden and CVS are
		// there for the tree filter check.
		Files.writeString(new File(reports, "a.txt").toPath(), "abc");
		Files.writeString(new File(reports, "old.bak").toPath(), "");
		new File(s_Home, "repository/.hidden").mkdir();
		new File(s_Home, "repository/CVS").mkdir();
		Files.writeString(new File(s_Home, "repository/CVS/Entries").toPath(), "");
		Elixir.setHomeDir(s_Home);
		Elixir.setConfigDir(new File(s_Home, "config"));
		// Registrations and the explorer's construction run on the event thread, where its Swing
		// components are built.
		edt(() -> {
			Elixir.register(IApplication.class, DesignerApplication.class);
			Elixir.register(IUser.class, DefaultUser.class);
			Elixir.register(ElixirFrame.class, DesignerFrame.class);
			Elixir.register(IViewModel.class, MultiViewModel.class);
			Elixir.register(Repository.class, ERRepository.class);
			Elixir.register(IMIMEManager.class, MIMEManager.class);
			Elixir.register(IRepositoryActions.class, RepositoryActions.class);
			Elixir.register(RepositoryExplorer.class, StandaloneRepositoryExplorer.class);
			// This test's own licence, so that the editing jobs are open.
			ILicence licence = new ILicence() {
				public String getProperty(String key) {
					return "test";
				}

				public String[] getKeys() {
					return new String[] { "user" };
				}
			};
			Elixir.registerInstance(ILicenceHolder.class, () -> licence);
			// Hidden files left out, as the properties tab sets it.
			Elixir.get(IUser.class).setString(RepositoryProperties.HIDE, "true");
			s_Explorer = (StandaloneRepositoryExplorer) Elixir.get(RepositoryExplorer.class);
			s_Repository = (ERRepository) Elixir.get(Repository.class);
			return null;
		});
		// Polls up to 100 times at 100 ms, about ten seconds, for the load; running out of time
		// does not fail here, the later assertions do.
		for (int i = 0; i < 100 && !s_Explorer.isLoadComplete(); i++) {
			Thread.sleep(100);
		}
		// An empty task lets any tasks already queued on the event thread run before the first
		// test.
		edt(() -> null);
	}

	@AfterClass
	public static void removeHome() throws Exception {
		// Flushes preferences before the folder holding them is deleted.
		Preferences.userRoot().flush();
		FileUtils.deleteDirectory(s_Home);
	}

	/**
	 * The root's first child is the Repository file system backed by home/repository. Its children
	 * start with reports and omit CVS and .hidden, and reports lists only a.txt. A working set
	 * naming only Other hides every file system, and null brings it back.
	 */
	@Test
	public void loadsTheDefaultFileSystemAndFiltersTheTree() throws Exception {
		edt(() -> {
			TreeModel m = s_Explorer.m_Tree.getModel();
			Object fs = m.getChild(m.getRoot(), 0);
			assertEquals("Repository", ((TreeNode) fs).getName());
			assertEquals(new File(s_Home, "repository").getAbsolutePath(),
				((LocalFileSystem) s_Repository.getFileSystem("Repository")).getRootFile().getAbsolutePath());
			String shown = children(m, fs);
			assertTrue(shown, shown.startsWith("[reports") && !shown.contains("CVS") && !shown.contains(".hidden"));
			assertEquals("[a.txt]", children(m, m.getChild(fs, 0)));
			s_Explorer.setWorkingSet(new WorkingSet("other", List.of("Other")));
			assertEquals(0, m.getChildCount(m.getRoot()));
			s_Explorer.setWorkingSet(null);
			assertEquals(1, m.getChildCount(m.getRoot()));
			return null;
		});
	}

	/**
	 * Walks AddFileSystemWizard's name checks for empty, duplicate and bad-character names. It
	 * then adds a folder as Second, renames it, refreshes, compacts and removes it, and finally
	 * adds a jar file system from the second list entry and reads a file inside it.
	 */
	@Test
	public void addsEditsRefreshesCompactsAndRemovesFileSystems() throws Exception {
		// A fresh folder under home, so the second file system shares nothing with the default
		// repository.
		File dir = Files.createTempDirectory(s_Home.toPath(), "second").toFile();
		edt(() -> {
			WizardDialog d = new WizardDialog(frame(), new AddFileSystemWizard(s_Repository));
			// The first page keeps its default choice; the name and dir fields checked below are
			// on the next page.
			d.next();
			assertEquals(error("Wizard.NAME_REQUIRED"), typeAndCheck(d, "name", ""));
			assertEquals(error("AddFileSystemWizard.DUPLICATE_NAME"), typeAndCheck(d, "name", "Repository"));
			assertEquals(error("AddFileSystemWizard.BAD_CHARS"), typeAndCheck(d, "name", "a/b"));
			type(d, "dir", dir.getPath());
			assertNull(typeAndCheck(d, "name", "Second"));
			d.finish();
			FileSystem fs = s_Repository.getFileSystem("Second");
			assertNotNull(fs);

			d = new WizardDialog(frame(), new AddFileSystemWizard(s_Repository, fs));
			type(d, "name", "Renamed");
			d.finish();
			assertEquals("Renamed", fs.getName());

			// These files are written straight to disk, so they appear only after refresh; compact
			// is then expected to delete the .bak file on disk and drop it from the tree.
			Files.writeString(new File(dir, "new.txt").toPath(), "");
			Files.writeString(new File(dir, "x.bak").toPath(), "");
			RepositoryActions.getRefreshFileSystem(fs).actionPerformed(null);
			assertNotNull(fs.getRoot().getChild("new.txt"));
			RepositoryActions.getCompactFileSystem(fs).actionPerformed(null);
			assertFalse(new File(dir, "x.bak").exists());
			assertNull(fs.getRoot().getChild("x.bak"));
			RepositoryActions.getRemoveFileSystem(s_Repository, fs).actionPerformed(null);
			assertNull(s_Repository.getFileSystem("Renamed"));

			File jar = new File(dir, "lib.jar");
			// A jar with one empty entry, lib/x.js, is enough to check the path /Lib/lib/x.js once
			// mounted as Lib.
			try (java.util.zip.ZipOutputStream zos = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(jar))) {
				zos.putNextEntry(new java.util.zip.ZipEntry("lib/x.js"));
				zos.closeEntry();
			}
			d = new WizardDialog(frame(), new AddFileSystemWizard(s_Repository));
			((JList) findAny(d.getContentPane(), JList.class)).setSelectedIndex(1);
			d.next();
			type(d, "jar", jar.getPath());
			assertNull(typeAndCheck(d, "name", "Lib"));
			d.finish();
			assertNotNull(s_Repository.getFileJ("/Lib/lib/x.js"));
			// Removed so the shared repository does not keep Lib for later tests.
			RepositoryActions.getRemoveFileSystem(s_Repository, s_Repository.getFileSystem("Lib")).actionPerformed(null);
			return null;
		});
	}

	/**
	 * First drops a repository path in FILE_FLAVOR as a move, which must take the file out of its
	 * old folder. Then drops an outside file as a Java file list copy, which must land in the
	 * folder on disk.
	 */
	@Test
	public void dropsTreeFilesAndOutsideFilesOnAFolder() throws Exception {
		File outside = new File(s_Home, "dropped.txt");
		Files.writeString(outside.toPath(), "from outside");
		edt(() -> {
			FileObject into = s_Repository.getFileJ("/Repository").createFolder("into");
			FileObject moved = s_Repository.getFileJ("/Repository").createData("moved.txt");
			// A StringSelection subclass that offers only FILE_FLAVOR and hands over the
			// repository path of the file to move.
			drop(into, new StringSelection(moved.getPath()) {
				public DataFlavor[] getTransferDataFlavors() {
					return new DataFlavor[] { RepositoryExplorer.FILE_FLAVOR };
				}

				public boolean isDataFlavorSupported(DataFlavor f) {
					return RepositoryExplorer.FILE_FLAVOR.equals(f);
				}

				public Object getTransferData(DataFlavor f) {
					return moved.getPath();
				}
			}, DnDConstants.ACTION_MOVE);
			assertNotNull(into.getChild("moved.txt"));
			assertNull(s_Repository.getFileJ("/Repository/moved.txt"));
			drop(into, new Transferable() {
				public DataFlavor[] getTransferDataFlavors() {
					return new DataFlavor[] { DataFlavor.javaFileListFlavor };
				}

				public boolean isDataFlavorSupported(DataFlavor f) {
					return DataFlavor.javaFileListFlavor.equals(f);
				}

				public Object getTransferData(DataFlavor f) {
					return List.of(outside);
				}
			}, DnDConstants.ACTION_COPY);
			assertEquals("from outside", Files.readString(new File(s_Home, "repository/into/dropped.txt").toPath()));
			return null;
		});
	}

	/** Drops the transferable on the folder's row, as the drag and drop system hands it to the tree. */
	private static void drop(FileObject folder, Transferable t, int action) {
		// Selecting the folder first gives a selection path whose row bounds locate the drop
		// point.
		JTree tree = s_Explorer.m_Tree;
		s_Explorer.select(folder);
		Rectangle r = tree.getPathBounds(tree.getSelectionPath());
		DropTarget dt = tree.getDropTarget();
		// The point is 2 px inside the row's top-left corner so it falls on that row;
		// getTransferable is overridden to hand over t directly, since no real drag is in
		// progress.
		dt.drop(new DropTargetDropEvent(dt.getDropTargetContext(), new Point(r.x + 2, r.y + 2), action, action) {
			public Transferable getTransferable() {
				return t;
			}
		});
	}

	/**
	 * Adds drafts under reports after the name-exists check, then renames it to final. Finally
	 * deletes the selected folder, which must vanish from disk and from reports.
	 */
	@Test
	public void addsRenamesAndDeletesFolders() throws Exception {
		edt(() -> {
			FileObject reports = s_Repository.getFileJ("/Repository/reports");
			WizardDialog d = new WizardDialog(frame(), new AddFolderWizard(reports));
			assertEquals(error("Wizard.NAME_EXISTS"), typeAndCheck(d, "name", "a.txt"));
			type(d, "name", "drafts");
			d.finish();
			FileObject drafts = reports.getChild("drafts");
			assertTrue(new File(s_Home, "repository/reports/drafts").isDirectory());
			assertTrue(isShown(drafts));

			d = new WizardDialog(frame(), new RenameFolderWizard(drafts));
			type(d, "name", "final");
			d.finish();
			// drafts is the same object as before the rename, so its new path shows the rename
			// updated it in place.
			assertEquals("/Repository/reports/final", drafts.getPath());
			assertTrue(new File(s_Home, "repository/reports/final").isDirectory());

			s_Explorer.select(drafts);
			RepositoryActions.getDelete().actionPerformed(null);
			assertFalse(new File(s_Home, "repository/reports/final").exists());
			assertNull(reports.getChild("final"));
			return null;
		});
	}

	/**
	 * Copy puts a repository: URL of the selected file on the clipboard. Paste into target copies
	 * the bytes, which can be read both on disk and through a repository: URL stream.
	 */
	@Test
	public void copiesAndPastesThroughTheClipboard() throws Exception {
		edt(() -> {
			FileObject a = s_Repository.getFileJ("/Repository/reports/a.txt");
			FileObject target = s_Repository.getFileJ("/Repository").createFolder("target");
			s_Explorer.select(a);
			RepositoryActions.getCopy().actionPerformed(null);
			assertEquals("repository:/Repository/reports/a.txt", ClipboardUtil.getText());
			s_Explorer.select(target);
			RepositoryActions.getPaste(target).actionPerformed(null);
			assertEquals("abc", Files.readString(new File(s_Home, "repository/target/a.txt").toPath()));
			assertEquals("abc", new String(new java.net.URL("repository:/Repository/target/a.txt").openStream().readAllBytes()));
			return null;
		});
	}

	/**
	 * Registers a MIME entry for html with a launch command and adds an HTML file type. It then
	 * refreshes so page.html is in the tree and double-clicks its row. The command is expected to
	 * create page.html.opened.
	 */
	@Test
	public void doubleClickRunsTheTypesDefaultAction() throws Exception {
		File page = new File(s_Home, "repository/page.html");
		Files.writeString(page.toPath(), "<html/>");
		edt(() -> {
			MIMEEntry e = new MIMEEntry("text/html");
			// Each %s is expected to become the file's path, so the command copies page.html to
			// page.html.opened, a file the test can wait for.
			e.setLaunchCommand("cp %s %s.opened");
			e.addExtension("html");
			Elixir.get(IMIMEManager.class).setEntries(List.of(e));
			s_Explorer.addFileType(new HTMLFileType());
			FileSystem fs = s_Repository.getFileSystem("Repository");
			com.alvator.repository.FileUtil.refresh(fs);
			s_Explorer.select(s_Repository.getFileJ("/Repository/page.html"));
			JTree tree = s_Explorer.m_Tree;
			Rectangle r = tree.getPathBounds(tree.getSelectionPath());
			// A MOUSE_CLICKED event with click count 2 on the row stands for a double-click with
			// the first button.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
				r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
			return null;
		});
		File opened = new File(s_Home, "repository/page.html.opened");
		// Polls about five seconds, off the event thread, for the launched command's output.
		for (int i = 0; i < 50 && !opened.exists(); i++) {
			Thread.sleep(100);
		}
		assertTrue(opened.exists());
	}

	/**
	 * Once TxtFileType is added, the add-file wizard must list Text first. The test then creates
	 * notes.txt through TxtWizard, waits for it to open in a panel view that becomes current, and
	 * expects it at the head of the recent files.
	 */
	@Test
	public void addsATextFileOpensItAndListsItAsRecent() throws Exception {
		edt(() -> {
			s_Explorer.addFileType(new TxtFileType());
			WizardDialog d = new WizardDialog(frame(), new AddFileWizard(s_Repository));
			assertEquals("Text", ((FileType) ((JList) findAny(d.getContentPane(), JList.class)).getModel().getElementAt(0)).getName());
			FileObject folder = s_Repository.getFileJ("/Repository").createFolder("texts");
			d = new WizardDialog(frame(), new TxtWizard(folder));
			type(d, "name", "notes");
			d.updateButtons();
			d.finish();
			assertNotNull(folder.getChild("notes.txt"));
			return null;
		});
		FileObject notes = s_Repository.getFileJ("/Repository/texts/notes.txt");
		// The panel view is stored as an attribute of the file; polls up to about five seconds,
		// outside the event thread, for it to appear.
		for (int i = 0; i < 50 && notes.getAttribute(IViewModel.PANEL_VIEW) == null; i++) {
			Thread.sleep(100);
		}
		edt(() -> {
			IPanelView view = (IPanelView) notes.getAttribute(IViewModel.PANEL_VIEW);
			assertNotNull(view);
			assertEquals(view, Elixir.get(IViewModel.class).getCurrentView());
			DefaultListModel recent = new DefaultListModel();
			// Recent files are read from the store named by the explorer's class name, and the new
			// file must be first.
			new LocalRecentFiles(StandaloneRepositoryExplorer.class.getName()).load(recent);
			assertEquals(notes, recent.get(0));
			return null;
		});
	}

	/**
	 * Ticks reports and reports/a.txt in BuildJarWizard's private m_Selections through reflection
	 * and writes the jar to home/out.jar. It then checks for a folder entry and the file's
	 * content, both relative to the file-system root.
	 */
	@Test
	public void buildsAJarOfTheTickedNodes() throws Exception {
		File jar = new File(s_Home, "out.jar");
		edt(() -> {
			FileSystem fs = s_Repository.getFileSystem("Repository");
			WizardDialog d = new WizardDialog(frame(), new BuildJarWizard(fs));
			// m_Selections is private to the page class, so reflection reaches the live set the
			// page reads and the test adds to.
			Field f = d.getCurrentPage().getClass().getDeclaredField("m_Selections");
			f.setAccessible(true);
			Set<TreeNode> ticks = (Set<TreeNode>) f.get(d.getCurrentPage());
			FileObject reports = s_Repository.getFileJ("/Repository/reports");
			ticks.add((TreeNode) ((com.alvator.repository.ERFileObject) reports).getAdapter(TreeNode.class));
			// Drawing the ticked folder's row in the editor leaves the ticks as they are.
			JTree tree = (JTree) findAny(d.getContentPane(), JTree.class);
			// Arguments: the node, selected, not expanded, not a leaf, row 1.
			tree.getCellEditor().getTreeCellEditorComponent(tree, ticks.iterator().next(), true, false, false, 1);
			assertEquals(1, ticks.size());
			ticks.add((TreeNode) ((com.alvator.repository.ERFileObject) reports.getChild("a.txt")).getAdapter(TreeNode.class));
			type(d, "name", jar.getPath());
			d.updateButtons();
			d.finish();
			return null;
		});
		// The jar is opened after edt returns, when the finished wizard has written it.
		try (JarFile jf = new JarFile(jar)) {
			assertNotNull(jf.getEntry("reports/"));
			assertEquals("abc", new String(jf.getInputStream(jf.getEntry("reports/a.txt")).readAllBytes()));
		}
	}

	/**
	 * Adds Kept, saves through the explorer, empties the repository and reloads; Kept must return
	 * with the same root path, and Repository must be back too.
	 */
	@Test
	public void savesTheFileSystemsAndLoadsThemAgain() throws Exception {
		edt(() -> {
			File dir = Files.createTempDirectory(s_Home.toPath(), "kept").toFile();
			LocalFileSystem kept = new LocalFileSystem(dir);
			kept.setName("Kept");
			s_Repository.addFileSystem(kept);
			s_Explorer.saveAnyChanges();
			// getFileSystems returns a Scala sequence, converted to a Java list to loop over.
			for (FileSystem fs : scala.collection.JavaConverters.seqAsJavaList(s_Repository.getFileSystems())) {
				s_Repository.removeFileSystem(fs);
			}
			s_Explorer.loadFileSystems();
			assertEquals(dir.getPath(), ((LocalFileSystem) s_Repository.getFileSystem("Kept")).getRootFile().getPath());
			assertNotNull(s_Repository.getFileSystem("Repository"));
			return null;
		});
	}

	/**
	 * Lists a node's children by name as the tree model shows them, e.g. "[a.txt]", so filtered
	 * nodes are left out.
	 */
	private static String children(TreeModel m, Object node) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < m.getChildCount(node); i++) {
			sb.append(i > 0 ? ", " : "").append(((TreeNode) m.getChild(node, i)).getName());
		}
		return sb.append("]").toString();
	}

	/**
	 * True when the tree model places the node under its parent; getIndexOfChild returns -1
	 * otherwise.
	 */
	private static boolean isShown(FileObject fo) {
		TreeNode node = (TreeNode) ((com.alvator.repository.ERFileObject) fo).getAdapter(TreeNode.class);
		return s_Explorer.m_Tree.getModel().getIndexOfChild(node.getParent(), node) >= 0;
	}

	public static javax.swing.JFrame frame() {
		return Elixir.get(ElixirFrame.class).getFrame();
	}

	/**
	 * Looks up the localized message a wizard shows, so assertions compare the exact text.
	 */
	private static String error(String key) {
		return com.alvator.i18n.Bundle.ARCH.getString(key);
	}

	public static void type(WizardDialog d, String field, String text) {
		((JTextField) find(d.getContentPane(), field)).setText(text);
	}

	/**
	 * isPageComplete runs the page's checks, after which getError holds the message, or null when
	 * there is none.
	 */
	private static String typeAndCheck(WizardDialog d, String field, String text) {
		type(d, field, text);
		d.getCurrentPage().isPageComplete();
		return d.getCurrentPage().getError();
	}

	/**
	 * Depth-first; returns the first component of the class, or null.
	 */
	public static Component findAny(Container c, Class<?> cls) {
		for (Component k : c.getComponents()) {
			if (cls.isInstance(k)) {
				return k;
			}
			Component f = k instanceof Container ? findAny((Container) k, cls) : null;
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Like findAny but matches by name and returns only text fields, so any other component with
	 * the same name is passed over.
	 */
	private static Component find(Container c, String name) {
		for (Component k : c.getComponents()) {
			if (name.equals(k.getName()) && k instanceof JTextField) {
				return k;
			}
			if (k instanceof Container) {
				Component f = find((Container) k, name);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/**
	 * Runs c on the event thread and waits. Any Exception or Error thrown there, including a
	 * failed assertion, is rethrown on the caller's thread so the test fails with it.
	 */
	public static <T> T edt(Callable<T> c) throws Exception {
		AtomicReference<T> ret = new AtomicReference<T>();
		AtomicReference<Exception> ex = new AtomicReference<Exception>();
		AtomicReference<Error> err = new AtomicReference<Error>();
		// Catching inside the task keeps the original throwable, which invokeAndWait would
		// otherwise wrap in an InvocationTargetException.
		SwingUtilities.invokeAndWait(() -> {
			try {
				ret.set(c.call());
			} catch (Exception e) {
				ex.set(e);
			} catch (Error e) {
				err.set(e);
			}
		});
		if (ex.get() != null) {
			throw ex.get();
		}
		if (err.get() != null) {
			throw err.get();
		}
		return ret.get();
	}
}
