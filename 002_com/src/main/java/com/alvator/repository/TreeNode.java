package com.alvator.repository;

import com.alvator.arch.IAdaptable;

/**
 * A node of the repository tree: the repository root, a file system root, a folder or a file.
 * <code>getAdapter(IAdaptable.class)</code> gives the object behind the node.
 */
public interface TreeNode extends IAdaptable {

	public String getName();

	public TreeNode getParent();

	public TreeNode getChild(int index);

	public int getChildCount();

	public boolean isLeaf();

	public boolean isHidden();
}
