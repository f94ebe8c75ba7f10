package com.alvator.ui.tree;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeModel;

/**
 * The {@code TreeModelEx} interface is an extension of the Swing tree model
 * interface, adding support for custom icons (especially for individual nodes)
 * and labels, as well as popup menus and double-click handling.
 */
public interface TreeModelEx extends TreeModel {
    /**
     * Gets the icon for a node.
     * <p>
     * This method makes
     * it possible to specify an icon for the node. This can be useful if
     * different nodes are of different types. The object provided to this method
     * will be the same as the one provided by the {@code getChild} method of
     * the Swing {@code TreeModel} interface.
     * <p>
     * @param node  the node for which an icon is being requested.
     * @return      the node's icon or {@code null} to indicate that the Swing
     *              look & feel should choose the appropriate icon.
     */
    Icon getIcon(Object node);

    /**
     * Gets the label for a node.
     * <p>
     * The object passed to this method will be the same as the one passed
     * to the {@code getChild} method of the Swing {@code TreeModel}
     * interface.
     * <p>
     * @param node  the node for which the label is being requested.
     * @return      the node's label.
     */
    String getLabel(Object node);

    /**
     * Sets the lable for a node. This method can be called if an editable tree
     * returns some new content for a tree node. This will only be called if the
     * node can be changed.
     * <p>
     * @param node      the node whose label is being set.
     * @param newLabel  the new name for the label.
     */
    void setLabel(Object node, String newLabel);

    /**
     * Gets a popup menu to associate with a tree node. This method will be
     * called every time a request is made to display the popup menu. The object
     * passed to this method will be the same as the one passed to the
     * {@code getChild} method of the Swing {@code TreeModel} interface.
     * <p>
     * @param node  the node for which a popup menu is being requested.
     * @return      the node's popup menu.
     */
    JPopupMenu getPopupMenu(Object node);

    /**
     * Takes action when the user double-clicks on a tree node. The object passed
     * to this method will be the same as the one passed to the {@code getChild}
     * method of the Swing TreeModel interface.
     * <p>
     * @param node  the node on which the user performed a double-click.
     */
    void doDoubleClick(Object node);
}
