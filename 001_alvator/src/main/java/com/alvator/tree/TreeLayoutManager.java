package com.alvator.tree;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Abstract base for tree layouts; it rebuilds its cell structure only when marked dirty. Any
 * setter that changes the result must call setDirty(true), or the next layout keeps the old cells.
 */
public abstract class TreeLayoutManager implements LayoutManager2 {
	/**
	 * Horizontal orientation, passed to newInstance
	 */
	public static final int HORIZONTAL = 1;

	/**
	 * Vertical orientation, passed to newInstance
	 */
	public static final int VERTICAL = 2;

	/**
	 * Factory to produce a new TreeLayoutManager
	 * 
	 * @param orientation
	 *            One of HORIZONTAL or VERTICAL
	 * @param hierarchical
	 *            <code>true</code> for a hierarchical layout,
	 *            <code>false</code> for a flat one
	 * @param showTotals
	 *            <code>true</code> to place totals cells after their children
	 * @return The new TreeLayoutManager
	 */
	public static TreeLayoutManager newInstance(TreeModel model,
			int orientation, boolean hierarchical, boolean showTotals) {
		// Picks the concrete subclass; the orientation value is passed through unchecked.
		if (hierarchical) {
			return new HierarchicalTreeLayoutManager(model, orientation,
					showTotals);
		} else {
			return new FlatTreeLayoutManager(model, orientation, showTotals);
		}
	}

	/**
	 * Starts dirty so the first layoutContainer call builds the cells.
	 */
	protected TreeLayoutManager() {
		m_Dirty = true;
	}

	@Override
	public void layoutContainer(Container parent) {
		if (isDirty()) {
			// The build step re-adds the cell components, so the container is emptied first to
			// avoid duplicate children.
			parent.removeAll();
			buildCellStructure(parent);
			layoutCellStructure();
			setDirty(false);
		}
	}

	/**
	 * Builds and sizes the cells with no container to fill, so no components are added to a
	 * parent.
	 */
	public CellStructure buildCellStructure() {
		buildCellStructure(null);
		layoutCellStructure();
		return m_CellStructure;
	}

	protected abstract void buildCellStructure(Container parent);

	/**
	 * Reallocates only when the grid size changed. A reallocated array is all zeros, so earlier
	 * forced widths and heights are lost; the same size keeps them.
	 */
	protected void setupFixedWidths(Dimension fullSz) {
		if (m_FixedWidths == null || m_FixedWidths.length != fullSz.width) {
			m_FixedWidths = new int[fullSz.width];
		}
		if (m_FixedHeights == null || m_FixedHeights.length != fullSz.height) {
			m_FixedHeights = new int[fullSz.height];
		}
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		// Running the layout first ensures m_CellStructure exists and is current before its size
		// is read.
		layoutContainer(parent);
		return m_CellStructure.getSize();
	}

	public int getColumnCount() {
		return m_CellStructure.getColumnCount();
	}

	public int getColumnWidth(int col) {
		return m_CellStructure.getColumnWidth(col);
	}

	public int getRowCount() {
		return m_CellStructure.getRowCount();
	}

	public boolean isDirty() {
		return m_Dirty;
	}

	public void setDirty(boolean isDirty) {
		m_Dirty = isDirty;
	}

	public void setMinimumWidth(int minWidth) {
		m_MinWidth = minWidth;
		setDirty(true);
	}

	public void setMinimumHeight(int minHeight) {
		m_MinHeight = minHeight;
		setDirty(true);
	}

	/**
	 * m_FixedWidths must already be sized by setupFixedWidths; a column outside that range throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void forceWidth(int col, int width) {
		m_FixedWidths[col] = width;
		setDirty(true);
	}

	public void forceHeight(int row, int height) {
		m_FixedHeights[row] = height;
		setDirty(true);
	}

	/**
	 * Maximum, minimum and preferred sizes are all the same, so the tree never stretches or
	 * shrinks to fit its container.
	 */
	@Override
	public Dimension maximumLayoutSize(Container target) {
		return preferredLayoutSize(target);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0.0f;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0.0f;
	}

	/**
	 * Components are added by buildCellStructure, not through these hooks.
	 */
	@Override
	public void addLayoutComponent(String name, Component comp) {
		// Not needed
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		// Not needed
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		// Not needed
	}

	/**
	 * Each component's preferred size is computed once and reused until invalidateLayout clears
	 * the cache.
	 */
	protected Dimension getSize(JComponent c) {
		Dimension ret = m_SizeCache.get(c);
		if (ret == null) {
			ret = c.getPreferredSize();
			m_SizeCache.put(c, ret);
		}
		return ret;
	}

	@Override
	public void invalidateLayout(Container target) {
		// Clearing the cache and marking dirty together makes the next layout rebuild from fresh
		// preferred sizes.
		m_SizeCache.clear();
		setDirty(true);
	}

	/**
	 * Calculate the sizes ensuring constraints of all cells
	 * and applying the sizes to each component
	 */
	protected void layoutCellStructure() {
		m_CellStructure.determineSizes();
		m_CellStructure.applySizes();
	}

	/**
	 * Swaps width and height in place, so the caller's Dimension is modified.
	 */
	protected static void swapAxes(Dimension dim) {
		int tmp = dim.width;
		dim.width = dim.height;
		dim.height = tmp;
	}

	private final Map<JComponent, Dimension> m_SizeCache = new HashMap<>();
	/**
	 * Minimum width
	 */
	protected int m_MinWidth;
	/**
	 * Minimum height
	 */
	protected int m_MinHeight;
	/**
	 * The cell structure of this layout manager. It is built by
	 * <code>buildCellStructure</code> and used during
	 * <code>layoutContainer</code>, where widths, heights and precise positions
	 * are calculated
	 */
	protected CellStructure m_CellStructure;
	/**
	 * Forced column widths, indexed by column
	 */
	protected int[] m_FixedWidths;
	/**
	 * Forced row heights, indexed by row
	 */
	protected int[] m_FixedHeights;
	private boolean m_Dirty;
}
