package com.alvator.arch.repository;

import javax.swing.DefaultListModel;

/**
 * An object that keeps track of recently used files on behalf of another
 * object. It is able to restore the files when requested.
 */
public interface IRecentFiles {
    /**
     * The maximum number of recent files remembered.
     */
    static final int COUNT = 5;

    /**
     * Appends the FileObjects matching these recent files to the given
     * ListModel. An implementation may remove any existing elements before
     * adding these entries.
     * 
     * @param model
     *            The model where FileObjects are added.
     */
    void load(DefaultListModel model);

    /**
     * Stores the current list of recent files. Entries in the list are
     * FileObjects whose path will be saved.
     * 
     * @param model
     *            The model containing the list of recent FileObjects.
     */
    void save(DefaultListModel model);
}
