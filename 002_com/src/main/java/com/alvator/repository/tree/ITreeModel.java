/*
 * Extends the Swing TreeModel with a swappable node filter, a root-to-node TreePath builder and a
 * disposal hook.
 */
package com.alvator.repository.tree;

import com.alvator.repository.TreeNode;
import com.alvator.repository.TreeNodeFilter;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public interface ITreeModel extends TreeModel {
	
	public void setFilter(TreeNodeFilter filter);
	
	public TreeNodeFilter getFilter();
	
	public TreePath getTreePath(TreeNode node);
	
	public void dispose();
	
}
