/*
 * Provides the wizard page for adding or editing a filesystem backed by a jar or zip file. Its
 * name comes from AddFileSystemWizard.FILE_SYSTEMS[1], so the type page can route to it. setWizard
 * lays out a name field, a path field and a browse button, and fills them when editing.
 * isPageComplete checks the name first, then the file. performFinish either creates a
 * JarFileSystem and adds it to the repository or rebinds the existing one, then expands it in the
 * explorer.
 */
package com.alvator.arch.wizard;

import com.alvator.arch.repository.ExtFileSystem;
import com.alvator.i18n.Bundle;
import com.alvator.repository.ERRepository;
import com.alvator.repository.FileUtil;
import com.alvator.repository.jar.JarFileSystem;
import com.alvator.ui.FileLoadDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

class JarFileSystemPage extends RelativeLayoutWizardPage
    implements ActionListener, Finisher
{
    public JarFileSystemPage (Repository r, FileSystem fs)
    {
	super(AddFileSystemWizard.FILE_SYSTEMS[1], null);

	m_Repository = r;
	m_FileSystem = fs;

	Bundle.ARCH_MAP.injectObject(null, this, "JarFileSystemPage");

	setIcon(AddFileSystemWizard.FILE_SYSTEM_ICON);
    }

    public boolean performFinish ()
    {
	try
	{
	    // The path text is used as typed, not trimmed.
	    File f = new File(m_JarFile.getText());

	    if (m_FileSystem == null)
	    {
		// Add mode: the repository is cast to ERRepository to register the new filesystem.
		JarFileSystem fs = new JarFileSystem(f);
		fs.setName(m_Name.getText());
		((ERRepository) m_Repository).addFileSystem(fs);
		AddFileSystemWizard.expand(fs);
	    }
	    else
	    {
		JarFileSystem fs = (JarFileSystem) m_FileSystem;

		// Edit mode updates the file and the name in one call on the existing object.
		fs.setFile(f, m_Name.getText());
		AddFileSystemWizard.expand(fs);
	    }
	}
	catch (IOException ex)
	{
	    // The failure is logged, and false is returned so the finish does not report success.
	    AddFileSystemWizard.m_Log.error("IOException adding jar filesystem: " + ex,
					    ex);
	    return false;
	}

	return true;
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
     * Checks run in order: name present, valid characters, unique in the repository (the edited
     * filesystem, possibly null, is passed along), then the jar path. The path is only checked
     * once the name passes, so one message shows at a time.
     */
    public boolean isPageComplete ()
    {
	boolean ok = true;

	setError(null);

	String name = m_Name.getText();

	if (StringUtil.notEmpty(name))
	{
	    if (!FileUtil.isValidFileSystemName(name))
	    {
		setError(Bundle.ARCH.getString("AddFileSystemWizard.BAD_CHARS"));
		ok = false;
	    }
	    else
	    {
		if (!FileUtil.isUniqueFileSystemName(m_Repository, m_FileSystem,
						     name))
		{
		    setError(Bundle.ARCH.getString("AddFileSystemWizard.DUPLICATE_NAME"));
		    ok = false;
		}
	    }
	}
	else
	{
	    setError(Bundle.ARCH.getString("Wizard.NAME_REQUIRED"));
	    ok = false;
	}

	if (ok)
	{
	    String jar = m_JarFile.getText();

	    if (StringUtil.notEmpty(jar))
	    {
		File jarFile = new File(jar);

		// The path must name an existing regular file; a directory or a missing path is rejected.
		if (!jarFile.exists() || !jarFile.isFile())
		{
		    setError(Bundle.ARCH.getString("JarFileSystemPage.JAR_DOESNT_EXIST"));
		    ok = false;
		}
	    }
	    else
	    {
		setError(Bundle.ARCH.getString("JarFileSystemPage.JAR_REQUIRED"));
		ok = false;
	    }
	}

	IWizardContainer container = m_Wizard.getContainer();
	if (container != null)
	    container.updateMessage();

	return ok;
    }

    public void actionPerformed (ActionEvent ev)
    {
	FileLoadDialog dlg = new FileLoadDialog();

	dlg.setDialogTitle(Bundle.ARCH.getString("AddFileSystemWizard.ChooseFileSystem"));
	// The chooser is limited to .jar and .zip files.
	dlg.addFilter(".jar|.zip", Bundle.ARCH.getString("JarFileSystemPage.Files"));

	int ret = dlg.showDialog(m_Component,
				 Bundle.ARCH.getString("AddFileSystemWizard.OPEN"));

	if (ret == JFileChooser.APPROVE_OPTION)
	{
	    File f = dlg.getSelectedFile();
	    // The absolute path is stored, so a relative choice never reaches performFinish.
	    m_JarFile.setText(f.getAbsolutePath());
	}
    }

    public void setWizard (IWizard wizard)
    {
	super.setWizard(wizard);

	// m_JarFile already exists from its field initializer; only the name field and the button are
	// created here.
	m_Name = addLabelledField("name");

	addLabel(SwingFactory.newLabel("jar-label"));
	m_Component.add(m_JarFile);
	m_Dots = SwingFactory.newDotsButton("dots", this);
	m_Component.add(m_Dots);

	Bundle.ARCH_MAP.injectComponents("JarFileSystemPage.", m_Component);

	// The name field sits at the top, right of both labels with a 10 gap. The jar field goes below
	// it, left of the browse button, which sits at the right edge and matches the jar field's
	// height.
	stickTop("name");
	putRight("name", "name-label,jar-label", 10);
	alignBelow("jar", "name");

	stickRight("dots");
	putBelow("dots", "name");
	putLeft("jar", "dots");

	setHeight("dots", "jar");

	if (m_FileSystem != null)
	{
	    String name = m_FileSystem.getName();
	    File jar = ((JarFileSystem) m_FileSystem).getFile();

	    // A filesystem without a name shows its jar's file name instead, e.g. "lib.jar".
	    if (StringUtil.isEmpty(name))
		name = jar.getName();

	    m_Name.setText(name);
	    m_JarFile.setText(jar.getAbsolutePath());
	}

	// if it's an extension filesystem, disable editing
	if (m_FileSystem instanceof ExtFileSystem)
	{
	    // Extension filesystems get their own title and message, and all three inputs are disabled
	    // below.
	    setTitle(Bundle.ARCH.getString("JarFileSystemPage.EXT_TITLE"));
	    setMessage(Bundle.ARCH.getString("JarFileSystemPage.EXT_MESSAGE"));

	    m_Name.setEnabled(false);
	    m_JarFile.setEnabled(false);
	    m_Dots.setEnabled(false);
	}

	// Watchers are attached after the edit values are filled in, so those initial setText calls do
	// not notify them.
	FieldWatcher fw = new FieldWatcher(m_Wizard);
	m_Name.getDocument().addDocumentListener(fw);
	m_JarFile.getDocument().addDocumentListener(fw);
    }

    private final Repository	m_Repository;
    private final FileSystem	m_FileSystem;
    private JTextField		m_Name;
    /**
     * Created with the page rather than in setWizard.
     */
    private JTextField		m_JarFile = SwingFactory.newTextField("jar");
    private JButton		m_Dots;
}
