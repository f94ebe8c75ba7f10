/*
 * Builds the Swing actions behind the repository explorer's commands. Static factories wrap their
 * arguments in private ArchAction subclasses, and each subclass's actionPerformed does one of
 * three things: opens a wizard in the main ElixirFrame, calls the file system or repository
 * directly, or works on the explorer's current selection. The frame and explorer are looked up
 * through Elixir.get when an action runs, while the repository, file system or file object is
 * captured when the action is created. Several actions set their enabled state once in the
 * constructor, from write permission, licence or file system type. Caught errors go to
 * Elixir.error, and one static logger records each operation.
 */
package com.alvator.arch.repository;

import com.alvator.arch.ArchAction;
import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.licence.LicenceUtil;
import com.alvator.arch.mime.MIMEEntry;
import com.alvator.arch.wizard.AddFileSystemWizard;
import com.alvator.arch.wizard.AddFileWizard;
import com.alvator.arch.wizard.AddFolderWizard;
import com.alvator.arch.wizard.RenameFolderWizard;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;
import com.alvator.repository.ERRepository;
import com.alvator.repository.local.LocalFileSystem;
import com.alvator.ui.ClipboardUtil;
import com.alvator.util.FileUtil;
import com.alvator.util.RuntimeEx;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Only getOpenExternalAction is an instance method; every other factory is static and can be used
 * without an instance.
 */
public class RepositoryActions implements IRepositoryActions
{

    /**
     * Instance form required by the interface; it returns the same kind of action as the static
     * openExternal.
     */
    public Action getOpenExternalAction(FileObject fo, MIMEEntry entry)
    {
        return openExternal(fo, entry);
    }

    public static Action getAddFile(Repository r)
    {
        return new AddFile(r);
    }

    public static Action getAddFileSystem(Repository r)
    {
        return new AddFileSystem(r);
    }

    public static Action getFileSystemProperties(Repository r, FileSystem fs)
    {
        return new FileSystemProperties(r, fs);
    }

    public static Action getRemoveFileSystem(Repository r, FileSystem fs)
    {
        return new RemoveFileSystem(r, fs);
    }

    public static Action getRefreshFileSystem(FileSystem fs)
    {
        return new RefreshFileSystem(fs);
    }

    public static Action getCompactFileSystem(FileSystem fs)
    {
        return new CompactFileSystem(fs);
    }

    public static Action getAddFolder(FileObject fo)
    {
        return new AddFolder(fo);
    }

    public static Action getRenameFolder(FileObject fo)
    {
        return new RenameFolder(fo);
    }

    public static Action getCopy()
    {
        return new Copy();
    }

    public static Action getPaste(FileObject fo)
    {
        return new Paste(fo);
    }

    public static Action getDelete()
    {
        return new DeleteFileObject();
    }

    public static Action getBuildJar(FileSystem fs)
    {
        return new BuildJarAction(fs);
    }

    public static Action getImportAction(FileObject fo)
    {
        return new ImportAction(fo);
    }

    public static Action openExternal(FileObject fo, MIMEEntry entry)
    {
        return new OpenExternal(fo, entry);
    }

    private static class AddFile extends ArchAction
    {

        public AddFile(Repository r)
        {
            super("Repository.AddFile");
            m_Repository = r;
        }

        public void actionPerformed(ActionEvent ev)
        {
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            // The wizard gets the repository captured at construction, not one looked up at click
            // time.
            f.showWizard(new AddFileWizard(m_Repository));
        }

        private static final long serialVersionUID = 1L;

        private Repository m_Repository;

    }

    private static class Copy extends ArchAction
    {

        public Copy()
        {
            super("Copy");
        }

        /**
         * Puts one line per selected object on the clipboard, each being the object's path
         * prefixed with "repository:", the form RepositoryField reads back. Lines follow the
         * selection set's iteration order and are joined with the platform line separator, with
         * none after the last. An empty selection copies an empty string.
         */
        public void actionPerformed(ActionEvent ev)
        {
            StringBuilder sb = new StringBuilder();
            String nl = System.getProperty("line.separator");
            RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
            for(Iterator<FileObject> it = re.getSelection().iterator(); it.hasNext();)
            {
                FileObject fo = it.next();
                String txt = "repository:" + fo.getPath();
                sb.append(txt);
                if(it.hasNext())
                    sb.append(nl);
            }

            ClipboardUtil.setText(sb.toString());
        }

        private static final long serialVersionUID = 1L;

    }

    private static class AddFileSystem extends ArchAction
    {

        public AddFileSystem(Repository r)
        {
            super("Repository.AddFileSystem");
            m_Repository = r;
        }

        public void actionPerformed(ActionEvent ev)
        {
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            f.showWizard(new AddFileSystemWizard(m_Repository));
        }

        private static final long serialVersionUID = 1L;

        private Repository m_Repository;

    }

    private static class FileSystemProperties extends ArchAction
    {

        public FileSystemProperties(Repository r, FileSystem fs)
        {
            super("Repository.Properties");
            m_Repository = r;
            m_FileSystem = fs;
        }

        public void actionPerformed(ActionEvent ev)
        {
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            f.showWizard(new AddFileSystemWizard(m_Repository, m_FileSystem));
        }

        private static final long serialVersionUID = 1L;

        private Repository m_Repository;

        private FileSystem m_FileSystem;

    }

    private static class RemoveFileSystem extends ArchAction
    {

        public RemoveFileSystem(Repository r, FileSystem fs)
        {
            super("Repository.Remove");
            m_Repository = r;
            m_FileSystem = fs;
        }

        public void actionPerformed(ActionEvent ev)
        {
            // The captured repository must be an ERRepository for the cast below to succeed.
            // Nothing is caught here and no confirmation is asked.
            m_Log.info("remove " + m_FileSystem.getName());
            ((ERRepository)m_Repository).removeFileSystem(m_FileSystem);
        }

        private static final long serialVersionUID = 1L;

        private Repository m_Repository;

        private FileSystem m_FileSystem;

    }

    private static class RefreshFileSystem extends ArchAction
    {

        public RefreshFileSystem(FileSystem fs)
        {
            super("Repository.Refresh");
            m_FileSystem = fs;
        }

        public void actionPerformed(ActionEvent ev)
        {
            m_Log.info("refresh " + m_FileSystem.getName());
            try
            {
                // Any exception is reduced to its message in an error report; the action never
                // rethrows.
                com.alvator.repository.FileUtil.refresh(m_FileSystem);
            }
            catch(Exception ex)
            {
                Elixir.error(ex.getMessage());
            }
        }

        private static final long serialVersionUID = 1L;

        private FileSystem m_FileSystem;

    }

    private static class CompactFileSystem extends ArchAction
    {

        public CompactFileSystem(FileSystem fs)
        {
            super("Repository.Compact");
            m_FileSystem = fs;
            // Compaction is only available on LocalFileSystem, so any other file system leaves the
            // action disabled; actionPerformed depends on this for its cast.
            setEnabled(m_FileSystem instanceof LocalFileSystem);
        }

        public void actionPerformed(ActionEvent ev)
        {
            m_Log.info("compact " + m_FileSystem.getName());
            try
            {
                ((LocalFileSystem)m_FileSystem).compact();
            }
            catch(Exception ex)
            {
                Elixir.error(ex.getMessage());
            }
        }

        private static final long serialVersionUID = 1L;

        private FileSystem m_FileSystem;

    }

    private static class AddFolder extends ArchAction
    {

        public AddFolder(FileObject fo)
        {
            super("Repository.AddFolder");
            m_FileObject = fo;
            // Enabled only if the target is writable at the time the action is built.
            setEnabled(m_FileObject.canWrite());
        }

        public void actionPerformed(ActionEvent ev)
        {
            m_Log.info("add folder " + m_FileObject.getPath());
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            f.showWizard(new AddFolderWizard(m_FileObject));
        }

        private static final long serialVersionUID = 1L;

        private FileObject m_FileObject;

    }

    private static class RenameFolder extends ArchAction
    {

        public RenameFolder(FileObject fo)
        {
            super("Repository.RenameFolder");
            m_FileObject = fo;
            // Like AddFolder, enabled only for a writable target, checked once here.
            setEnabled(m_FileObject.canWrite());
        }

        public void actionPerformed(ActionEvent ev)
        {
            m_Log.info("rename folder " + m_FileObject.getPath());
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            f.showWizard(new RenameFolderWizard(m_FileObject));
        }

        private static final long serialVersionUID = 1L;

        private FileObject m_FileObject;

    }

    private static class DeleteFileObject extends ArchAction
    {

        public DeleteFileObject()
        {
            super("Repository.RemoveFileObject");
            // Enabled only when the licence is not read-only and every object selected in the
            // explorer at construction is writable; an empty selection leaves it enabled.
            boolean enabled = !LicenceUtil.isReadOnly();
            if(enabled)
            {
                RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
                for(FileObject fo : re.getSelection())
                    enabled = enabled && fo.canWrite();

            }
            setEnabled(enabled);
        }

        /**
         * Deletes the explorer's current selection after pruning nested entries. Each object is
         * locked, deleted with that lock, then unlocked. A failure on one object shows an error
         * naming it and moves on to the next.
         */
        public void actionPerformed(ActionEvent ev)
        {
            RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
            Set<FileObject> sel = re.getSelection();
            if(sel.size() > 1)
            {
                String title = Bundle.ARCH.getString("RepositoryExplorer.ELIXIR_REPOSITORY");
                // The title and message texts come from the ARCH bundle.
                String msg = Bundle.ARCH.getString("RepositoryExplorer.CONFIRM_DELETE");
                // Asks only when more than one object is selected; a single selection is deleted
                // without confirmation. Any answer other than YES cancels, including closing the
                // dialog.
                int choice = JOptionPane.showConfirmDialog(re.getComponent(), msg, title,
                        JOptionPane.YES_NO_OPTION);
                if(choice != JOptionPane.YES_OPTION)
                    return;
            }
            // Drops any object whose ancestor is also selected. For example, with /a, /a/b/c and
            // /d selected, /a/b/c is dropped and only /a and /d are passed to delete.
            removeChildren(sel);
            for(FileObject fo : sel)
            {
                m_Log.info("remove file object " + fo.getPath());
                // lock stays null if lock() throws, so the finally block releases only a lock that
                // was actually obtained.
                FileLock lock = null;
                try
                {
                    lock = fo.lock();
                    fo.delete(lock);
                }
                catch(IOException ex)
                {
                    Elixir.error(I18NUtil.getString(Bundle.ARCH, "RepositoryActions.CANT_REMOVE", new Object[] {
                        fo.getName()
                    }));
                }
                finally
                {
                    if(lock != null)
                        lock.releaseLock();
                }
            }

        }

        /**
         * Changes sel in place. It loops over a copy so that removing from sel inside the loop
         * does not disturb the iteration. Each check starts at the object's parent, so an object
         * never counts as its own ancestor.
         */
        private static void removeChildren(Set<FileObject> sel)
        {
            Set<FileObject> all = new HashSet<FileObject>();
            all.addAll(sel);
            for(FileObject fo : all)
                if(hasAncestor(fo.getParent(), sel))
                    sel.remove(fo);

        }

        /**
         * Climbs through getParent until it returns null, answering true at the first ancestor
         * found in sel.
         */
        private static boolean hasAncestor(FileObject fo, Set<FileObject> sel)
        {
            if(fo == null)
                return false;
            if(sel.contains(fo))
                return true;
            else
                return hasAncestor(fo.getParent(), sel);
        }

        private static final long serialVersionUID = 1L;

    }

    private static class BuildJarAction extends ArchAction
    {

        public BuildJarAction(FileSystem fs)
        {
            super("Repository.BuildJar");
            m_FileSystem = fs;
        }

        public void actionPerformed(ActionEvent ev)
        {
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            // Opens the jar-building wizard for the captured file system; no enabled-state check
            // is made.
            f.showWizard(new BuildJarWizard(m_FileSystem));
        }

        private static final long serialVersionUID = 1L;

        private FileSystem m_FileSystem;

    }

    private static class ImportAction extends ArchAction
    {

        public ImportAction(FileObject fo)
        {
            super("Repository.Import");
            m_FileObject = fo;
            // Importing needs a writable target, checked once at construction.
            setEnabled(m_FileObject.canWrite());
        }

        public void actionPerformed(ActionEvent ev)
        {
            m_Log.info("import to " + m_FileObject.getPath());
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            f.showWizard(new ImportWizard(m_FileObject));
        }

        private static final long serialVersionUID = 1L;

        private FileObject m_FileObject;

    }

    private static class OpenExternal extends ArchAction
    {

        public OpenExternal(FileObject fo, MIMEEntry entry)
        {
            super("Repository.OpenExternal");
            m_FileObject = fo;
            m_Entry = entry;
            // Enabled only when the MIME entry has a non-empty launch command.
            setEnabled(StringUtil.notEmpty(m_Entry.getLaunchCommand()));
        }

        public void actionPerformed(ActionEvent ev)
        {
            m_Log.info("open external program " + m_FileObject.getPath());
            String command = m_Entry.getLaunchCommand();
            // Rechecked at run time; an empty command reports a user error naming the MIME type
            // instead of launching anything.
            if(StringUtil.notEmpty(command))
            {
                FileSystem fs = m_FileObject.getFileSystem();
                String localPath = null;
                try
                {
                    // Files on a LocalFileSystem are opened at their own local path; files on any
                    // other file system are first copied under the temp directory.
                    if(fs instanceof LocalFileSystem)
                    {
                        LocalFileSystem lfs = (LocalFileSystem)m_FileObject.getFileSystem();
                        localPath = lfs.getLocalPath(m_FileObject);
                    } else
                    {
                        localPath = copyToLocalFile(m_FileObject);
                    }
                    // With "%s" every occurrence is replaced by the bare path, for example "edit
                    // %s" becomes "edit /tmp/a.txt". Without it the path is appended in double
                    // quotes, so "edit" becomes edit "/tmp/a.txt".
                    if(command.indexOf("%s") >= 0)
                        command = StringUtil.findAndReplace(command, "%s", localPath);
                    else
                        command = command + " \"" + localPath + "\"";
                    // exec reports its own launch failure, so the catch below only covers
                    // IOExceptions raised while resolving or copying the file.
                    exec(command);
                }
                catch(IOException ex)
                {
                    Elixir.error(I18NUtil.getString(Bundle.ARCH, "RepositoryActions.CANT_LAUNCH", new Object[] {
                        command
                    }), ex);
                }
            } else
            {
                Elixir.userError(I18NUtil.getString(Bundle.ARCH, "RepositoryActions.NO_LAUNCH", new Object[] {
                    m_Entry.getMIMEType()
                }));
            }
        }

        private void exec(String command)
        {
            try
            {
                RuntimeEx.exec(command);
            }
            catch(IOException ex)
            {
                Elixir.error(I18NUtil.getString(Bundle.ARCH, "RepositoryActions.EXECUTE_ERROR", new Object[] {
                    command
                }), ex);
            }
        }

        /**
         * Copies the file's content to a path under java.io.tmpdir that mirrors the repository
         * path of its parent, creating the directories as needed, and returns the absolute path of
         * the copy.
         */
        private String copyToLocalFile(FileObject fo)
            throws IOException
        {
            File tmpDir = new File(System.getProperty("java.io.tmpdir"));
            String path = fo.getParent().getPath();
            // Converts both slash kinds to the platform separator. On a '/' system a parent path
            // "a\b" becomes "a/b"; on a '\' system "a/b" becomes "a\b".
            if(File.separatorChar != '\\')
                path = path.replace('\\', File.separatorChar);
            if(File.separatorChar != '/')
                path = path.replace('/', File.separatorChar);
            File dir = new File(tmpDir, path);
            dir.mkdirs();
            File f = new File(dir, fo.getName());
            String output = f.getAbsolutePath();
            InputStream is = fo.getInputStream();
            try
            {
                // The input stream is closed in finally even when the copy fails; the IOException
                // still propagates to actionPerformed.
                FileUtil.copy(is, output);
            }
            finally
            {
                if(is != null)
                    is.close();
            }
            // The copied file is removed when the JVM exits, so it stays available to the launched
            // program while the application runs.
            f.deleteOnExit();
            return output;
        }

        private static final long serialVersionUID = 1L;

        private FileObject m_FileObject;

        private MIMEEntry m_Entry;

    }

    /**
     * Package-visible logger shared by all the nested actions.
     */
    static final Logger m_Log = Logger.getLogger(RepositoryActions.class);

}
