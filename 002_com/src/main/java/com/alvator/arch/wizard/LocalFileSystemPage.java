package com.alvator.arch.wizard;

import com.alvator.i18n.Bundle;
import com.alvator.repository.ERRepository;
import com.alvator.repository.FileUtil;
import com.alvator.repository.local.LocalFileSystem;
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

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * Wizard page that supports the addition or editing of file systems, by
 * specifying a name and an absolute path to be associated with the local
 * file system.
 */
class LocalFileSystemPage extends RelativeLayoutWizardPage implements ActionListener, Finisher
{
    /**
     * The page is tied to the first entry of AddFileSystemWizard.FILE_SYSTEMS and has no next
     * page. A null fs means a new file system is created on finish; a non-null fs must be a
     * LocalFileSystem, because finish and setWizard both cast it.
     */
    public LocalFileSystemPage(Repository r, FileSystem fs)
    {
        super(AddFileSystemWizard.FILE_SYSTEMS[0],null);
        m_Repository = r;
        m_FileSystem = fs;
        Bundle.ARCH_MAP.injectObject(null, this, "LocalFileSystemPage"); // NOI18N
        setIcon(AddFileSystemWizard.FILE_SYSTEM_ICON);
    }

    /**
     * Create a new LocalFileSystem if one was not specified when the
     * wizard started.  If one was specifed, then adjust its root to reflect
     * the page's newly specified absolute path in the local file system.
     *
     * @return true
     */
    public boolean performFinish()
    {
        // The directory text is used as typed. This relies on isPageComplete having already
        // confirmed that it names an existing directory.
        File f = new File(m_Directory.getText());
        if (m_FileSystem == null) {
            LocalFileSystem fs = new LocalFileSystem(f);
            // The name is set before addFileSystem, so the repository receives the file system
            // with its final name.
            fs.setName(m_Name.getText());
            ((ERRepository)m_Repository).addFileSystem(fs);
            AddFileSystemWizard.expand(fs);
        }
        else {
            // When editing, the same object is updated in place, so no new file system is added to
            // the repository.
            LocalFileSystem fs = (LocalFileSystem)m_FileSystem;
            fs.setRootFile(f);
            fs.setName(m_Name.getText());
            // After the root has moved, refresh is called so that the contents are reread from the
            // new directory.
            fs.refresh();
        }
        return true;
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
        // The checks run in order: name present, name characters valid, name unique, then
        // directory present and existing. Only the first failure is reported, because each later
        // check runs only while ok is still true.
        boolean ok = true;
        setError(null);
        String name = m_Name.getText();
        if (StringUtil.notEmpty(name)) {
            if (!FileUtil.isValidFileSystemName(name)) {
                setError(Bundle.ARCH.getString("AddFileSystemWizard.BAD_CHARS"));
                ok = false;
            }
            else if (!FileUtil.isUniqueFileSystemName(m_Repository, m_FileSystem,
                name)) {
                setError(Bundle.ARCH.getString("AddFileSystemWizard.DUPLICATE_NAME"));
                ok = false;
            }
        }
        else {
            setError(Bundle.ARCH.getString("Wizard.NAME_REQUIRED"));
            ok=false;
        }
        if (ok) {
            String dir = m_Directory.getText();
            if (StringUtil.notEmpty(dir)) {
                File dirFile = new File(dir);
                // A path that exists but is a plain file is rejected with the same message as a
                // missing path.
                if (!dirFile.exists() ||
                    !dirFile.isDirectory()) {
                    setError(Bundle.ARCH.getString("LocalFileSystemPage.DIRECTORY_DOESNT_EXIST"));
                    ok = false;
                }
            }
            else {
                setError(Bundle.ARCH.getString("LocalFileSystemPage.DIRECTORY_REQUIRED"));
                ok = false;
            }
        }
        // The container may be null before the page is shown. In that case the message refresh is
        // skipped, but the result is still returned.
        IWizardContainer container = m_Wizard.getContainer();
        if (container != null) container.updateMessage();
        return ok;
    }

    public void actionPerformed(ActionEvent ev)
    {
        // Only directories can be chosen. The chosen path is written into m_Directory, and its
        // document listener then triggers revalidation.
        FileLoadDialog dlg = new FileLoadDialog();
        dlg.setDialogTitle(Bundle.ARCH.getString("AddFileSystemWizard.ChooseFileSystem"));
        dlg.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        dlg.setAcceptAllFileFilterUsed(false);
        dlg.addFilter("", Bundle.ARCH.getString("AddFileSystemWizard.RepositoryDirectory")); // NOI18N
        int ret = dlg.showDialog(
            m_Component,
            Bundle.ARCH.getString("AddFileSystemWizard.OPEN"));
        if (ret == JFileChooser.APPROVE_OPTION) {
            File f = dlg.getSelectedFile();
            m_Directory.setText(f.getAbsolutePath());
        }
    }

    /**
     * Setup the page's layout including a new text field and browse button
     * to collect the file system's root directory.  Initialize the fields
     * from a previous local file system, if it's available, and add a field
     * watcher to update the wizard status when either of the text fields
     * change as a result of user input.
     *
     * @param newWizard
     */
    public void setWizard(IWizard newWizard)
    {
        super.setWizard(newWizard);

        // The component names must match what the layout calls below expect: "name", "name-label",
        // "dir-label", "dir" and "dots". Renaming any of them breaks the positioning.
        m_Name = addLabelledField("name"); // NOI18N
        addLabel(SwingFactory.newLabel("dir-label")); // NOI18N
        m_Component.add(m_Directory);
        m_Dots = SwingFactory.newDotsButton("dots",this); // NOI18N
        m_Component.add(m_Dots);

        // The injection runs after all components are added, so every named child receives its
        // localized values.
        Bundle.ARCH_MAP.injectComponents(
            "LocalFileSystemPage.", m_Component); // NOI18N

        stickTop("name"); // NOI18N
        // The name field starts 10 pixels to the right of whichever of the two labels is wider, so
        // both fields line up.
        putRight("name","name-label,dir-label",10); // NOI18N

        alignBelow("dir","name"); // NOI18N
        stickRight("dots"); // NOI18N
        putBelow("dots","name"); // NOI18N
        putLeft("dir","dots"); // NOI18N
        setHeight("dots","dir"); // NOI18N

        // If the edited file system has no name, the name of its root directory is used instead.
        if (m_FileSystem != null) {
            String name = m_FileSystem.getName();
            File dir = ((LocalFileSystem)m_FileSystem).getRootFile();
            if (StringUtil.isEmpty(name)) {
                name = dir.getName();
            }
            m_Name.setText(name);
            m_Directory.setText(dir.getAbsolutePath());
        }

        // The listeners are attached after the initial setText calls, so filling in the fields
        // does not fire watcher updates during setup.
        FieldWatcher fw = new FieldWatcher(m_Wizard);
        m_Name.getDocument().addDocumentListener(fw);
        m_Directory.getDocument().addDocumentListener(fw);
    }

    private JTextField m_Directory = SwingFactory.newTextField("dir"); // NOI18N
    private JButton m_Dots;
    private final Repository m_Repository;
    private final FileSystem m_FileSystem;
    private JTextField m_Name;
}
