package com.alvator.tree;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
* LayoutManager that lays out the tree nodes hierarchically.<p>
*/
public class HierarchicalTreeLayoutManager extends TreeLayoutManager
{
	//the tree
	private final TreeModel m_Model;
	//the way we are organised
	private final int m_Direction;

	//flag if totals are placed after the node
	private final boolean m_TotalsAfter;

	//ctor
	public HierarchicalTreeLayoutManager(final TreeModel model,
	final int dir, final boolean totalsAfter)
	{
		m_Model = model;
		m_Direction = dir;
		m_TotalsAfter = totalsAfter;
	}
	
	//override to handle the measures behaviour of horizontal trees
	protected void buildCellStructure(final Container parent) 
	{
		//get tree size
		final Dimension treeSz = TreeModelUtil.calcHorizontalCellStructureSize(m_Model);
		//now look if we need to add measures
		final Dimension fullSz = new Dimension(treeSz.width, treeSz.height);
		// Only direction 1 adds the measures row and multiplies the width by the measure count;
		// every other direction swaps the axes.
		if (m_Direction == HORIZONTAL) {
			final int leafCount = m_Model.getMeasureCount();
			//leaf structure is multiplied by the number of leaves
			fullSz.width *= leafCount;
			//one extra row for the measures
			fullSz.height++;
		}
		else {
			swapAxes(treeSz);
			swapAxes(fullSz);
		}
			
		//set up the fixed width or height values if necessary
		setupFixedWidths(fullSz);

		//create the structure
		m_CellStructure = new CellStructure(new TreeCellModel(), 
			fullSz.width, fullSz.height);
		//populate
		if (m_Direction == HORIZONTAL) {
			buildHorizontalCellStructure(parent, m_Model.getRoot(), 0, 0);
		}
		else {
			buildVerticalCellStructure(parent, m_Model.getRoot(), 0, 0);
		}
	}

	private int buildHorizontalCellStructure(final Container parent, 
	final Object node, int row, int col)
	{
		if (row < 0) 
			throw new IllegalArgumentException("row<0: "+row);
		if (col < 0) 
			throw new IllegalArgumentException("col<0: "+col);
		//add this cell
		final int myrow = row;
		final int mycol = col;
		final CellStructure.Cell cell = m_CellStructure.addCell(myrow, mycol, node);
		//next row
		row++;

		//if we have totals then we will do the children after measures
		int measurePos;
		final boolean totals = m_Model.isShowTotals(node);
		final int measureCount = m_Model.getMeasureCount();

		// When totals come first, the measures take the node's own first columns and the children
		// start after them.
		measurePos = col;
		//if not totals first then need to skip past measure count
		if (totals && !m_TotalsAfter) {
			col += measureCount;
		}
		//record start position of children
		int max = col;
		//add children
		if (m_Model.hasChildren(node) && 
		m_Model.isExpanded(node)) {
			for (final Object child : m_Model.getChildren(node)) {
				col = buildHorizontalCellStructure(parent, child, row, col);
				max = Math.max(max, col);
			}
			// The column after the widest child subtree becomes the next free column.
			col = max;
		}
		// When totals come last, the measures follow the children's columns.
		if (totals && m_TotalsAfter) {
			//record start of measures
			measurePos = col;
			col += measureCount;
		}
		if (totals) {
			// Measures always go in the bottom row, the extra row reserved for them.
			final int lastRow = m_CellStructure.getRowCount()-1;
			for (final Object m : m_Model.getMeasures(node)) {
				m_CellStructure.addCell(lastRow, measurePos++, m);
				if (parent != null) {
					parent.add(m_Model.getComponent(m));
				}
			}
		}
		// The node spans its children plus its own measures; a leaf with no totals gets colSpan 0.
		cell.colSpan = col - mycol;
		if (parent != null) {
			parent.add(m_Model.getComponent(node));
		}
		return col;
	}

	private int buildVerticalCellStructure(final Container parent, 
	final Object node, int row, int col)
	{
		if (row < 0) 
			throw new IllegalArgumentException("row<0: "+row);
		if (col < 0) 
			throw new IllegalArgumentException("col<0: "+col);
		//add this cell
		final int myrow = row;
		final int mycol = col;
		final CellStructure.Cell cell = m_CellStructure.addCell(myrow, mycol, node);
		//next column
		col++;
		//if totals come first then reserve a row for them before the children
		final boolean totals = m_Model.isShowTotals(node);
		// Vertical mode reserves a whole row for totals instead of placing measure cells.
		if (totals && !m_TotalsAfter) {
			//move down one
			row++;
		}
		//record start position of children
		int max = row;
		//add children
		if (m_Model.hasChildren(node) && 
		m_Model.isExpanded(node)) {
			for (final Object child : m_Model.getChildren(node)) {
				row = buildVerticalCellStructure(parent, child, row, col);
				max = Math.max(max, row);
			}
			row = max;
		}
		if (totals && m_TotalsAfter) {
			//reserve the totals row after the children are processed
			row++;
		}

		// The node spans its children's rows plus any reserved totals row.
		cell.rowSpan = row - myrow;
		if (parent != null) {
			parent.add(m_Model.getComponent(node));
		}
		return row;
	}

	protected void layoutCellStructure()
	{
		m_CellStructure.determineSizes();
		// Spans are stretched after sizing, so stretching does not affect the computed track
		// sizes, but applySizes then gives each stretched cell the full remaining width or height.
		fixupParentSpans();
		m_CellStructure.applySizes();
	}
	
	private void fixupParentSpans()
	{
		if (m_Direction == HORIZONTAL) {
			// lastRow equals the row count, so each cell extends to the bottom of the grid.
			final int lastRow = m_CellStructure.getRowCount();
			m_CellStructure.setRowSpans(lastRow);
		}
		else if (m_Direction == VERTICAL) {
			final int lastCol = m_CellStructure.getColumnCount();
			m_CellStructure.setColumnSpans(lastCol);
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
		{ return Math.max(m_MinWidth, m_FixedWidths[col]);}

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


}//HierarchicalTreeLayoutManager
