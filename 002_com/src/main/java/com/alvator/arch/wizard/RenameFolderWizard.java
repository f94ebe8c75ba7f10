package com.alvator.arch.wizard;

import com.alvator.arch.Elixir;
import com.alvator.i18n.Bundle;
import com.alvator.icons.ArchIcons;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.Wizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A single-page wizard that renames a folder. A root folder has no parent and is checked against
 * the file system names instead.
 */
public class RenameFolderWizard extends Wizard
{
    public RenameFolderWizard(FileObject fo)
    {
        super(Bundle.ARCH.getString("RenameFolderWizard.title")); // NOI18N
        m_MainPage = new MainPage(fo);
        m_MainPage.setWizard(this);
        m_Pages.add(m_MainPage);
    }

    /**
     * Return true if the main page is considered valid, i.e. with a
     * non-empty name that doesn't clash with a sibling.
     *
     * @return true if page is valid
     */
    public boolean canFinish()
    {
        return m_MainPage.isPageComplete();
    }

    /**
     * Rename the folder based on current page values.
     *
     * @return true if the folder was renamed without error
     */
    public boolean performFinish()
    {
        // The base finish runs first. The return value reflects only the rename.
        super.performFinish();
        return m_MainPage.performFinish();
    }

    /**
     * Basic wizard page that collects a new name for a folder, which must be
     * specified and unique among its siblings in order to finish the wizard.
     * The page renames the folder upon request.
     */
    private static class MainPage extends WizardPage
    {
        public MainPage(FileObject fo)
        {
            super("Main", // NOI18N
                null);

            m_FileObject = fo;
            // m_Parent may be null for a root folder. siblingExists handles that case.
            m_Parent = m_FileObject.getParent();

            Bundle.ARCH_MAP.injectObject(null, this, "RenameFolderWizard"); // NOI18N

            setIcon(FILE_SYSTEM_ICON);
        }

        /**
         * Set the name of the file object to the name specified on the page.
         *
         * @return true unless the rename failed
         */
        public boolean performFinish()
        {
            String newName = m_Name.getText().trim();
            // An unchanged name succeeds without taking a lock.
            if (m_FileObject.getName().equals(newName)) {
                return true;
            }

            FileLock lock = null;
            try {
                // The lock is always released in finally once it has been obtained.
                lock = m_FileObject.lock();
                m_FileObject.rename(lock, newName);
                return true;
            }
            catch (IOException ex) {
                // On failure the error is reported and false is returned.
                Elixir.error(Bundle.ARCH.getString("AddFolderWizard.CANT_CREATE"),ex); // NOI18N
            }
            finally {
                if (lock != null) lock.releaseLock();
            }
            return false;
        }

        /**
         * Paging is disabled.
         *
         * @return false
         */
        public boolean canFlipToNextPage()
        {
            return false;
        }

        /**
         * No next page.
         *
         * @return null
         */
        public IWizardPage getNextPage()
        {
            return null;
        }

        /**
         * Make sure that we don't duplicate the name of any sibling.  Root
         * directories are actually file systems, which also must have
         * unique names.
         *
         * @return
         */
        public boolean isPageComplete()
        {
            boolean ret = false;
            String name = m_Name.getText().trim();
            if (name.length() == 0) {
                setError(Bundle.ARCH.getString("Wizard.NAME_REQUIRED")); // NOI18N
            }
            else if (!name.equals(m_FileObject.getName()) && siblingExists(name)) {
                setError(Bundle.ARCH.getString("Wizard.FOLDER_EXISTS")); // NOI18N
            }
            else
			{
				setError(null);
				ret = true;
            }

            // Validation still returns normally when the container is null.
            IWizardContainer c = m_Wizard.getContainer();
            if (c != null) c.updateMessage();

            return ret;
        }

        /**
         * Setup the layout of the page using Border layouts and use the
         * ARCH bundle to resolve i18n names on the components.
         *
         * @param newWizard
         */
        public void setWizard(IWizard newWizard)
        {
            super.setWizard(newWizard);

            m_Component.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
            m_Component.setLayout(new BorderLayout());

            JPanel north = new JPanel(new BorderLayout());
            JLabel label = SwingFactory.newLabel("name-label"); // NOI18N
            label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
            north.add(label, BorderLayout.WEST);

            m_Name = SwingFactory.newTextField("name"); // NOI18N
            // The text is set before the watcher is added, so setup does not trigger validation.
            m_Name.setText(m_FileObject.getName());
            m_Name.getDocument().addDocumentListener(new FieldWatcher(m_Wizard));
            north.add(m_Name, BorderLayout.CENTER);
            m_Component.add(north, BorderLayout.NORTH);

            Bundle.ARCH_MAP.injectComponents("Wizard.", m_Component); // NOI18N
        }

        private boolean siblingExists(String name)
        {
            // For a root folder, uniqueness is checked against the repository's file system names
            // instead, using the repository obtained from Elixir.
            if (m_Parent != null) {
                return m_Parent.getChild(name) != null;
            }
            else { // so check fs list
                Repository r = Elixir.get(Repository.class);
                return r.getFileSystem(name) != null;
            }
        }

        private JTextField m_Name;
        private final FileObject m_FileObject;
        private final FileObject m_Parent;
    }

    /**
     * Icon of the wizard page.
     */
    static final Icon FILE_SYSTEM_ICON = ArchIcons.FILESYSTEM;

    /**
     * Page used to collect the new name and rename the folder.
     */
    private final MainPage m_MainPage;
}
