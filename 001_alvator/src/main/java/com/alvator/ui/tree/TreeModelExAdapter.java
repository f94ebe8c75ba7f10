package com.alvator.ui.tree;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The {@code TreeModelExAdapter} provides an easy way to create a tree whose
 * contents are dynamic and change occasionally. The contents of the tree are
 * provided by a standard Swing {@code TreeModel} that is wrapped by this
 * class. Listeners registered with the wrapper are registered with the
 * wrapped Swing {@code TreeModel}, so they are notified of its changes.
 */
public abstract class TreeModelExAdapter implements TreeModelEx {
    /**
     * Every TreeModel call is forwarded to this model; the adapter adds only the TreeModelEx
     * methods, which subclasses must supply.
     */
    protected TreeModel m_TreeModel;

    /**
     * Creates a new {@code TreeModelEx} that wraps a Swing tree model.
     *
     * @param tm    the Swing tree model serving as a model for the wrapper.
     */
    public TreeModelExAdapter(TreeModel tm) {
        m_TreeModel = tm;
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        // Listeners go to the wrapped model, so its own events reach them with the wrapped model,
        // not this adapter, as source.
        m_TreeModel.addTreeModelListener(l);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hash code are those of the wrapped model, so this adapter compares equal to
        // a model it wraps rather than to another adapter.
        return m_TreeModel.equals(obj);
    }

    @Override
    public Object getChild(Object parent, int index) {
        return m_TreeModel.getChild(parent, index);
    }

    @Override
    public int getChildCount(Object parent) {
        return m_TreeModel.getChildCount(parent);
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        return m_TreeModel.getIndexOfChild(parent, child);
    }

    @Override
    public Object getRoot() {
        return m_TreeModel.getRoot();
    }

    @Override
    public int hashCode() {
        return m_TreeModel.hashCode();
    }

    @Override
    public boolean isLeaf(Object node) {
        return m_TreeModel.isLeaf(node);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        m_TreeModel.removeTreeModelListener(l);
    }

    @Override
    public String toString() {
        return m_TreeModel.toString();
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        m_TreeModel.valueForPathChanged(path, newValue);
    }
}
