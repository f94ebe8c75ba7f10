/*
 * Starts the whole designer once, in a temporary home whose repository folder holds a few sample
 * files, then drives it through its Swing components. Buttons are found by action command and
 * other components by class. Most actions run on the event dispatch thread through onEDT, so the
 * assertions read a settled UI. All tests share one frame, one split pane and one VetoSaver, and
 * several close the views, dialogs or help they open, since the tests may run in any order.
 */
package com.alvator.arch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alvator.arch.js.JSPanel;
import com.alvator.arch.laf.LAFGlobalProperties;
import com.alvator.arch.licence.LicenceUtil;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.StandaloneRepositoryExplorer;
import com.alvator.arch.txt.TxtPanel;
import com.alvator.editor.JEditor;
import com.alvator.glint.GlintSamples;
import com.alvator.report2.ui.type.GlintPanelView;
import com.alvator.ui.property.PropertyDialog;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.help.JHelpNavigator;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jvnet.substance.SubstanceLookAndFeel;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The designer as DesignerMain starts it, driven like a user would (needs a display, e.g. Xvfb). */
public class DesignerMainTest {

	/**
	 * A single folder for the whole class, removed after the last test; it serves as the
	 * designer's home.
	 */
	@ClassRule
	public static TemporaryFolder s_Tmp = new TemporaryFolder();

	/**
	 * Found once in start and used by every test.
	 */
	private static JFrame s_Frame;
	private static JSplitPane s_Split;

	@BeforeClass
	public static void start() throws Exception {
		File home = s_Tmp.getRoot();
		// The repository file declares one local file system named Files rooted at the files
		// folder, which is why paths below read "Files/...".
		new File(home, "config").mkdirs();
		FileWriter w = new FileWriter(new File(home, "config/default-repository.xml"));
		w.write("<repository><filesystem class=\"com.alvator.repository.local.LocalFileSystem\" name=\"Files\" path=\"files\"/></repository>");
		w.close();
		new File(home, "files").mkdirs();
		new File(home, "files/note.txt").createNewFile();
		// The last expression, a * 7, gives 42, which the script test expects as "42.0".
		Files.writeString(new File(home, "files/six.js").toPath(), "var a = 6;\na * 7");
		Files.writeString(new File(home, "files/page.html").toPath(), "<html/>");
		try (FileOutputStream os = new FileOutputStream(new File(home, "files/two.glint"))) {
			GlintSamples.writeEye(os, 2, false);
		}
		// the help set the build packs, where the designer looks for help
		new File(home, "help").mkdirs();
		// The relative path resolves against the working directory, and Files.copy throws when the
		// source jar is absent.
		Files.copy(new File("help/designer-Help.jar").toPath(), new File(home, "help/designer-Help.jar").toPath());
		// Must be set before DesignerMain.start runs below.
		System.setProperty("designer.home", home.getPath());
		// a first start: no window bounds, split or repository list kept from an earlier run
		System.setProperty("java.util.prefs.userRoot", new File(home, "prefs").getPath());
		// Registered before start, so the closing test gets this same instance back through
		// Elixir.get.
		Elixir.registerInstance(VetoSaver.class, new VetoSaver());
		// invokeAndWait returns only after start has finished on the event thread, so the frame
		// exists when it is fetched below.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				DesignerMain.start();
			}
		});
		s_Frame = Elixir.get(ElixirFrame.class).getFrame();
		// The first JSplitPane found depth first in the content pane is taken as the main split.
		s_Split = find(s_Frame.getContentPane(), JSplitPane.class);
	}

	@Test
	public void opensWithExplorerLeftAndViewBarAndSplashRightAndKeepsTheSplit() throws Exception {
		assertTrue(s_Frame.isShowing());
		assertTrue(SwingUtilities.isDescendingFrom(Elixir.get(RepositoryExplorer.class).getComponent(), s_Split.getLeftComponent()));
		Container right = (Container) s_Split.getRightComponent();
		assertSame(Elixir.get(ViewBar.class), find(right, ViewBar.class));
		assertNotNull(find(right, SplashPanel.class));
		// Moving the divider and saving all state holders happen together on the event thread,
		// before the value is read back.
		onEDT(new Runnable() {
			public void run() {
				s_Split.setDividerLocation(234);
				for (IStateHolder h : Elixir.getAll(IStateHolder.class))
					h.saveAnyChanges();
			}
		});
		// A fresh DefaultUser reads the stored "Main" split with default 0, so 234 shows the
		// divider position was saved.
		assertEquals(234, new DefaultUser(Elixir.get(IApplication.class)).getSplit("Main", 0));
	}

	@Test
	public void viewBarCollapsesAndExpandsTheRepository() throws Exception {
		// The same button toggles: the first click empties the left side, and the second puts the
		// explorer back.
		final JButton collapse = button(Elixir.get(ViewBar.class), "Repository.Collapse");
		onEDT(new Runnable() { public void run() { collapse.doClick(); } });
		assertNull(s_Split.getLeftComponent());
		onEDT(new Runnable() { public void run() { collapse.doClick(); } });
		assertTrue(SwingUtilities.isDescendingFrom(Elixir.get(RepositoryExplorer.class).getComponent(), s_Split.getLeftComponent()));
	}

	@Test
	public void globalPropertiesShowTheLicenceTabWithNoLicence() throws Exception {
		// Posted with invokeLater and then polled for, up to 100 tries of 50 ms (about 5 s), so
		// this thread never waits on the call itself.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				GlobalPropertiesAction.showProperties(null);
			}
		});
		PropertyDialog dlg = null;
		for (int i = 0; i < 100 && dlg == null; i++) {
			Thread.sleep(50);
			for (Window win : Window.getWindows())
				if (win instanceof PropertyDialog && win.isShowing())
					dlg = (PropertyDialog) win;
		}
		// Null here means no showing PropertyDialog appeared within the polling time.
		assertNotNull(dlg);
		JTabbedPane tabs = find(dlg, JTabbedPane.class);
		assertEquals("Licence", tabs.getTitleAt(0));
		String text = find((Container) tabs.getComponentAt(0), JTextArea.class).getText();
		assertTrue(text.startsWith("No licence found: Designer"));
		assertTrue(LicenceUtil.isReadOnly());
		final Window d = dlg;
		// Disposed so that later window searches do not find it.
		onEDT(new Runnable() { public void run() { d.dispose(); } });
	}

	@Test
	public void closingAsksThePreSaversAndAVetoKeepsTheFrameOpen() throws Exception {
		final DesignerFrame frame = (DesignerFrame) Elixir.get(ElixirFrame.class);
		final VetoSaver veto = Elixir.get(VetoSaver.class);
		// With the veto on, the closing event asks VetoSaver, which counts the ask and refuses.
		veto.m_Veto = true;
		onEDT(new Runnable() {
			public void run() {
				s_Frame.dispatchEvent(new WindowEvent(s_Frame, WindowEvent.WINDOW_CLOSING));
			}
		});
		// Exactly one ask for one closing event, and the frame stays displayable because it was
		// not disposed.
		assertEquals(1, veto.m_Asked);
		assertTrue(s_Frame.isDisplayable());

		veto.m_Veto = false;
		// Collects the result from the event thread, since the runnable cannot return a value.
		final List<Boolean> result = new ArrayList<Boolean>();
		onEDT(new Runnable() {
			public void run() {
				s_Split.setDividerLocation(199);
				result.add(frame.saveAnyChanges());
			}
		});
		assertTrue(result.get(0));
		// The divider value moved just before saving is what the stored split now holds.
		assertEquals(199, new DefaultUser(Elixir.get(IApplication.class)).getSplit("Main", 0));
	}

	@Test
	public void scriptedDriverReachesTheRepositoryAndTakesASnapshot() throws Exception {
		DesignerFrame frame = (DesignerFrame) Elixir.get(ElixirFrame.class);
		final RepositoryExplorer re = loadedExplorer();
		frame.postNavigate(new UINavigatorPath("repository|Files/note.txt"));
		File png = new File(s_Tmp.getRoot(), "shots/main.png");
		frame.postSnapshot(png.getPath());
		// An empty task on the event thread returns only after the events queued before it have
		// run, which the selection and snapshot checks rely on.
		onEDT(new Runnable() { public void run() {} });
		FileObject note = Elixir.get(Repository.class).getFileJ("Files/note.txt");
		assertEquals(java.util.Collections.singleton(note), re.getSelection());
		assertTrue(png.length() > 0);

		final IViewModel vm = Elixir.get(IViewModel.class);
		frame.postNavigate(new UINavigatorPath("view|Files/note.txt"));
		// Waits up to about 5 s for the view to open.
		for (int i = 0; i < 100 && vm.getCurrentView() == null; i++)
			Thread.sleep(50);
		assertEquals(note, vm.getCurrentView().getFileObject());
		// The view is removed so that later tests start without it.
		onEDT(new Runnable() { public void run() { vm.removeViews(java.util.Collections.singletonList(vm.getCurrentView())); } });
	}

	@Test
	public void opensAFileOfEachRegisteredTypeInItsViewAndAScriptRuns() throws Exception {
		final RepositoryExplorer re = loadedExplorer();
		final Repository repo = Elixir.get(Repository.class);
		final IViewModel vm = Elixir.get(IViewModel.class);
		final List<String> types = new ArrayList<String>();
		for (FileType t : re.getFileTypes())
			types.add(t.getName());
		Collections.sort(types);
		// The names are sorted first, so the exact text fixes both the set of six types and their
		// order.
		assertEquals("[Glint File, HTML, JavaScript, SWF, Safe, Text]", types.toString());
		final List<IPanelView> views = new ArrayList<IPanelView>();
		onEDT(new Runnable() {
			public void run() {
				// The order here must match the instanceof checks below, since views records the
				// current view after each default action.
				for (String name : new String[] { "note.txt", "six.js", "two.glint" }) {
					FileObject fo = repo.getFileJ("Files/" + name);
					re.getFileType(fo).getDefaultAction(fo).actionPerformed(null);
					views.add(vm.getCurrentView());
				}
			}
		});
		assertTrue(views.get(0) instanceof TxtPanel);
		assertTrue(views.get(1) instanceof JSPanel);
		assertTrue(views.get(2) instanceof GlintPanelView);
		assertEquals(repo.getFileJ("Files/two.glint"), views.get(2).getFileObject());

		// "Show it" on the script puts its value after it
		final JSPanel js = (JSPanel) views.get(1);
		final JEditor[] editor = new JEditor[1];
		onEDT(new Runnable() {
			public void run() {
				// The script is selected whole before showIt; the empty task after it lets posted
				// work finish before the text is read.
				vm.openFile(js.getFileObject());
				editor[0] = find(js.getComponent(), JEditor.class);
				editor[0].selectAll();
				js.showIt();
			}
		});
		onEDT(new Runnable() { public void run() {} });
		// "var a = 6; a * 7" evaluates to 42, shown as 42.0 after the script; the text is passed
		// as the message so a failure shows it.
		assertTrue(editor[0].getText(), editor[0].getText().endsWith("a * 7\n42.0"));
		onEDT(new Runnable() { public void run() { vm.removeViews(views); } });
	}

	@Test
	public void consoleOpensFromTheViewBarShowsTheLogAndRunsItsCommandLine() throws Exception {
		final JButton open = button(Elixir.get(ViewBar.class), "Console.Open");
		// Logged before the console opens, so the table must also show lines written earlier.
		Logger.getLogger("test").warn("a line for the console");
		onEDT(new Runnable() { public void run() { open.doClick(); } });
		final ConsolePanel console = find(((DefaultConsoleManager) Elixir.get(IConsoleManager.class)).m_Frame.getContentPane(), ConsolePanel.class);
		final JTable table = console.m_Table;
		assertTrue(rows(table).contains("WARN test a line for the console"));
		onEDT(new Runnable() {
			public void run() {
				JTextField line = find(console, JTextField.class);
				// The command line evaluates the expression, and the test expects "six times seven
				// is 42" logged as INFO under JavaScript.
				line.setText("'six times seven is ' + 6 * 7");
				line.postActionEvent();
			}
		});
		onEDT(new Runnable() { public void run() {} });
		assertTrue(rows(table).contains("INFO JavaScript six times seven is 42"));

		// a saved log carries an MD5 of its header that an edit breaks
		File log = new File(s_Tmp.getRoot(), "console.log");
		// The untouched log must pass the check; changing "Time:" to "Tine:" alters the header, so
		// the check must then throw.
		console.serialize(log);
		ConsolePanel.verifyLogID(log);
		String text = Files.readString(log.toPath());
		assertTrue(text.matches("(?s).*Log ID: [0-9a-f]{32}\\R.*a line for the console.*"));
		Files.writeString(log.toPath(), text.replace("Time:", "Tine:"));
		try {
			ConsolePanel.verifyLogID(log);
			// assertTrue(false) throws an AssertionError, which the RuntimeException handler does
			// not catch, so a missing exception fails the test.
			assertTrue(false);
		} catch (RuntimeException ex) {
			assertEquals("Bad Log ID", ex.getMessage());
		}
	}

	@Test
	public void helpFromTheViewBarOpensTheHelpSetInItsWindow() throws Exception {
		final IHelpManager help = Elixir.get(IHelpManager.class);
		// Relies on the help jar that start copies into the home.
		assertTrue(help.isHelpAvailable());
		final JButton open = button(Elixir.get(ViewBar.class), "Help.Open");
		onEDT(new Runnable() { public void run() { open.doClick(); } });
		assertTrue(help.isShowing());
		Window shown = null;
		// The help window is the showing window that contains a JHelpNavigator.
		for (Window win : Window.getWindows())
			if (win.isShowing() && find(win, JHelpNavigator.class) != null)
				shown = win;
		assertNotNull(shown);
		onEDT(new Runnable() { public void run() { help.hide(); } });
	}

	@Test
	public void lookAndFeelTabAppliesAThemeAndKeepsIt() throws Exception {
		onEDT(new Runnable() {
			public void run() {
				LAFGlobalProperties tab = Elixir.get(LAFGlobalProperties.class);
				// Picks "Steel" in the first JList of the tab; performFinish then applies the
				// choice.
				find(tab, javax.swing.JList.class).setSelectedValue("Steel", false);
				tab.performFinish();
			}
		});
		assertTrue(UIManager.getLookAndFeel() instanceof SubstanceLookAndFeel);
		// The theme is checked both as the active look and feel and as the value stored for the
		// user.
		assertEquals("Steel", Elixir.get(IUser.class).getString(LAFGlobalProperties.SUBSTANCE_THEME, null));
	}

	/**
	 * Reads the table on the event thread, one line per row with columns 1 to 3 joined by spaces,
	 * e.g. "WARN test a line for the console".
	 */
	private static String rows(JTable table) throws Exception {
		final StringBuilder sb = new StringBuilder();
		onEDT(new Runnable() {
			public void run() {
				for (int r = 0; r < table.getRowCount(); r++)
					sb.append(table.getValueAt(r, 1)).append(' ').append(table.getValueAt(r, 2)).append(' ')
						.append(table.getValueAt(r, 3)).append('\n');
			}
		});
		return sb.toString();
	}

	/**
	 * Waits up to about 5 s for loading, but returns the explorer even if loading has not
	 * completed.
	 */
	private static RepositoryExplorer loadedExplorer() throws Exception {
		RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
		for (int i = 0; i < 100 && !((StandaloneRepositoryExplorer) re).isLoadComplete(); i++)
			Thread.sleep(50);
		return re;
	}

	/**
	 * The tests set its fields directly; preSaveAnyChanges reads them when the frame asks before
	 * closing.
	 */
	public static class VetoSaver implements IPreSaver {
		boolean m_Veto;
		int m_Asked;

		/**
		 * Each call adds one to m_Asked and returns false while m_Veto is set.
		 */
		public boolean preSaveAnyChanges() {
			m_Asked++;
			return !m_Veto;
		}
	}

	/**
	 * invokeAndWait wraps an exception from r in InvocationTargetException and throws an Error if
	 * called from the event thread itself.
	 */
	private static void onEDT(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Searches depth first and returns the first JButton whose action command matches, or null
	 * when there is none.
	 */
	private static JButton button(Container c, String command) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && command.equals(((JButton) child).getActionCommand()))
				return (JButton) child;
			if (child instanceof Container && button((Container) child, command) != null)
				return button((Container) child, command);
		}
		return null;
	}

	/**
	 * Searches depth first in component order and returns the first instance of type; a match's
	 * own children are not searched.
	 */
	private static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
