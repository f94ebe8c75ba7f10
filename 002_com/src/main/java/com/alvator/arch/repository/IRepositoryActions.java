package com.alvator.arch.repository;

import com.alvator.arch.mime.MIMEEntry;
import com.alvator.v2.repository.FileObject;

import javax.swing.Action;

/**
 * A object that can define custom behaviour for some common GUI popup actions.
 * The return value may be null, which indicates that there is no corresponding
 * action for this input.
 */
public interface IRepositoryActions {
    /**
     * The "Open With" Action.
     * 
     * @param fo
     *            The FileObject whose type has an appropriate mime-type
     *            assigned.
     * @param entry
     *            This MimeEntry for the FileObject.
     * 
     * @return The Action to open this file with an external viewer.
     */
    Action getOpenExternalAction(FileObject fo, MIMEEntry entry);
}
