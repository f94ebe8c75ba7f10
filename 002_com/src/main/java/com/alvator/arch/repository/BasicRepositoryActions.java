package com.alvator.arch.repository;

import com.alvator.arch.ArchAction;
import com.alvator.arch.Elixir;
import com.alvator.arch.IViewModel;
import com.alvator.v2.repository.FileObject;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.apache.log4j.Logger;

/**
 * A set of basic commands that may be used to do some simple operations on
 * files. These actions are built into FileType objects.
 */
public class BasicRepositoryActions {

    /**
     * Returns an Action that opens this file object in the Elixir environment.
     * 
     * @param fo
     *            The FileObject to be opened.
     * 
     * @return An Action that contain a listener that opens this file.
     */
    public static Action getOpenFile(FileObject fo) {
        // A new Action is created on each call, so each one holds its own FileObject and nothing
        // is shared between callers.
        return new OpenFileObject(fo);
    }

    /**
     * The OpenFileObject Action. This asks the IViewModel to open the file
     * object.
     */
    public static class OpenFileObject extends ArchAction {
        private static final long serialVersionUID = 1L;
        private FileObject m_FileObject;

        /**
         * Constructs an OpenFileObject Action.
         * 
         * @param fo
         *            The FileObject to be opened.
         */
        public OpenFileObject(FileObject fo) {
            // The key passed to ArchAction names this action; the FileObject is only used when the
            // action fires.
            super("Repository.OpenFile");
            m_FileObject = fo;
        }

        /**
         * Invoked when the Action occurs. Logs the path and opens the file
         * through the IViewModel.
         * 
         * @param ev
         *            Unused.
         */
        public void actionPerformed(ActionEvent ev) {
            m_Log.info("open " + m_FileObject.getPath());
            // The view model is looked up on every invocation rather than cached, so the action
            // always uses whichever IViewModel is registered at that time.
            IViewModel model = Elixir.get(IViewModel.class);
            model.openFile(m_FileObject);
        }
    }

    /**
     * This logger is shared by all actions built by this class.
     */
    static final Logger m_Log = Logger.getLogger(BasicRepositoryActions.class);
}
