/*
 * Wizard page that asks for a new safe's name and a password typed twice, and on finish writes a
 * newly locked safe under the parent file object and opens it. Its fields are checked in
 * isPageComplete. Every field change is passed through a FieldWatcher to the wizard, which is why
 * the fields are built only after setWizard has supplied m_Wizard.
 */
package com.alvator.arch.safe;

import com.alvator.arch.Elixir;
import com.alvator.arch.IViewModel;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.i18n.Bundle;
import com.alvator.repository.FileUtil;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Wizard Page for adding a safe.
 */
class AddSafePage extends RelativeLayoutWizardPage implements IFinishPage
{
	/**
	 * Constructs a new AddSafePage for the given parent.
	 * 
	 * @param parent the parent file object
	 */
	public AddSafePage(FileObject parent)
	{
		super(Bundle.ARCH.getString("SafeWizard.ADD_TITLE"), null);
		Bundle.ARCH_MAP.injectObject(null, this, "AddSafePage");
		m_Parent = parent;
	}

	/**
	 * Overrides setWizard and fills out the UI.
	 * 
	 * @param wizard the wizard
	 */
	@Override
	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);
		// Built here rather than in the constructor because the FieldWatchers need m_Wizard;
		// isPageComplete and doFinish rely on the fields this creates.
		buildComponent();
	}

	/**
	 * Handles finishing
	 */
	@Override
	public void doFinish()
	{
		String name = m_Name.getText();
		// Adds the extension only when missing: "notes" becomes "notes.safe", while "notes.safe"
		// is left as is.
		if (!name.endsWith(".safe"))
		{
			name += ".safe";
		}
		try
		{
			FileObject child = m_Parent.createData(name);
			Safe safe = new Safe();

			String password = new String(m_Password.getPassword());
			safe.lock(password);

			FileUtil.putBytes(child, safe.getBytes());
			RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
			re.select(child);

			// Set before openFile so SafeFileType.createView finds the password and opens the new
			// safe without prompting; createView clears it afterwards.
			child.setAttribute("InitialPassword", password);
			IViewModel vm = Elixir.get(IViewModel.class);
			vm.openFile(child);
		}
		catch (IOException ex)
		{
			Elixir.error(Bundle.ARCH.getString("AddSafePage.CANT_CREATE"), ex);
		}
	}

	/**
	 * Overrides isPageComplete and checks if the page is valid.
	 */
	@Override
	public boolean isPageComplete()
	{
		setError(null);

		String name = m_Name.getText();

		// Checks run in order and stop at the first failure, so only that failure's message is
		// left showing; setError(null) above clears any message from a previous call.
		boolean ok = name.length() > 0;
		SafeWizard sw = (SafeWizard) m_Wizard;
		if (ok)
		{
			ok = sw.isValidNewName(name);
			if (!ok)
			{
				setError(Bundle.ARCH.getString("Wizard.NAME_EXISTS"));
			}
		}
		else
		{
			setError(Bundle.ARCH.getString("Wizard.NAME_REQUIRED"));
		}

		if (ok)
		{
			ok = sw.isValidCharacter(name);
			if (!ok)
			{
				setError(Bundle.ARCH.getString("AddSafePage.NON_VALID_CHARACTER"));
			}
		}

		if (ok)
		{
			String pass1 = new String(m_Password.getPassword());
			if (StringUtil.isEmpty(pass1))
			{
				setError(Bundle.ARCH.getString("AddSafePage.PASSWORD_REQUIRED"));
				ok = false;
			}
			else
			{
				String pass2 = new String(m_Password2.getPassword());
				if (!pass2.equals(pass1))
				{
					setError(Bundle.ARCH.getString("SafeWizard.REPEAT_MUST_MATCH"));
					ok = false;
				}
			}
		}

		// Called whether or not the page is valid, so the container shows the current message or
		// none.
		m_Wizard.getContainer().updateMessage();

		return ok;
	}

	/**
	 * Builds the component.
	 */
	protected void buildComponent()
	{
		m_Name = addLabelledField("name");
		m_Name.getDocument().addDocumentListener(new FieldWatcher(m_Wizard));

		m_Password = addLabelledPassword("pass");
		m_Password.getDocument().addDocumentListener(new FieldWatcher(m_Wizard));

		m_Password2 = addLabelledPassword("pass2");
		m_Password2.getDocument().addDocumentListener(new FieldWatcher(m_Wizard));

		Bundle.ARCH_MAP.injectComponents("AddSafePage.", m_Component);

		stickTop("name");

		putRight("name", "name-label,pass-label,pass2-label", 10);

		alignBelow("pass", "name", 5);
		alignBelow("pass2", "pass");
	}

	/**
	 * The containing file object
	 */
	private FileObject m_Parent;

	/**
	 * The file object name
	 */
	private JTextField m_Name;

	/**
	 * The password
	 */
	private JPasswordField m_Password;

	/**
	 * The password repeat field.
	 */
	private JPasswordField m_Password2;
}
