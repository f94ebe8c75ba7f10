package com.alvator.ui;

import com.alvator.util.StringUtil;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * The JFileChooserEx is an extended version of the JFileChooser that
 * maintains the current directory. The current directory is the directory
 * that the user last chose.
 *
 */
public class JFileChooserEx extends JFileChooser {

    /**
     * Shared by all instances and starts at the JVM working directory. Each new chooser opens in
     * the last directory chosen.
     */
    private static String m_CurrentDirectory = System.getProperty("user.dir");

    public JFileChooserEx() {
        // The start directory is read once at construction. Later changes apply only to choosers
        // created afterwards.
        super(m_CurrentDirectory, FileSystemView.getFileSystemView());
        setFileSelectionMode(JFileChooser.FILES_ONLY);
    }

    /**
     * Set the file filter, replacing the current one.
     *
     * @param ext - file extensions. More than one extension is separated
     *   by a bar '|' as in 'xml|gz|xml.gz'. It is assumed the filenames
     *   are in lower case.
     * @param descrip - description of the filter that will appear in the file chooser
     */
    public void setFilter(String ext, String descrip) {
        setFileFilter(new MyFileFilter(ext, descrip));
    }

    /**
     * Same as setFilter but adds another filter rather than replace the
     * existing one.
     * @param ext - file extensions. More than one extension is separated
     *   by a bar '|' as in 'xml|gz|xml.gz'. It is assumed the filenames
     *   are in lower case.
     * @param descrip - description of the filter that will appear in the file chooser
     */
    public void addFilter(String ext, String descrip) {
        addChoosableFileFilter(new MyFileFilter(ext, descrip));
    }

    public File getSelectedFile() {
        File file = super.getSelectedFile();
        if (file != null) {
            // The directory is remembered as a side effect of reading the selection. A file
            // without a parent sets it to null.
            m_CurrentDirectory = file.getParent();
        }
        return file;
    }

    public File[] getSelectedFiles() {
        File[] files = super.getSelectedFiles();
        // Only the first selected file's parent is remembered.
        if (files.length > 0) {
            m_CurrentDirectory = files[0].getParent();
        }
        return files;
    }

    /**
     * Return the primary extension of the current file filter, or null if
     * the current filter was not set through this class.
     */
    public String getFileFilterExtension() {
        FileFilter ft = getFileFilter();
        // Filters not created through setFilter or addFilter give null.
        return ft instanceof MyFileFilter ? ((MyFileFilter)ft).getExtension() : null;
    }

    /**
     * Return the name of the last directory.
     */
    public static String getLastDirectory() {
        return m_CurrentDirectory;
    }

    /**
     * Set the last directory to the specified value. Useful when creating
     * file choosers to start at the current directory.
     */
    public static void setLastDirectory(String dir) {
        m_CurrentDirectory = dir;
    }

    /**
     * Own filter for files.
     *
     * Filter files according to name.  The file filter has a list of
     * extensions all in the same string and we want to find whether
     * the file has any of the extensions.
     */
    private static class MyFileFilter extends FileFilter {

        private String m_Extension[];
        private String m_Description;

        /**
         * Construct the file filter for the given extensions.
         * @param extensions - separate extensions with '|' e.g. 'xml|xml.gz|xml.tar.gz'.
         * @param description - description of this filter.
         */
        public MyFileFilter(String extensions, String description) {
            m_Extension  = StringUtil.arrayOfSubstrings(extensions, '|');
            m_Description = description;
        }

        /**
         * Return the primary extension.
         */
        public String getExtension() {
            // The primary extension is the first one listed, e.g. "xml" for "xml|gz|xml.gz".
            return m_Extension[0];
        }

        /**
         * Return the multiple extensions.
         */
        public String[] getExtensions() {
            return m_Extension;
        }

        /**
         * Whether the given file is accepted by this filter.
         *
         * @see javax.swing.filechooser.FileFilter#accept(File)
         */
        public boolean accept(File f) {
            // Directories are always accepted so the user can navigate into them.
            if (f.isDirectory()) { return true; }
            for (int i = 0; i < m_Extension.length; i++) {
                // Only the file name is lower-cased, so extensions given in upper case never
                // match. A bare extension must follow a dot, so "agz" does not match "gz"; one
                // given with its dot, such as ".jar", is used as it is.
                String ext = m_Extension[i].startsWith(".") ? m_Extension[i] : "." + m_Extension[i];
                if (f.getName().toLowerCase().endsWith(ext)) { return true; }
            }
            return false;
        }

        /**
         * The description of this filter.
         *
         * @see javax.swing.filechooser.FileFilter#getDescription()
         */
        public String getDescription() { return m_Description; }

    }
}
