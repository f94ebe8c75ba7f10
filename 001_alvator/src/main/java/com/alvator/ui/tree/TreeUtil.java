package com.alvator.ui.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Rows here count every node in depth-first preorder from row 0 at the root, including collapsed
 * ones, so they differ from JTree row numbers when nodes are collapsed.
 */
public class TreeUtil {
    /**
     * Gets the row number for a tree object in a tree model.
     * <p>
     * @param tm    the tree model providing the contents.
     * @param o     the tree node for which the row number is required.
     * @return      the row number of the object or -1 if the object
     *              is not in the tree model.
     */
    public static int getRow(TreeModel tm, Object o) {
        // The asserts below rebuild the whole tree and recount, so with assertions on each call
        // walks the tree three times.
        IndexHolder idx = new IndexHolder(0);
        if (getRow(tm, tm.getRoot(), o, idx)) {
            int row = idx.value;
            List<Object> list = new ArrayList<Object>();
            buildList(tm, tm.getRoot(), list);
            assert(row < 0 || list.get(row) == o): "TreeUtil error (a)";
            assert(row < 0 || getObject(tm, tm.getRoot(), new IndexHolder(row)) == o): "TreeUtil error (b)";
            return row;
        }
        return -1;
    }

    private static boolean getRow(TreeModel tm, Object parent, Object o, IndexHolder idx) {
        // Nodes are compared by identity, not equals, so an equal but distinct object is not
        // found.
        if (parent == o) {
            return true;
        }
        // The counter is incremented for each node visited before the match, so it ends at the
        // match's preorder index; for root, A, A1, B, node B gives 3.
        idx.value++;
        int count = tm.getChildCount(parent);
        for (int i = 0; i < count; i++) {
            Object child = tm.getChild(parent, i);
            if (getRow(tm, child, o, idx)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the tree node object at a particular row in a tree.
     * <p>
     * @param tm    the tree model providing the tree nodes.
     * @param idx   the row number (index) of the tree node required.
     * @return      the tree node at the specified row or {@code null} if
     *              no node exists at the specified row.
     */
    public static Object getObject(TreeModel tm, int idx) {
        if (idx < 0) {
            return null;
        }
        Object o = getObject(tm, tm.getRoot(), new IndexHolder(idx));
        List<Object> list = new ArrayList<Object>();
        buildList(tm, tm.getRoot(), list);
        assert(o == null || list.get(idx) == o): "TreeUtil error (c)";
        IndexHolder ih = new IndexHolder(0);
        getRow(tm, tm.getRoot(), o, ih);
        assert(o == null || ih.value == idx): "TreeUtil error (d)";
        return o;
    }

    private static Object getObject(TreeModel tm, Object parent, IndexHolder idx) {
        // The counter counts down once per node visited, returning the node reached at zero; an
        // index past the last node returns null.
        if (idx.value == 0) {
            return parent;
        }
        idx.value--;
        int count = tm.getChildCount(parent);
        for (int i = 0; i < count; i++) {
            Object child = tm.getChild(parent, i);
            Object o = getObject(tm, child, idx);
            if (o != null) {
                return o;
            }
        }
        return null;
    }

    public static Object getLastObject(TreeModel tm) {
        return getLastObject(tm, tm.getRoot());
    }

    public static void expandTree(JTree tree) {
        int rows = tree.getRowCount();
        // Expanding from the bottom keeps lower row numbers valid, so only the rows visible at the
        // start are expanded, one level deep.
        for (int i = rows - 1; i >= 0; i--) {
            tree.expandRow(i);
        }
    }

    public static void expandAll(JTree tree) {
        // The row count is reread each pass, so rows added by expansion are expanded in turn until
        // the whole tree is open.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
    }

    /**
     * Prevents a tree's root node from being collapsed.
     * <p>
     * @param tree  the tree for which the root node must be prevented from being
     *              collapsed.
     */
    public static void preventRootCollapse(JTree tree) {
        tree.addTreeWillExpandListener(new PreventRootCollapse());
    }

    private static Object getLastObject(TreeModel tm, Object o) {
        int count = tm.getChildCount(o);
        if (count == 0) {
            return o;
        } else {
            // Follows the last child at each level, giving the last node in preorder; a tree with
            // only a root returns the root.
            return getLastObject(tm, tm.getChild(o, count - 1));
        }
    }

    private static void buildList(TreeModel tm, Object o, List<Object> list) {
        list.add(o);
        int count = tm.getChildCount(o);
        for (int i = 0; i < count; i++) {
            buildList(tm, tm.getChild(o, i), list);
        }
    }

    private static class IndexHolder {
        public int value;

        public IndexHolder(int i) {
            value = i;
        }
    }

    /**
     * Prevents a tree's root node from being collapsed.
     * <p>
     */
    private static class PreventRootCollapse implements TreeWillExpandListener {
        /**
         * Disables the collapsing of the root node of a tree.
         * <p>
         * @param event             the tree expansion event.
         * @throws ExpandVetoException if the event is for the root node.
         * @see TreeWillExpandListener
         */
        @Override
        public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
            TreePath path = event.getPath();
            // A path with one element is the root itself; collapsing any deeper node is allowed.
            if (path.getPathCount() == 1) {
                throw new ExpandVetoException(event);
            }
        }

        @Override
        public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException { }
    }
}
