package com.alvator.arch.repository;

import com.alvator.v2.repository.FileObject;

import javax.swing.JPopupMenu;

/**
 * An interface for a RepositoryTree popup menu provider.
 */
public interface IRepositoryPopupActions {
    /**
     * Creates the popup menu for the root of a FileSystem.
     * 
     * @param source
     *            The RepositoryExplorer.
     * @param fo
     *            The FileObject whose popup will be displayed.
     * 
     * @return The root JPopupMenu.
     */
    JPopupMenu getRootPopupActions(RepositoryExplorer source, FileObject fo);

    /**
     * Creates the popup menu for a node that contains other nodes.
     * 
     * @param source
     *            The RepositoryExplorer.
     * @param fo
     *            The FileObject whose popup will be displayed.
     * 
     * @return The folder JPopupMenu.
     */
    JPopupMenu getFolderPopupActions(RepositoryExplorer source, FileObject fo);

    /**
     * Creates the popup menu for a leaf node.
     * 
     * @param source
     *            The RepositoryExplorer.
     * @param fo
     *            The FileObject whose popup will be displayed.
     * 
     * @return The data JPopupMenu.
     */
    JPopupMenu getDataPopupActions(RepositoryExplorer source, FileObject fo);
}
