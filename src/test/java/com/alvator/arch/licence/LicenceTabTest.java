/*
 * Drives the licence tab through installing a licence file that no holder accepts. The tab first
 * shows the no-licence text. The install button then copies the file into the config folder, an
 * error is reported and the licence stays read-only. Registrations go into Elixir's static
 * registry before the tab is built, and errors reach m_Errors through Recorder.
 */
package com.alvator.arch.licence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvator.arch.DefaultUser;
import com.alvator.arch.DesignerApplication;
import com.alvator.arch.Elixir;
import com.alvator.arch.IApplication;
import com.alvator.arch.IErrorHandler;
import com.alvator.arch.IUser;
import com.alvator.util.FileUtil;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenceTabTest {

	@Rule
	public TemporaryFolder m_Tmp = new TemporaryFolder();

	/**
	 * Filled by Recorder with each error message the tab reports, in order, so the first failure
	 * is at index 0.
	 */
	private final List<String> m_Errors = new ArrayList<String>();

	@Test
	public void installedLicenceIsStoredButRefused() throws Exception {
		// A fresh config folder per test, so the stored licence file read back below can only come
		// from this install.
		File config = m_Tmp.newFolder("config");
		Elixir.setConfigDir(config);
		Elixir.register(IApplication.class, DesignerApplication.class);
		Elixir.register(IUser.class, DefaultUser.class);
		Elixir.register(ILicenceHolder.class, NoLicenceHolder.class);
		Elixir.registerInstance(IErrorHandler.class, new Recorder());

		LicenceTab tab = new LicenceTab();
		JTextArea text = (JTextArea) find(tab, "text-contents");
		assertTrue(text.getText().startsWith("No licence found: Designer"));

		File lic = m_Tmp.newFile("my.lic");
		FileWriter w = new FileWriter(lic);
		w.write("user=me\nexpiry=none\n");
		w.close();
		((JTextField) find(tab, "file")).setText(lic.getPath());
		((JButton) find(tab, "install")).doClick();

		// The content is expected byte for byte in the config folder even though the install is
		// then refused.
		assertEquals("user=me\nexpiry=none\n", FileUtil.load(new File(config, DefaultUserUtil.LICENCE_FILE)));
		assertEquals("The licence could not be installed", m_Errors.get(0));
		assertTrue(LicenceUtil.isReadOnly());
		assertTrue(text.getText().startsWith("No licence found: Designer"));
	}

	/**
	 * Depth-first search of the component tree by name; returns the first match or null when none
	 * has that name.
	 */
	private static Component find(Container c, String name) {
		for (Component child : c.getComponents()) {
			if (name.equals(child.getName()))
				return child;
			if (child instanceof Container) {
				Component found = find((Container) child, name);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private class Recorder implements IErrorHandler {
		public void error(String msg) { m_Errors.add(msg); }
		public void userError(String msg) { m_Errors.add(msg); }
		public void warn(String msg) {}
		public void info(String msg) {}
		/**
		 * Besides recording the message, fails the test if the reported cause is a runtime
		 * exception.
		 */
		public void error(String msg, Throwable t) { m_Errors.add(msg); assertFalse(t instanceof RuntimeException); }
		public void setProgress(String msg) {}
	}
}
