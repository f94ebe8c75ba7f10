package com.alvator.ui.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * The {@code TreeNotifier} class provides a convenient mechanism for providers
 * of tree models to manage and fire tree model events.
 */
public class TreeNotifier {
    /**
     * Adds a tree model listener to the notifier.
     *
     * @param l     the tree model listener to add.
     */
    public void addTreeModelListener(TreeModelListener l) {
        // Duplicates are kept, so a listener added twice is notified twice, and remove drops only
        // one of the copies.
        m_Listeners.add(l);
    }

    /**
     * Removes a tree model listener from the notifier.
     *
     * @param l     the tree model listener to remove.
     */
    public void removeTreeModelListener(TreeModelListener l) {
        m_Listeners.remove(l);
    }

    /**
     * Returns indication of whether the tree has been changed.
     *
     * @return  {@code true} if the tree model has changed since
     *          last reset; {@code false} otherwise.
     */
    public boolean isDirty() {
        return m_IsDirty;
    }

    /**
     * Sets the tree model dirty flag. The dirty flag indicates
     * that the tree's structure or contents have changed.
     *
     * @param b     whether or not the tree's structure or contents have
     *              changed since last reset.
     */
    public void setDirty(boolean b) {
        m_IsDirty = b;
    }

    /**
     * Fires up a {@code treeNodesInserted} event.
     * 
     * @param tp        the path to the parent of the inserted nodes.
     * @param cidx      the indices of the inserted nodes.
     * @param children  the children inserted.
     */
    public void fireInsertedEvent(TreePath tp, int[] cidx, Object[] children) {
        // Every fire method sets the dirty flag before notifying, so it stays set even if a
        // listener throws; only setDirty(false) clears it.
        m_IsDirty = true;
        // The event source is this notifier, not the tree model it serves, so listeners that check
        // the source see the notifier.
        TreeModelEvent ev = new TreeModelEvent(this, tp, cidx, children);
        fireInsertedEvent(ev);
    }

    /**
     * Fires up a {@code treeNodesRemoved} event.
     * 
     * @param tp        the path to the parent of the removed nodes.
     * @param cidx      the indices of the removed nodes.
     * @param children  the children removed.
     */
    public void fireRemovedEvent(TreePath tp, int[] cidx, Object[] children) {
        m_IsDirty = true;
        TreeModelEvent ev = new TreeModelEvent(this, tp, cidx, children);
        fireRemovedEvent(ev);
    }

    /**
     * Fires up a {@code treeNodesChanged} event.
     * 
     * @param tp        the path to the parent of the changed nodes.
     * @param cidx      the indices of the changed nodes.
     * @param children  the children changed.
     */
    public void fireChangedEvent(TreePath tp, int[] cidx, Object[] children) {
        m_IsDirty = true;
        TreeModelEvent ev = new TreeModelEvent(this, tp, cidx, children);
        fireChangedEvent(ev);
    }

    /**
     * Fires up a {@code treeNodesInserted} event.
     * 
     * @param tp        the path to the parent of the inserted nodes.
     */
    public void fireInsertedEvent(TreePath tp) {
        m_IsDirty = true;
        // This form carries no child indices or children, so listeners learn only the parent path
        // and must reread its children.
        TreeModelEvent ev = new TreeModelEvent(this, tp);
        fireInsertedEvent(ev);
    }

    /**
     * Fires up a {@code treeNodesRemoved} event.
     * 
     * @param tp        the path to the parent of the removed nodes.
     */
    public void fireRemovedEvent(TreePath tp) {
        m_IsDirty = true;
        TreeModelEvent ev = new TreeModelEvent(this, tp);
        fireRemovedEvent(ev);
    }

    /**
     * Fires up a {@code treeNodesChanged} event.
     * 
     * @param tp        the path to the parent of the changed nodes.
     */
    public void fireChangedEvent(TreePath tp) {
        m_IsDirty = true;
        TreeModelEvent ev = new TreeModelEvent(this, tp);
        fireChangedEvent(ev);
    }

    /**
     * Fires up a {@code treeStructureChanged} event.
     * 
     * @param tp        the path to the parent of the structure changed.
     */
    public void fireStructureChangedEvent(TreePath tp) {
        m_IsDirty = true;
        TreeModelEvent ev = new TreeModelEvent(this, tp);
        fireStructureChangedEvent(ev);
    }

    /**
     * Listeners are called in the order they were added; a listener that adds or removes a
     * listener during this loop makes the iterator throw ConcurrentModificationException.
     */
    private void fireInsertedEvent(TreeModelEvent event) {
        Iterator<TreeModelListener> it = m_Listeners.iterator();
        while (it.hasNext()) {
            TreeModelListener tml = it.next();
            tml.treeNodesInserted(event);
        }
    }

    private void fireRemovedEvent(TreeModelEvent event) {
        Iterator<TreeModelListener> it = m_Listeners.iterator();
        while (it.hasNext()) {
            TreeModelListener tml = it.next();
            tml.treeNodesRemoved(event);
        }
    }

    private void fireChangedEvent(TreeModelEvent event) {
        Iterator<TreeModelListener> it = m_Listeners.iterator();
        while (it.hasNext()) {
            TreeModelListener tml = it.next();
            tml.treeNodesChanged(event);
        }
    }

    private void fireStructureChangedEvent(TreeModelEvent event) {
        Iterator<TreeModelListener> it = m_Listeners.iterator();
        while (it.hasNext()) {
            TreeModelListener tml = it.next();
            tml.treeStructureChanged(event);
        }
    }

    /* attributes */
    private final List<TreeModelListener> m_Listeners = new ArrayList<TreeModelListener>();
    /**
     * Starts false, so a new notifier is clean until the first event is fired.
     */
    private boolean m_IsDirty;
}
