package com.alvator.arch.repository;

import com.alvator.arch.IAdaptable;
import com.alvator.repository.TreeNode;
import com.alvator.repository.TreeNodeFilter;
import com.alvator.v2.repository.FileObject;

/**
 * A filter to determine whether a FileObject is acceptable with respect to a
 * working set.
 */
public class WorkingSetFilter implements TreeNodeFilter
{
	/**
	 * Constructs a WorkingSetFilter
	 */
	public WorkingSetFilter(WorkingSet ws, TreeNodeFilter parent)
	{
		m_WorkingSet = ws;
		m_Parent = parent;
	}

	/**
	 * Returns true if the node is accepted by this filter.
	 */
	@Override
	public boolean accept(TreeNode node)
	{
		FileObject fo = (FileObject) node.getAdapter(IAdaptable.class);
		// Only root objects, i.e. those without a parent, are filtered by working set membership,
		// matched by node name; deeper nodes fall through to the wrapped filter. The node's
		// adapter must be a FileObject or the cast fails.
		if (fo.getParent() == null && !m_WorkingSet.contains(node.getName()))
		{
			return false;
		}

		// A node accepted here must still pass the wrapped filter.
		return m_Parent.accept(node);
	}

	/**
	 * Returns the inner filter.
	 */
	public TreeNodeFilter getParent()
	{
		return m_Parent;
	}

	/**
	 * The working set and the wrapped filter
	 */
	private final WorkingSet m_WorkingSet;
	private final TreeNodeFilter m_Parent;
}
