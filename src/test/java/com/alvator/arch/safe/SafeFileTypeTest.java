/*
 * Drives the explorer end to end on the Swing event thread. The class setup starts the shared
 * explorer fixture and registers the standard file types. The single test then checks the type
 * list in the Add file wizard, makes a safe through SafeWizard, types text into its panel and
 * saves it, and reopens it through the password dialog. Every Swing step runs inside edt. Views
 * and dialogs are awaited by polling from the test thread with short sleeps, rather than assuming
 * they are already there, and the view helper reads a file's panel from its PANEL_VIEW attribute.
 */
package com.alvator.arch.safe;

import static com.alvator.arch.repository.RepositoryExplorerTest.edt;
import static com.alvator.arch.repository.RepositoryExplorerTest.findAny;
import static com.alvator.arch.repository.RepositoryExplorerTest.frame;
import static com.alvator.arch.repository.RepositoryExplorerTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import com.alvator.arch.Elixir;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositoryExplorerTest;
import com.alvator.arch.repository.StandardFileTypes;
import com.alvator.arch.wizard.AddFileWizard;
import com.alvator.editor.JEditor;
import com.alvator.ui.wizard.WizardDialog;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A safe made through "Add file" and reopened with its password, under the explorer as
 * RepositoryExplorerTest sets it up with the test's own licence, and the standard file types.
 */
public class SafeFileTypeTest {

	@BeforeClass
	public static void start() throws Exception {
		// Runs first because the types are registered on the RepositoryExplorer that Elixir
		// returns, which comes from the explorer the fixture sets up.
		RepositoryExplorerTest.start();
		edt(() -> {
			StandardFileTypes.register(Elixir.get(RepositoryExplorer.class));
			return null;
		});
	}

	@AfterClass
	public static void removeHome() throws Exception {
		RepositoryExplorerTest.removeHome();
	}

	@Test
	public void addFileOffersTheTypesAndASafeIsMadeThenReopenedWithItsPassword() throws Exception {
		Repository repo = Elixir.get(Repository.class);
		IViewModel vm = Elixir.get(IViewModel.class);
		FileObject folder = edt(() -> {
			WizardDialog d = new WizardDialog(frame(), new AddFileWizard(repo));
			// The first JList in the wizard's content pane is taken to be the type list, and its
			// elements are read as FileType objects by name.
			ListModel types = ((JList) findAny(d.getContentPane(), JList.class)).getModel();
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < types.getSize(); i++)
				names.add(((FileType) types.getElementAt(i)).getName());
			// Any change to the registered types, or to the order the wizard lists them in,
			// changes this expected string.
			assertEquals("[JavaScript, Safe, Text]", names.toString());
			d.dispose();

			// A fresh safes folder gives the new safe a known place, and the test expects the name
			// keys to be stored as keys.safe.
			FileObject f = repo.getFileJ("/Repository").createFolder("safes");
			d = new WizardDialog(frame(), new SafeWizard(f));
			type(d, "name", "keys");
			type(d, "pass", "open sesame");
			type(d, "pass2", "open sesame");
			// Button state is recomputed from the typed fields before finish is called.
			d.updateButtons();
			d.finish();
			return f;
		});
		FileObject keys = folder.getChild("keys.safe");
		// Passing null lets view accept whatever panel the safe first opens in.
		SafePanel made = (SafePanel) view(keys, null);
		edt(() -> {
			((JEditor) findAny(made.getComponent(), JEditor.class)).setText("the code is 1234");
			made.save();
			vm.removeView(made);
			return null;
		});
		// The saved bytes are read back raw from the repository. ISO-8859-1 turns each byte into
		// one char, so the search below looks for the plain digits byte by byte.
		byte[] stored = com.alvator.repository.FileUtil.getBytes(keys);
		assertFalse(new String(stored, "ISO-8859-1").contains("1234"));

		// opening asks for the password
		SwingUtilities.invokeLater(() -> vm.openFile(keys));
		// openFile is posted without waiting, so this thread stays free to look for the dialog.
		// The loop checks the open windows up to 100 times, 50 ms apart, about five seconds in
		// all; if nothing shows, dlg stays null and the assert fails.
		PasswordDialog dlg = null;
		for (int i = 0; i < 100 && dlg == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof PasswordDialog && w.isShowing())
					dlg = (PasswordDialog) w;
		}
		assertNotNull(dlg);
		// Makes an effectively final copy for the lambda, because dlg is reassigned in the loop.
		PasswordDialog shown = dlg;
		edt(() -> {
			((JPasswordField) findAny(shown.getContentPane(), JPasswordField.class)).setText("open sesame");
			shown.ok();
			return null;
		});
		// Passing the panel from before the close keeps it from being taken for the reopened one.
		SafePanel reopened = (SafePanel) view(keys, made);
		assertNotSame(made, reopened);
		assertEquals("the code is 1234", edt(() -> ((JEditor) findAny(reopened.getComponent(), JEditor.class)).getText()));
	}

	/** The view the file opens in, once it is there and is not the old one. */
	private static IPanelView view(FileObject fo, IPanelView old) throws Exception {
		// Reads the attribute on the event thread up to 100 times, 50 ms apart. After about five
		// seconds it returns null, and callers then fail on first use.
		for (int i = 0; i < 100; i++) {
			IPanelView pv = edt(() -> (IPanelView) fo.getAttribute(IViewModel.PANEL_VIEW));
			if (pv != null && pv != old)
				return pv;
			Thread.sleep(50);
		}
		return null;
	}
}
