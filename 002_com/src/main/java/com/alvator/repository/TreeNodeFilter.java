package com.alvator.repository;

/**
 * Decides which tree nodes are shown.
 */
public interface TreeNodeFilter {

	public boolean accept(TreeNode node);
}
