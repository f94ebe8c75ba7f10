/*
 * Builds an action bound to one target FileObject, enabled only when the target is a writable
 * folder, the licence is not read-only, the clipboard holds text and the explorer has exactly one
 * selection. When run, it reads the clipboard line by line, resolves each "repository:" line
 * through the Repository, and passes the resulting set to PasteUtil with a notifier tied to the
 * explorer component. If nothing resolves, the notifier beeps.
 */
package com.alvator.arch.repository;

import com.alvator.arch.ArchAction;
import com.alvator.arch.Elixir;
import com.alvator.arch.licence.LicenceUtil;
import com.alvator.repository.INotifier;
import com.alvator.repository.PasteUtil;
import com.alvator.ui.ClipboardUtil;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Pastes the repository files listed in the clipboard text (one
 * "repository:" line per file) into the current file system or folder.
 */
public class Paste extends ArchAction {
    private static final long serialVersionUID = 1L;
    private final FileObject m_Parent;

    public Paste(FileObject fo) {
        super("Paste");
        m_Parent = fo;
        RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
        boolean hasText = StringUtil.notEmpty(ClipboardUtil.getText());
        boolean readOnly = LicenceUtil.isReadOnly();
        // The enabled state is computed once here, so it reflects the clipboard and selection when
        // the action is built, not when it runs.
        setEnabled(m_Parent.isFolder() && !readOnly && hasText && m_Parent.canWrite() && re.getSelection().size() == 1);
    }

    /**
     * Invoked when the Action occurs. 
     *
     * @param ev The Action Event
     */
    public void actionPerformed(ActionEvent ev) {
        Repository r = Elixir.get(Repository.class);
        RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
        INotifier notifier = new SwingNotifier(re.getComponent());
        // A set keeps one copy of FileObjects that compare equal when lines repeat.
        Set<FileObject> toCopySet = new HashSet<FileObject>();
        String text = ClipboardUtil.getText();
        try {
            BufferedReader br = new BufferedReader(new StringReader(text));
            String line;
            while ((line = br.readLine()) != null) {
                if (line.startsWith("repository:")) {
                    // 11 is the length of "repository:", so "repository:/fs/a.txt" yields
                    // "/fs/a.txt".
                    String name = line.substring(11);
                    FileObject fo = r.getFileJ(name);
                    // Paths that do not resolve are skipped without notice.
                    if(fo != null) {
                        toCopySet.add(fo);
                    }
                }
            }
        } catch (IOException ex) {
            // Files collected before the error are still pasted below.
            m_Log.error("Error pasting files from clipboard: " + ex);
        }
        if (toCopySet.size() > 0) {
            PasteUtil.paste(m_Parent, toCopySet, notifier);
        } else {
            notifier.beep();
        }
    }

    private static final Logger m_Log = Logger.getLogger(Paste.class);
}
