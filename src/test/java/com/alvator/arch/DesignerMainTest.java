package com.alvator.arch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alvator.arch.licence.LicenceUtil;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.ui.property.PropertyDialog;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The designer as DesignerMain starts it, driven like a user would (needs a display, e.g. Xvfb). */
public class DesignerMainTest {

	@ClassRule
	public static TemporaryFolder s_Tmp = new TemporaryFolder();

	private static JFrame s_Frame;
	private static JSplitPane s_Split;

	@BeforeClass
	public static void start() throws Exception {
		File home = s_Tmp.getRoot();
		new File(home, "config").mkdirs();
		FileWriter w = new FileWriter(new File(home, "config/default-repository.xml"));
		w.write("<repository><filesystem class=\"com.alvator.repository.local.LocalFileSystem\" name=\"Files\" path=\"files\"/></repository>");
		w.close();
		new File(home, "files").mkdirs();
		new File(home, "files/note.txt").createNewFile();
		System.setProperty("designer.home", home.getPath());
		// a first start: no window bounds, split or repository list kept from an earlier run
		System.setProperty("java.util.prefs.userRoot", new File(home, "prefs").getPath());
		Elixir.registerInstance(VetoSaver.class, new VetoSaver());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				DesignerMain.start();
			}
		});
		s_Frame = Elixir.get(ElixirFrame.class).getFrame();
		s_Split = find(s_Frame.getContentPane(), JSplitPane.class);
	}

	@Test
	public void opensWithExplorerLeftAndViewBarAndSplashRightAndKeepsTheSplit() throws Exception {
		assertTrue(s_Frame.isShowing());
		assertTrue(SwingUtilities.isDescendingFrom(Elixir.get(RepositoryExplorer.class).getComponent(), s_Split.getLeftComponent()));
		Container right = (Container) s_Split.getRightComponent();
		assertSame(Elixir.get(ViewBar.class), find(right, ViewBar.class));
		assertNotNull(find(right, SplashPanel.class));
		onEDT(new Runnable() {
			public void run() {
				s_Split.setDividerLocation(234);
				for (IStateHolder h : Elixir.getAll(IStateHolder.class))
					h.saveAnyChanges();
			}
		});
		assertEquals(234, new DefaultUser(Elixir.get(IApplication.class)).getSplit("Main", 0));
	}

	@Test
	public void viewBarCollapsesAndExpandsTheRepository() throws Exception {
		final JButton collapse = collapseButton(Elixir.get(ViewBar.class));
		onEDT(new Runnable() { public void run() { collapse.doClick(); } });
		assertNull(s_Split.getLeftComponent());
		onEDT(new Runnable() { public void run() { collapse.doClick(); } });
		assertTrue(SwingUtilities.isDescendingFrom(Elixir.get(RepositoryExplorer.class).getComponent(), s_Split.getLeftComponent()));
	}

	@Test
	public void globalPropertiesShowTheLicenceTabWithNoLicence() throws Exception {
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
		assertNotNull(dlg);
		JTabbedPane tabs = find(dlg, JTabbedPane.class);
		assertEquals("Licence", tabs.getTitleAt(0));
		String text = find((Container) tabs.getComponentAt(0), JTextArea.class).getText();
		assertTrue(text.startsWith("No licence found: Designer"));
		assertTrue(LicenceUtil.isReadOnly());
		final Window d = dlg;
		onEDT(new Runnable() { public void run() { d.dispose(); } });
	}

	@Test
	public void closingAsksThePreSaversAndAVetoKeepsTheFrameOpen() throws Exception {
		final DesignerFrame frame = (DesignerFrame) Elixir.get(ElixirFrame.class);
		final VetoSaver veto = Elixir.get(VetoSaver.class);
		veto.m_Veto = true;
		onEDT(new Runnable() {
			public void run() {
				s_Frame.dispatchEvent(new WindowEvent(s_Frame, WindowEvent.WINDOW_CLOSING));
			}
		});
		assertEquals(1, veto.m_Asked);
		assertTrue(s_Frame.isDisplayable());

		veto.m_Veto = false;
		final List<Boolean> result = new ArrayList<Boolean>();
		onEDT(new Runnable() {
			public void run() {
				s_Split.setDividerLocation(199);
				result.add(frame.saveAnyChanges());
			}
		});
		assertTrue(result.get(0));
		assertEquals(199, new DefaultUser(Elixir.get(IApplication.class)).getSplit("Main", 0));
	}

	@Test
	public void scriptedDriverReachesTheRepositoryAndTakesASnapshot() throws Exception {
		DesignerFrame frame = (DesignerFrame) Elixir.get(ElixirFrame.class);
		final RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
		for (int i = 0; i < 100 && !((com.alvator.arch.repository.StandaloneRepositoryExplorer) re).isLoadComplete(); i++)
			Thread.sleep(50);
		frame.postNavigate(new UINavigatorPath("repository|Files/note.txt"));
		File png = new File(s_Tmp.getRoot(), "shots/main.png");
		frame.postSnapshot(png.getPath());
		onEDT(new Runnable() { public void run() {} });
		FileObject note = Elixir.get(Repository.class).getFileJ("Files/note.txt");
		assertEquals(java.util.Collections.singleton(note), re.getSelection());
		assertTrue(png.length() > 0);
	}

	public static class VetoSaver implements IPreSaver {
		boolean m_Veto;
		int m_Asked;

		public boolean preSaveAnyChanges() {
			m_Asked++;
			return !m_Veto;
		}
	}

	private static void onEDT(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	private static JButton collapseButton(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && "Repository.Collapse".equals(((JButton) child).getActionCommand()))
				return (JButton) child;
			if (child instanceof Container && collapseButton((Container) child) != null)
				return collapseButton((Container) child);
		}
		return null;
	}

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
