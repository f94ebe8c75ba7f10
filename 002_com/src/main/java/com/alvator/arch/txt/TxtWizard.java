/*
 * A one-page wizard that either creates a new empty text file in a folder or renames an existing
 * one. A folder argument means add mode, with m_Child left null; a file argument means edit mode,
 * with the file's parent as the folder. The page builds its name field when it is attached to the
 * wizard and reports whether the name is usable each time isPageComplete runs. On finish it
 * renames the file if the name changed. In add mode it creates the file empty, selects it in the
 * repository explorer and opens it.
 */
package com.alvator.arch.txt;

import com.alvator.arch.Elixir;
import com.alvator.arch.IViewModel;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.i18n.Bundle;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.Wizard;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.swing.JTextField;

public class TxtWizard extends Wizard
{
	public TxtWizard(FileObject fo)
	{
		super(null);
		if (fo.isFolder())
		{
			m_Parent = fo;
			m_Child = null;
		}
		else
		{
			m_Parent = fo.getParent();
			m_Child = fo;
		}

		// getTitle reads m_Child, so m_Parent and m_Child must be assigned first.
		m_WindowTitle = getTitle();
		// MainPage's constructor also reads m_Child to choose its title key, so it is created only
		// after the mode is fixed.
		m_Page = new MainPage();
		m_Page.setWizard(this);
		m_Pages.add(m_Page);
	}

	private String getTitle()
	{
		if (m_Child != null)
		{
			return Bundle.ARCH.getString("TxtWizard.EDIT_TITLE");
		}
		return Bundle.ARCH.getString("TxtWizard.ADD_TITLE");
	}

	public boolean performFinish()
	{
		m_Page.performFinish();
		return true;
	}

	/**
	 * For example "notes" becomes "notes.txt" before the lookup. In add mode any existing sibling
	 * makes the name invalid; in edit mode the file itself is allowed, compared by identity.
	 */
	public boolean isValidNewName(String name)
	{
		if (!name.endsWith(EXT))
		{
			name = name + EXT;
		}
		FileObject fo = m_Parent.getChild(name);
		if (m_Child == null)
		{
			return (fo == null);
		}
		return (fo == null || fo == m_Child);
	}

	private class MainPage extends RelativeLayoutWizardPage
	{
		public MainPage()
		{
			super("Text", null);
			String key = (m_Child != null) ? "TxtWizard.EDIT_TEXT" : "TxtWizard.ADD_TEXT";
			setTitle(Bundle.ARCH.getString(key));
			setMessage(Bundle.ARCH.getString("TxtWizard.MESSAGE"));
		}

		public void performFinish()
		{
			String name = m_Name.getText();
			// Appends the extension the same way isValidNewName does, so the name that was
			// validated is the name that gets created or renamed to.
			if (!name.endsWith(EXT))
			{
				name = name + EXT;
			}
			FileLock lock = null;
			if (m_Child != null)
			{
				// An unchanged name does nothing; only a different name is renamed, under a lock.
				if (!m_Child.getName().equals(name))
				{
					try
					{
						lock = m_Child.lock();
						m_Child.rename(lock, name);
						// The finally block still releases the lock on this return and on the
						// error path.
						return;
					}
					catch (IOException ex)
					{
						Elixir.error(Bundle.ARCH.getString("TxtWizard.CANT_RENAME"), ex);
						return;
					}
					finally
					{
						if (lock != null) lock.releaseLock();
					}
				}
				return;
			}
			try
			{
				FileObject child = m_Parent.createData(name);
				lock = child.lock();
				// The stream is opened and closed with nothing written, so the new file is left
				// empty.
				OutputStreamWriter osw = new OutputStreamWriter(child.getOutputStream(lock));
				osw.close();
				// Selection and opening happen only after creation succeeds; any IOException skips
				// both and shows the create error.
				RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
				re.select(child);
				IViewModel vm = Elixir.get(IViewModel.class);
				vm.openFile(child);
			}
			catch (IOException ex)
			{
				Elixir.error(Bundle.ARCH.getString("TxtWizard.CANT_CREATE"), ex);
			}
			finally
			{
				if (lock != null) lock.releaseLock();
			}
		}

		public boolean canFlipToNextPage()
		{
			return false;
		}

		public IWizardPage getNextPage()
		{
			return null;
		}

		public boolean isPageComplete()
		{
			// Clears any earlier error first so a stale message does not remain once the name
			// becomes valid. An empty name reports NAME_REQUIRED, and a clashing name reports
			// NAME_EXISTS.
			setError(null);
			String name = m_Name.getText();
			boolean ok = (name.length() > 0);
			if (ok)
			{
				ok = isValidNewName(name);
				if (!ok)
				{
					setError(Bundle.ARCH.getString("Wizard.NAME_EXISTS"));
				}
			}
			else
			{
				setError(Bundle.ARCH.getString("Wizard.NAME_REQUIRED"));
			}
			// Refreshes the container's message on every check, so the error just set or cleared
			// becomes visible.
			m_Wizard.getContainer().updateMessage();
			return ok;
		}

		public void setWizard(IWizard wizard)
		{
			super.setWizard(wizard);
			// The field exists only after setWizard, so isPageComplete and performFinish depend on
			// the constructor having attached the page first.
			m_Name = addLabelledField("name");
			if (m_Child != null)
			{
				m_Name.setText(m_Child.getName());
			}

			// Each edit to the name field is reported to the wizard through a FieldWatcher.
			m_Name.getDocument().addDocumentListener(new FieldWatcher(m_Wizard));
			Bundle.ARCH_MAP.injectComponents("Wizard.", m_Component);

			stickTop("name");
			putRight("name", "name-label", 10);
		}

		private JTextField m_Name;
	}

	private final MainPage m_Page;

	final FileObject m_Parent;
	final FileObject m_Child;
	public static final String EXT = ".txt";
}
