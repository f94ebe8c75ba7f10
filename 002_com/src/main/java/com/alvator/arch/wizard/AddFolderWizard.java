/*
 * Runs a wizard that creates a named subfolder under a given FileObject. Its single page rejects a
 * trimmed name that is empty or already used by a child. On finish it creates the folder, selects
 * it in the explorer when one exists, and keeps it for getNewFolder. Pressing Enter in the name
 * field asks the container to finish.
 */
package com.alvator.arch.wizard;

import com.alvator.arch.Elixir;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.i18n.Bundle;
import com.alvator.icons.ArchIcons;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.Wizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.v2.repository.FileObject;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AddFolderWizard extends Wizard
{
    final static Icon FILE_SYSTEM_ICON = ArchIcons.FILESYSTEM;

    public AddFolderWizard (FileObject fo)
    {
	super(Bundle.ARCH.getString("AddFolderWizard.title"));

	m_MainPage = new MainPage(fo);

	// setWizard builds the page's component, so it runs right after the page is constructed.
	m_MainPage.setWizard(this);

	m_Pages.add(m_MainPage);
    }

    public boolean canFinish ()
    {
	return m_MainPage.isPageComplete();
    }

    public boolean performFinish ()
    {
	super.performFinish();
	return m_MainPage.performFinish();
    }

    public FileObject getNewFolder ()
    {
	return m_MainPage.getNewFolder();
    }

    private final MainPage m_MainPage;

    private static class MainPage extends WizardPage
	implements ActionListener
    {
	public MainPage (FileObject fo)
	{
	    super("Main", null);

	    m_FileObject = fo;

	    Bundle.ARCH_MAP.injectObject(null, this, "AddFolderWizard");

	    setIcon(FILE_SYSTEM_ICON);
	}

	public void setVisible (boolean visible)
	{
	    // Moves focus to the name field as the page appears, so the user can type right away.
	    if (visible)
		m_Name.requestFocusInWindow();
	}

	public boolean performFinish ()
	{
	    try
	    {
		// The name is trimmed exactly as in isPageComplete, so the folder created is the name that
		// was validated.
		m_NewFolder = m_FileObject.createFolder(m_Name.getText().trim());

		RepositoryExplorer re =
		    Elixir.get(RepositoryExplorer.class);

		// The explorer may be absent, in which case the folder is created but nothing is selected.
		if (re != null)
		    re.select(m_NewFolder);

		return true;
	    }
	    catch (IOException ex)
	    {
		// On an I/O failure the error is reported, the method returns false, and m_NewFolder keeps
		// its previous value.
		Elixir.error(Bundle.ARCH.getString("AddFolderWizard.CANT_CREATE"),
			     ex);
		return false;
	    }
	}

	/**
	 * Null until a performFinish succeeds.
	 */
	public FileObject getNewFolder ()
	{
	    return m_NewFolder;
	}

	public boolean canFlipToNextPage ()
	{
	    return false;
	}

	public IWizardPage getNextPage ()
	{
	    return null;
	}

	/**
	 * For example, "  " trims to empty and gives NAME_REQUIRED, and "src" gives NAME_EXISTS when
	 * m_FileObject already has a child "src"; only a fresh, non-blank name returns true.
	 */
	public boolean isPageComplete ()
	{
	    boolean ret = false;

	    String name = m_Name.getText().trim();

	    if (name.length() == 0)
	    {
		setError(Bundle.ARCH.getString("Wizard.NAME_REQUIRED"));
	    }
	    else
	    {
		if (m_FileObject.getChild(name) != null)
		    setError(Bundle.ARCH.getString("Wizard.NAME_EXISTS"));
		else
		{
		    setError(null);
		    ret = true;
		}
	    }

	    IWizardContainer c = m_Wizard.getContainer();
	    if (c != null)
		c.updateMessage();

	    return ret;
	}

	public void actionPerformed (ActionEvent ev)
	{
	    // Hooked to the name field, so Enter asks the container to finish.
	    m_Wizard.getContainer().finish();
	}

	public void setWizard (IWizard newWizard)
	{
	    super.setWizard(newWizard);

	    m_Component.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
	    m_Component.setLayout(new BorderLayout());

	    JPanel north = new JPanel(new BorderLayout());

	    JLabel label = SwingFactory.newLabel("name-label");
	    label.setBorder(BorderFactory.createEmptyBorder(0,5,0,5));
	    north.add(label, BorderLayout.WEST);

	    m_Name = SwingFactory.newTextField("name");
	    // Each edit of the name notifies a FieldWatcher bound to the wizard.
	    m_Name.getDocument().addDocumentListener(new FieldWatcher(m_Wizard));
	    m_Name.addActionListener(this);
	    north.add(m_Name, BorderLayout.CENTER);

	    m_Component.add(north, BorderLayout.NORTH);

	    // Applies the bundle's "Wizard."-prefixed resources to the components named above, such as
	    // name-label and name.
	    Bundle.ARCH_MAP.injectComponents("Wizard.", m_Component);
	}

	private final FileObject m_FileObject;
	private JTextField	m_Name;
	private FileObject	m_NewFolder;
    }
}
