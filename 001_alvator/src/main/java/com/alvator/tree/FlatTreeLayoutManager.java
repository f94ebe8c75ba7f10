package com.alvator.tree;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
* LayoutManager that lays out the tree nodes as a flat sequence.<p>
*/
public class FlatTreeLayoutManager extends TreeLayoutManager
{
	//the tree
	private final TreeModel m_Model;
	//the way we are organised
	private final int m_Direction;

	//flag if totals are placed after the node
	private final boolean m_TotalsAfter;
	
	//ctor
	public FlatTreeLayoutManager(final TreeModel model, 
	final int dir, 	final boolean totalsAfter)
	{
		m_Model = model;
		m_Direction = dir;
		m_TotalsAfter = totalsAfter;
	}

	//override to handle the measures behaviour of horizontal trees
	protected void buildCellStructure(final Container parent) 
	{
		// The tree size is computed in horizontal form and swapped afterwards for direction 2.
		final Dimension treeSz = TreeModelUtil.calcHorizontalCellStructureSize(m_Model);
		// The flat layout is a single row of nodes, plus a measures row when measures exist.
		final Dimension fullSz = new Dimension(treeSz.width, 1);

		final int leafCount = m_Model.getMeasureCount();
		if ( leafCount > 0) {
			//leaf structure is multiplied by the number of leaves
			fullSz.width *= leafCount;
			//one extra row for the measures
			fullSz.height++;
		}
		// Direction 2 lays the nodes out down one column, so width and height are exchanged.
		if (m_Direction == VERTICAL) {
			swapAxes(treeSz);
			swapAxes(fullSz);
		}

		//set up the fixed width or height values if necessary
		setupFixedWidths(fullSz);

		//create the structure
		m_CellStructure = new CellStructure(new TreeCellModel(), 
			fullSz.width, fullSz.height);
		//populate
		buildFlatStructure(parent, m_Model.getRoot());
	}
	
	private void buildFlatStructure(final Container parent, final Object root)
	{
		final List<Object> nodes = new ArrayList<>();
		buildFlat(root, nodes);

		int pos = 0;
		//populate the structure
		for (final Object node : nodes) {
			// Any direction other than 1 stacks the nodes down column 0, one row each.
			if (m_Direction != HORIZONTAL) {
				m_CellStructure.addCell(pos++, 0, node);
				if (parent != null) {
					parent.add(m_Model.getComponent(node));
				}
			}
			else {
				final List<? extends Object> ms = m_Model.getMeasures(node);
				final int mCount = ms.size();
				// In direction 1 the node spans one column per measure, and its measures sit below
				// it in row 1.
				CellStructure.Cell cell = m_CellStructure.addCell(0, pos, node);
				// A node with no measures gets colSpan 0, and pos does not advance, so the next
				// node would land in the same cell and addCell would throw.
				cell.colSpan = mCount;
				if (parent != null) {
					parent.add(m_Model.getComponent(node));
				}
				for (final Object leaf : ms) {
					m_CellStructure.addCell(1, pos, leaf);
					if (parent != null) {
						parent.add(m_Model.getComponent(leaf));
					}
					pos++;
				}
			}
		}
	}

	/**
	 * Only expanded nodes contribute children, and only nodes that show totals are listed;
	 * m_TotalsAfter decides whether a node comes after its descendants or before them.
	 */
	private void buildFlat(final Object node, final List<Object> nodes)
	{
		if (m_TotalsAfter) {
			if (m_Model.hasChildren(node) && 
			m_Model.isExpanded(node)) {
				for (final Object obj : m_Model.getChildren(node)) {
					buildFlat(obj, nodes);
				}
			}
			if (m_Model.isShowTotals(node)) {
				nodes.add( node);
			}			
		}
		else {
			if (m_Model.isShowTotals(node)) {
				nodes.add( node);
			}			
			if (m_Model.hasChildren(node) && 
			m_Model.isExpanded(node)) {
				for (final Object obj : m_Model.getChildren(node)) {
					buildFlat(obj, nodes);
				}
			}
		}
	}

	//cell model supplying the component sizes and bounds
	private class TreeCellModel implements CellStructure.CellModel 
	{
		//CellModel overrides
		
		public int getMinimumHeight(final int row)
		{ return Math.max(m_MinHeight, m_FixedHeights[row]);}

		public int getHeight(final Object o)
		{
			final JComponent c = m_Model.getComponent(o);
			return getSize(c).height;
		}

		public int getMinimumWidth(final int col)
		{ return Math.max(m_MinWidth, m_FixedWidths[col]); }

		public int getWidth(final Object o)
		{
			final JComponent c = m_Model.getComponent(o);
			return getSize(c).width;
		}

		public void setBounds(final Object o, final Rectangle rc)
		{
			final JComponent c = m_Model.getComponent(o);
			c.setBounds(rc);
		}

	}//TreeCellModel


}//FlatTreeLayoutManager
