package com.alvator.arch.repository;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IAdaptable;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.i18n.Bundle;
import com.alvator.icons.ArchIcons;
import com.alvator.repository.TreeNode;
import com.alvator.repository.TreeNodeFilter;
import com.alvator.repository.tree.HideBackupFilter;
import com.alvator.ui.FileSaveDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.Wizard;
import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The BuildJarWizard is a Wizard that lets the user select files in a
 * RepositoryTree to be added to a JAR file.
 */
public class BuildJarWizard extends Wizard {
    static final Icon FILE_SYSTEM_ICON = ArchIcons.FILESYSTEM;
    static final String EXT = ".jar";

    private final BuildJarPage m_BuildJarPage;

    /**
     * Constructs a BuildJarWizard.
     * 
     * @param fs
     *            The FileSystem to be archived.
     */
    public BuildJarWizard(FileSystem fs) {
        super(Bundle.ARCH.getString("BuildJarWizard.TITLE"));
        // The frame shows a wait cursor while the page builds its repository tree; the finally
        // block restores the arrow cursor even if construction throws.
        ElixirFrame f = Elixir.get(ElixirFrame.class);
        f.setWaitCursor();
        try {
            m_BuildJarPage = new BuildJarPage(fs);
            // setWizard must run before the page is added, because it creates all the page's
            // components and the selection set.
            m_BuildJarPage.setWizard(this);
            m_Pages.add(m_BuildJarPage);
        } finally {
            f.setArrowCursor();
        }
    }

    /**
     * Finalizes the Wizard. If the user does not want to overwrite the JAR
     * file, the Wizard stays open.
     * 
     * @return True if the Wizard is closed, false otherwise.
     */
    @Override
    public boolean performFinish() {
        return m_BuildJarPage.performFinish();
    }

    /**
     * The BuildJarPage is the single WizardPage used in the Wizard. It contains
     * a tree, a file selector and an options to add the ElixirExtensionFS class
     * to the JAR.
     */
    private static class BuildJarPage extends RelativeLayoutWizardPage implements ActionListener, ItemListener {
        private final FileSystem m_FileSystem;

        private RepositoryTree m_Tree;
        private JTextField m_JarName;
        private JButton m_Dots;
        private JCheckBox m_ExtensionFS;
        private JTextField m_DisplayName;
        private Set<TreeNode> m_Selections;

        /**
         * Constructs a BuildJarPage for the given FileSystem.
         * 
         * @param fs
         *            The FileSystem to create a JAR file.
         */
        public BuildJarPage(FileSystem fs) {
            super("JarWizard", null);
            m_FileSystem = fs;
            Bundle.ARCH_MAP.injectObject(null, this, "BuildJarWizard");
            setIcon(FILE_SYSTEM_ICON);
        }

        /**
         * Returns false, since this is the only page of the Wizard.
         */
        @Override
        public boolean canFlipToNextPage() {
            return false;
        }

        /**
         * Creates and writes to the JAR file and optionally adds the
         * ElixirExtensionFS class and a manifest. If the Jar file already
         * exists, the user is given option of whether to overwrite it. Backup
         * files are not inserted into the JAR.
         * 
         * @return True if the JAR file is created, false otherwise.
         */
        public boolean performFinish() {
            // Declared outside the try so the finally block can close the stream on every path,
            // including the early return when the user declines to overwrite.
            JarOutputStream jos = null;
            byte[] buff = new byte[4096];
            try {
                File file = new File(m_JarName.getText());
                if (file.exists()) {
                    String title = Bundle.ARCH.getString("BuildJarWizard.TITLE");
                    String msg = Bundle.ARCH.getString("BuildJarWizard.OVERWRITE");
                    int ret = JOptionPane.showConfirmDialog(m_Component, msg, title, JOptionPane.YES_NO_OPTION);
                    // Only an explicit Yes overwrites the file; No or closing the dialog keeps
                    // the wizard open.
                    if (ret != JOptionPane.YES_OPTION) {
                        return false;
                    }
                }
                TreeNodeFilter filter = new HideBackupFilter();
                jos = new JarOutputStream(new FileOutputStream(file));
                Iterator<TreeNode> it = m_Selections.iterator();
                while (it.hasNext()) {
                    TreeNode node = it.next();
                    // Backup nodes are rejected here, so they are never written even when the user
                    // selected them.
                    if (filter.accept(node)) {
                        FileObject fo = (FileObject) node.getAdapter(IAdaptable.class);
                        // A node without a parent is a file system root and gets no entry of its
                        // own.
                        if (fo.getParent() != null) {
                            String name = fo.getPath();
                            // The first path segment, which is the file system name, is dropped by
                            // searching for '/' from index 1; for example "/fs/a/b.txt" becomes
                            // "a/b.txt".
                            int idx = name.indexOf('/', 1);
                            if (idx >= 0) {
                                name = name.substring(idx + 1);
                            }
                            if (fo.isFolder()) {
                                // A trailing slash marks a folder entry in the ZIP format.
                                name += "/";
                            }
                            ZipEntry ze = new ZipEntry(name);
                            ze.setTime(fo.lastModified());
                            jos.putNextEntry(ze);
                            // Folders get an entry with no data; only data files have their
                            // contents copied.
                            if (fo.isData()) {
                                InputStream is = null;
                                try {
                                    is = fo.getInputStream();
                                    FileUtil.copyStream(is, jos);
                                } finally {
                                    if (is != null) {
                                        is.close();
                                    }
                                }
                            }
                            jos.closeEntry();
                        }
                    }
                }
                if (m_ExtensionFS.isSelected()) {
                    String pathName = "com/alvator/arch/repository/ElixirExtensionFS.class";
                    String clsName = "com.alvator.arch.repository.ElixirExtensionFS";
                    InputStream is = null;
                    try {
                        is = getClass().getResourceAsStream("/" + pathName);
                        // If the resource cannot be found, neither the class nor the manifest is
                        // written, and no error is reported.
                        if (is != null) {
                            int len;
                            ZipEntry ext = new ZipEntry(pathName);
                            jos.putNextEntry(ext);
                            while ((len = is.read(buff)) > 0) {
                                jos.write(buff, 0, len);
                            }
                            jos.closeEntry();
                            ZipEntry mf = new ZipEntry("meta-inf/Manifest.mf");
                            jos.putNextEntry(mf);
                            // The PrintWriter is flushed but not closed, because closing it would
                            // also close the JAR stream before the finally block runs.
                            PrintWriter pw = new PrintWriter(new OutputStreamWriter(jos));
                            pw.println("Elixir-Extension: " + clsName);
                            String displayName = m_DisplayName.getText();
                            if (StringUtil.notEmpty(displayName)) {
                                // The Display-Name line is written only when the field is not
                                // empty.
                                pw.println("Display-Name: " + displayName);
                            }
                            pw.flush();
                            jos.closeEntry();
                        }
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                    }
                }
                return true;
            } catch (IOException ex) {
                Elixir.error(Bundle.ARCH.getString("BuildJarWizard.CANT_CREATE"), ex);
                return false;
            } finally {
                FileUtil.close(jos);
            }
        }

        /**
         * Returns true if a JAR file name has been selected.
         * 
         * @return True if the current information is complete, false otherwise
         */
        public boolean isPageComplete() {
            // The error is cleared first so a message from an earlier check does not stay shown
            // after the name is entered.
            setError(null);
            boolean ok = true;
            if (StringUtil.isEmpty(m_JarName.getText())) {
                setError(Bundle.ARCH.getString("BuildJarWizard.JAR_NAME_REQUIRED"));
                ok = false;
            }
            m_Wizard.getContainer().updateMessage();
            return ok;
        }

        /**
         * Disposes the tree.
         */
        public void dispose() {
            // m_Tree is null when setWizard never ran, so dispose must check for it.
            if (m_Tree != null) {
                m_Tree.dispose();
            }
            super.dispose();
        }

        /**
         * Displays the FileSaveDialog when the dots button is pressed.
         * 
         * @param ev
         *            Unused.
         */
        public void actionPerformed(ActionEvent ev) {
            FileSaveDialog dlg = new FileSaveDialog();
            dlg.setFilter(EXT, Bundle.ARCH.getString("BuildJarWizard.JAR_FILES"));
            if (dlg.showSaveDialog(m_Component) == JFileChooser.APPROVE_OPTION) {
                String path = dlg.getSelectedFile().getAbsolutePath();
                // The .jar extension is appended when the user typed a name without it, for
                // example "out" becomes "out.jar".
                if (!path.endsWith(EXT)) {
                    path += EXT;
                }
                m_JarName.setText(path);
            }
        }

        /**
         * Creates the UI elements for this Wizard.
         * 
         * @param wizard
         *            The Wizard that contains this page.
         */
        public void setWizard(IWizard wizard) {
            super.setWizard(wizard);
            m_Tree = new RepositoryTree("BuildJarWizard", m_FileSystem);
            // This set is shared with the renderer and editor; the checkboxes change it directly,
            // and performFinish reads it.
            m_Selections = new HashSet<TreeNode>();
            m_Tree.setCellRenderer(new SelectableCellRenderer(m_Tree, m_Tree.getRepositoryRenderer(), m_Selections));
            m_Tree.setCellEditor(new SelectableCellEditor(m_Tree, m_Tree.getRepositoryRenderer(), m_Selections));
            m_Tree.setEditable(true);
            m_Tree.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
            m_Component.add("tree", new JScrollPane(m_Tree));
            m_JarName = SwingFactory.newTextField("name");
            // Each edit makes the wizard check again whether the page is complete, which enables
            // or disables Finish.
            m_JarName.getDocument().addDocumentListener(new FieldWatcher(m_Wizard));
            m_Component.add(m_JarName);
            m_Component.add(SwingFactory.newLabel("name-label"));
            m_Dots = SwingFactory.newDotsButton("dots", this);
            m_Component.add(m_Dots);
            m_ExtensionFS = SwingFactory.newCheckBox("ext");
            m_ExtensionFS.addItemListener(this);
            m_Component.add(m_ExtensionFS);
            m_Component.add(SwingFactory.newLabel("dname-label"));
            m_DisplayName = SwingFactory.newTextField("dname");
            m_DisplayName.setText(m_FileSystem.getName());
            // The field is disabled at the start to match the unchecked extension box;
            // itemStateChanged keeps the two in step after that.
            m_DisplayName.setEnabled(false);
            m_Component.add(m_DisplayName);
            Bundle.ARCH_MAP.injectComponents("BuildJarWizard.", m_Component);
            stickTop("tree");
            stickLeft("tree");
            stickRight("tree");
            putAbove("tree", "name", 5);
            stickLeft("name-label");
            vCenter("name-label", "name");
            putAbove("name", "ext,dname-label,dname");
            stickRight("dots");
            putAbove("dots", "ext");
            putRight("name", "name-label", 10);
            putLeft("name", "dots");
            setHeight("dots", "name");
            vCenter("ext", "dname");
            vCenter("dname-label", "dname");
            stickBottom("dname");
            stickLeft("ext");
            putRight("dname-label", "ext", 10);
            putRight("dname", "dname-label", 10);
            stickRight("dname");
        }

        /**
         * Enables/disables the ElixirExtensionFS display name box, depending on
         * whether the ElixirExtensionFS class is added.
         * 
         * @param ev
         *            Unused.
         */
        public void itemStateChanged(ItemEvent ev) {
            m_DisplayName.setEnabled(m_ExtensionFS.isSelected());
        }
    }
}
