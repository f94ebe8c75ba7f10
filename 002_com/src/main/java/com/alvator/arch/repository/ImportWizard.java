package com.alvator.arch.repository;

import com.alvator.arch.Elixir;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;
import com.alvator.ui.FileLoadDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.Wizard;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * The ImportWizard translates File and their contents into FileObject, which
 * are inserted into a specified FileSystem or Folder, using a registered
 * Importer that can handle the selected file.
 */
public class ImportWizard extends Wizard {
    private final PageOne m_PageOne;

    /**
     * An Importer is called to clearly define how a specific File should be
     * imported as a FileObject.
     */
    public interface Importer {

        /**
         * Imports the File as a uniquely named child of the parent.
         * 
         * @param f
         *            The File to import.
         * @param parent
         *            The parent FileObject of the imported file.
         * 
         * @return The newly created FileObject.
         */
        FileObject importFile(File f, FileObject parent);

        /**
         * Returns true if the importer can handle the given file.
         * 
         * @param f
         *            File to import.
         * 
         * @return True if this entity can import the file.
         */
        boolean canImport(File f);

        /**
         * Returns the display name of the importer.
         * 
         * @return Importer name.
         */
        String getImporterName();

        /**
         * Returns a string describing the specified file type.
         * 
         * @param f
         *            File to describe.
         * 
         * @return File description.
         */
        String getFileDescription(File f);
    }

    /**
     * This static list is shared by every wizard instance; it keeps registration order and does
     * not remove duplicates.
     */
    private static final List<Importer> m_Importers = new ArrayList<>();

    private static final Logger m_Log = Logger.getLogger(ImportWizard.class);

    /**
     * Register an Importer that may be used by the ImportWizard.
     * 
     * @param imp
     *            The Importer to register.
     */
    public static void registerImporter(Importer imp) {
        m_Importers.add(imp);
    }

    /**
     * Creates and registers an Importer of the given class.
     * 
     * @param className
     *            Full name of the class (with package) that extends Importer.
     */
    public static void registerImporter(String className) {
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            // The context class loader is used so that importers from plug-in class paths can be
            // found.
            Importer imp = (Importer) Class.forName(className, true, cl).newInstance();
            m_Importers.add(imp);
        } catch (Exception ex) {
            // A class that fails to load or instantiate is logged and skipped, and registration
            // continues.
            m_Log.error("Can't initialize Importer " + className + " : " + ex, ex);
        }
    }

    /**
     * Constructs an ImportWizard that will add one or more FileObject are
     * children of the given node.
     * 
     * @param parent
     *            The FileObject that will contain imported files.
     */
    public ImportWizard(FileObject parent) {
        super(Bundle.ARCH.getString("ImportWizard.TITLE"));
        m_PageOne = new PageOne(parent);
        m_PageOne.setWizard(this);
        m_Pages.add(m_PageOne);
    }

    /**
     * Called when the Wizard is complete. If all is well, imports the selected
     * file as an appropriate FileObject.
     */
    public boolean performFinish() {
        return m_PageOne.performFinish();
    }

    /**
     * Returns an Importer that can handle the given File.
     * 
     * @param f
     *            The File to import.
     * 
     * @return Appropriate Importer (or null).
     */
    protected Importer getImporter(File f) {
        Iterator<Importer> it = m_Importers.iterator();
        while (it.hasNext()) {
            Importer imp = it.next();
            // The first registered importer that accepts the file wins, so registration order
            // decides which one is used when several match.
            if (imp.canImport(f)) {
                return imp;
            }
        }
        return null;
    }

    /**
     * This Page contains one field. The field contains the file to import into
     * the Repository.
     */
    private class PageOne extends RelativeLayoutWizardPage implements ActionListener {
        private final FileObject m_Parent;
        private JTextField m_File;
        private JLabel m_Status;

        /**
         * Constructs an ImportWizard page for the specified parent.
         * 
         * @param parent
         *            The FileObject that will contain imported files.
         */
        public PageOne(FileObject parent) {
            super("Import into Repository", null);
            m_Parent = parent;
            Bundle.ARCH_MAP.injectObject(null, this, "ImportWizard");
        }

        /**
         * Provides the Wizard Container with a Component that lets the user
         * select a file for importing.
         */
        public void setWizard(IWizard wizard) {
            super.setWizard(wizard);
            m_File = SwingFactory.newTextField("file");
            m_File.getDocument().addDocumentListener(new FieldWatcher(m_Wizard));
            JButton dots = SwingFactory.newDotsButton("dots", this);
            m_Status = SwingFactory.newLabel("status");
            m_Component.add(SwingFactory.newLabel("file-label"));
            m_Component.add(m_File);
            m_Component.add(dots);
            m_Component.add(m_Status);
            Bundle.ARCH_MAP.injectComponents("ImportWizard.", m_Component);
            stickTop("file");
            putLeft("file", "dots");
            putRight("file", "file-label", 10);
            vCenter("file-label", "file");
            stickLeft("file-label");
            stickRight("dots");
            stickTop("dots");
            setHeight("dots", "file");
            putBelow("status", "file", 10);
            stickLeft("status");
            stickRight("status");
        }

        /**
         * Called when the Wizard finishes. Determines which Importer can
         * handle the selected file and invokes that Importer to create the
         * FileObject representation. Selects the file in the RepositoryExplorer
         * if the operation is successful.
         * 
         * @return True if the import is complete, false otherwise.
         */
        public boolean performFinish() {
            File f = new File(m_File.getText());
            // This relies on isPageComplete having already found an importer; without one, imp is
            // null.
            Importer imp = getImporter(f);
            FileObject ret = imp.importFile(f, m_Parent);
            if (ret != null) {
                RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
                // The new file is selected in the explorer only when the importer returned one.
                re.select(ret);
            }
            // A null result keeps the wizard open.
            return ret != null;
        }

        /**
         * Returns true if the specified import file has a known Importer.
         * 
         * @return Current page complete flag.
         */
        public boolean isPageComplete() {
            setError(null);
            boolean ok = true;
            // The status is reset to empty on every check, so a stale importer description is
            // cleared whenever validation fails.
            String status = "";
            String name = m_File.getText();
            if (StringUtil.isEmpty(name)) {
                setError(Bundle.ARCH.getString("ImportWizard.FILENAME_REQUIRED"));
                ok = false;
            } else {
                File f = new File(name);
                if (!f.exists()) {
                    setError(Bundle.ARCH.getString("ImportWizard.FILE_NOT_FOUND"));
                    ok = false;
                } else {
                    Importer imp = getImporter(f);
                    if (imp == null) {
                        setError(Bundle.ARCH.getString("ImportWizard.NO_IMPORTER"));
                        ok = false;
                    } else {
                        // The status names the file description and the importer that will be used
                        // on Finish.
                        status = I18NUtil.getString(Bundle.ARCH, "ImportWizard.STATUS", new Object[] { imp.getFileDescription(f),
                                imp.getImporterName() });
                    }
                }
            }
            m_Status.setText(status);
            m_Wizard.getContainer().updateMessage();
            return ok;
        }

        /**
         * Displays the FileLoadDialog and lets the user select a file to
         * import.
         * 
         * @param ev
         *            Unused.
         */
        public void actionPerformed(ActionEvent ev) {
            FileLoadDialog dlg = new FileLoadDialog();
            if (dlg.showOpenDialog(m_Component) == JFileChooser.APPROVE_OPTION) {
                m_File.setText(dlg.getSelectedFile().getAbsolutePath());
            }
        }
    }
}
