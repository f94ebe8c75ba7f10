/*
 * Reuses one label for every node, filling in the text and icon from the subclass's getName and
 * getIcon, and the colours from the look and feel's tree keys, chosen by selection.
 */
package com.alvator.ui.tree;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

/**
 * A tree cell drawn as a label whose text and icon the subclass gives for each node.
 */
public abstract class BasicTreeCellRenderer extends JLabel implements TreeCellRenderer
{
	public BasicTreeCellRenderer()
	{
		// A JLabel is transparent by default, so without this the selection background would not
		// be painted.
		setOpaque(true);
	}

	/**
	 * Takes the node as an argument, so this overloads the component's own getName() rather than
	 * replacing it.
	 */
	public abstract String getName(Object o);

	public abstract Icon getIcon(Object o);

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
			boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		setText(getName(value));
		setIcon(getIcon(value));
		setForeground(UIManager.getColor(selected ? "Tree.selectionForeground" : "Tree.textForeground"));
		setBackground(UIManager.getColor(selected ? "Tree.selectionBackground" : "Tree.textBackground"));
		return this;
	}

	private static final long serialVersionUID = 1L;
}
