package com.alvator.tree;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class TreeDropTarget extends DropTarget 
{
	// variables
	protected JTree m_Tree;

	private Rectangle m_LastRowBounds;
	private Point m_MostRecentLocation;
	private int m_MostRecentInsert;
	
	//ctor
	public TreeDropTarget(final JTree tree) 
	{ m_Tree = tree; }


	//implement the drop handler

	public void dragOver(final DropTargetDragEvent dtde) 
	{
		//update the mark
		final Point loc = dtde.getLocation();
		updateDragMark(loc);
		//do auto scroll
		autoscroll(loc);
	}

	public void dragExit(final DropTargetDragEvent dtde) 
	{ m_Tree.repaint(); }

	public void dragExit(final DropTargetEvent dte) 
	{
		super.dragExit(dte);
		m_Tree.repaint();
	}

	public void drop(final DropTargetDropEvent dtde) 
	{
		m_Tree.repaint();
	}
	
	private void autoscroll(final Point cursorLocation)  
	{
		final Rectangle outer = m_Tree.getVisibleRect();
		// Scrolling starts once the cursor is within 20 px of a visible edge.
		final Rectangle inner = new Rectangle(
			outer.x+AUTOSCROLL_INSET, outer.y+AUTOSCROLL_INSET, 
			outer.width-(2*AUTOSCROLL_INSET), outer.height-(2*AUTOSCROLL_INSET));
		if (!(inner.contains(cursorLocation))) {
			// Asking to show a 40 px square around the cursor makes the tree scroll toward that
			// edge.
			final Rectangle scrollRect = new Rectangle(
				cursorLocation.x-AUTOSCROLL_INSET,
				cursorLocation.y-AUTOSCROLL_INSET,
				2*AUTOSCROLL_INSET, 2*AUTOSCROLL_INSET);
			m_Tree.scrollRectToVisible(scrollRect);
		}
	}
	
	/**
	* Update the insert or node mark for the drag cursor location
	* @param pt drag cursor location
	*/
	public void updateDragMark(final Point pt)
	{
		m_MostRecentLocation = pt;
		// Get drop location info.
		final int row = m_Tree.getRowForPath(
			m_Tree.getClosestPathForLocation(pt.x, pt.y));
		final TreePath path = m_Tree.getPathForRow(row);
		if (path != null) {
			final Rectangle rowBounds = m_Tree.getPathBounds(path);
			// rowBounds can be null for a row that is not laid out, which getInsert does not
			// check.
			m_MostRecentInsert = getInsert(rowBounds, pt.y);
			//draw insert marks as appropriate
			if (m_MostRecentInsert == INSERT_ABOVE) {
				paintTopInsertMarker(pt);
			} else if (m_MostRecentInsert == INSERT_BELOW) {
				paintBottomInsertMarker(pt);
			} else {
				markNode(pt);
			}
		}
	}
	


	/**
	* Return the most recent drag location.
	* @return most recent location of drop
	*/
	public Point getMostRecentDragLocation()
	{ return m_MostRecentLocation; }

	/**
	* Return the most recent insert state.
	* @return one of INSERT_ABOVE, INSERT_BELOW or INSERT_AT
	*/
	public int getMostRecentInsert()
	{ return m_MostRecentInsert; }
	
	
	private void markNode(final Point pt)
	{
		final TreePath path = m_Tree.getClosestPathForLocation(pt.x, pt.y);
		if (path != null) {
			if (m_LastRowBounds != null) {
				// Repainting the last marked area removes any insert line drawn earlier.
				m_Tree.paintImmediately(m_LastRowBounds);
			}
			m_Tree.setSelectionPath(path);
			//expand the node under the cursor
			m_Tree.expandPath( path);				
		}
	}


	//draw marks at top or bottom of the row
	private void paintTopInsertMarker(final Point pt)
	{
		m_Tree.clearSelection();
		//update the marker
		final int row = m_Tree.getRowForPath(
			m_Tree.getClosestPathForLocation(pt.x, pt.y));
		final TreePath path = m_Tree.getPathForRow(row);
		if (path != null) {
			final Rectangle rowBounds = m_Tree.getPathBounds(path);
			// First, undo effects of old notch
			if (m_LastRowBounds != null) {
				m_Tree.paintImmediately(m_LastRowBounds);
			}
			// Draw the new notch.
			if (rowBounds != null) {
				// The line is drawn straight onto the tree's graphics, so the next repaint erases
				// it; each call clears the previous one through m_LastRowBounds.
				final Graphics g = m_Tree.getGraphics();
				g.setColor(Color.black);
				final int y = rowBounds.y;
				g.drawLine(rowBounds.x, y, 
					rowBounds.x+rowBounds.width-1, y);
				g.dispose();
			}
			m_LastRowBounds = rowBounds;
		}
	}
	
	private void paintBottomInsertMarker(final Point pt)
	{
		m_Tree.clearSelection();
		//update the marker
		final int row = m_Tree.getRowForPath(
			m_Tree.getClosestPathForLocation(pt.x, pt.y));
		final TreePath path = m_Tree.getPathForRow(row);
		if (path != null) {
			final Rectangle rowBounds = m_Tree.getPathBounds(path);
			// First, undo effects of old notch
			if (m_LastRowBounds != null) {
				m_Tree.paintImmediately(m_LastRowBounds);
			}
			// Draw the new notch.
			if (rowBounds != null) {
				final Graphics g = m_Tree.getGraphics();
				g.setColor(Color.black);
				// The bottom line uses the last pixel row inside the bounds.
				final int y = rowBounds.y+rowBounds.height-1;
				g.drawLine(rowBounds.x, y, 
					rowBounds.x+rowBounds.width-1, y);
				g.dispose();
			}
			m_LastRowBounds = rowBounds;
		}
	}

	private int getInsert(final Rectangle rc, final int y)
	{
		int ret = -1;
		// Within INSERT_MARGIN (4 px) of the top edge counts as above, within 4 px of the bottom
		// edge as below, and anything between means dropping onto the node itself. On a row 8 px
		// or shorter, above wins.
		if (y <= rc.y+INSERT_MARGIN) {
			ret = INSERT_ABOVE;
		} else if (y >= rc.y+rc.height-INSERT_MARGIN) {
			ret = INSERT_BELOW;
		} else {
			ret = INSERT_AT;
		}
		return ret;
	}


	//constants

	public static final int INSERT_ABOVE = 1;
	public static final int INSERT_BELOW = 2;
	public static final int INSERT_AT = 3;
	
	private static final int INSERT_MARGIN = 4;
	private static final int AUTOSCROLL_INSET = 20;

}
