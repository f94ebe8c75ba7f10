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

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A single-page wizard that renames one FileObject within its parent.
 */
public class RenameFileWizard extends Wizard
{
    public RenameFileWizard(FileObject fo)
    {
        super(Bundle.ARCH.getString("RenameFileWizard.title")); // NOI18N
        m_MainPage = new MainPage(fo);
        m_MainPage.setWizard(this);
        m_Pages.add(m_MainPage);
    }

    /**
     * Return true if the main page is considered valid, i.e. with a
     * non-empty name that doesn't clash with another file.
     *
     * @return true if page is valid
     */
    public boolean canFinish()
    {
        return m_MainPage.isPageComplete();
    }

    /**
     * Rename the file based on current page values.
     *
     * @return true if the file was renamed without error
     */
    public boolean performFinish()
    {
        // The base finish runs first. The rename result alone decides the return value.
        super.performFinish();
        return m_MainPage.performFinish();
    }

    /**
     * Basic wizard page that collects a new name for a file, which must be
     * specified and unique within the parent in order to finish the wizard.
     * The page renames the file upon request.
     */
    private static class MainPage extends WizardPage
    {
        public MainPage(FileObject fo)
        {
            super("Main", // NOI18N
                null);

            m_FileObject = fo;
            // The parent is captured once at construction and reused for every duplicate check. A
            // file with no parent would make isPageComplete throw.
            m_Parent = m_FileObject.getParent();

            Bundle.ARCH_MAP.injectObject(null, this, "RenameFileWizard"); // NOI18N

            setIcon(FILE_SYSTEM_ICON);
        }

        /**
         * Set the name of the file object to the name specified on the page.
         *
         * @return true unless the rename failed
         */
        public boolean performFinish()
        {
            // The name is trimmed here exactly as in isPageComplete, so the value that was
            // validated is the value used.
            String newName = m_Name.getText().trim();
            // An unchanged name succeeds without taking a lock or touching the file.
            if (m_FileObject.getName().equals(newName)) {
                return true;
            }

            FileLock lock = null;
            try {
                // The lock is released in finally, whether rename succeeds or throws. If lock()
                // itself throws, lock stays null and nothing is released.
                lock = m_FileObject.lock();
                m_FileObject.rename(lock, newName);
                return true;
            }
            catch (IOException ex) {
                // On an IOException the error is shown to the user and false is returned, which
                // tells the caller the wizard did not finish.
                Elixir.error(Bundle.ARCH.getString("AddFileWizard.CANT_CREATE"),ex); // NOI18N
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
         * Check that a name is given and that it doesn't duplicate the name
         * of another child of the parent before allowing the page to
         * complete.  Set the error message on the page otherwise.
         *
         * @return true if page is ready to be finished
         */
        public boolean isPageComplete()
        {
            boolean ret = false;
            String name = m_Name.getText().trim();
            if (name.length() == 0) {
                setError(Bundle.ARCH.getString("Wizard.NAME_REQUIRED")); // NOI18N
            }
            else if (!name.equals(m_FileObject.getName()) &&
                (m_Parent.getChild(name) != null)) {
                setError(Bundle.ARCH.getString("Wizard.FILE_EXISTS")); // NOI18N
            }
            else
			{
				setError(null);
				ret = true;
			}
            // This refresh is skipped while there is no container.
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
            // The field is filled before the watcher is attached, so the initial text does not
            // trigger validation.
            m_Name.setText(m_FileObject.getName());
            m_Name.getDocument().addDocumentListener(new FieldWatcher(m_Wizard));
            north.add(m_Name, BorderLayout.CENTER);
            m_Component.add(north, BorderLayout.NORTH);

            // Components are injected with the shared "Wizard." prefix, so the label text comes
            // from the common wizard keys.
            Bundle.ARCH_MAP.injectComponents("Wizard.", m_Component); // NOI18N
        }

		/**
		 * Text field used to collect the file's new name.
		 */
        private JTextField m_Name;
		private final FileObject m_FileObject;
        private final FileObject m_Parent;
    }

    /**
     * Icon of the wizard page.
     */
    static final Icon FILE_SYSTEM_ICON = ArchIcons.FILESYSTEM;

    /**
     * Page used to collect the new name and rename the file.
     */
    private final MainPage m_MainPage;
}
