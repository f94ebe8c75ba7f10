package com.alvator.tree;

import java.util.List;

import javax.swing.JComponent;

/** The nodes and measures that a TreeLayoutManager lays out as a pivot of components. */
public interface TreeModel
{
	Object getRoot();

	/** Measures shown per leaf. */
	int getMeasureCount();

	/** The component that shows a node or a measure. */
	JComponent getComponent(Object o);

	List<? extends Object> getMeasures(Object node);

	boolean hasChildren(Object node);

	boolean isExpanded(Object node);

	Iterable<? extends Object> getChildren(Object node);

	/** Does the node get a totals cell? */
	boolean isShowTotals(Object node);

	/** The root is at depth 0. */
	int getDepth(Object node);
}
