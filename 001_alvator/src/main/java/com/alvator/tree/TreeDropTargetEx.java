package com.alvator.tree;

import com.alvator.arch.ElxLoggerJ;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.JTree;

/** 
 * A drop target class for JTrees.
 */
public class TreeDropTargetEx <T> extends TreeDropTarget 
{
	private ITreeManipulation<T> m_Manipulation;
	
	/** 
	 * Constructor.
	 * @param tree the tree being operated on
	 * @param manip the manipulation applied to the tree
	 */
	public TreeDropTargetEx(final JTree tree,
	final ITreeManipulation<T> manip) 
	{
		super(tree);
		m_Manipulation = manip;
	}

	public void dragEnter(final DropTargetDragEvent dtde) 
	{
		final Point pt = dtde.getLocation();
		//make sure we are on a valid node
		final int row = m_Tree.getRowForLocation(pt.x, pt.y);
		if (row >= 0 && dtde.isDataFlavorSupported(
		m_Manipulation.getPreferredFlavor())) {
			//accept the drag
			dtde.acceptDrag(dtde.getDropAction());
		}
		else {
			dtde.rejectDrag();
		}
	}

	public void dragOver(final DropTargetDragEvent dtde) 
	{
		if (dtde.isDataFlavorSupported(
		m_Manipulation.getPreferredFlavor())) {
			//call base class method to update
			super.dragOver(dtde);
			final Point pt = getMostRecentDragLocation();
			final int row = m_Tree.getRowForPath(
				m_Tree.getClosestPathForLocation(pt.x, pt.y));
			final int insert = getMostRecentInsert();
			// Row 0 is the root, so only inserting below it or dropping onto it is allowed.
			if (row == 0 && insert == INSERT_ABOVE) {
				//can't drop at the top of the very top node 
				dtde.rejectDrag();
			}
			else {
				try {
					//check whether the drop would be allowed
					final T child = 
						m_Manipulation.get(dtde.getTransferable());
					// The drop target row is what the manipulation treats as the parent; the
					// insert mode decides where the child goes relative to it.
					final T parent = m_Manipulation.get(row);
					final int action = dtde.getDropAction();
					if (m_Manipulation.isAllowed(child, parent, action, insert)) {
						dtde.acceptDrag(dtde.getDropAction());
					}
					else {
						dtde.rejectDrag();
					}
				}
				catch (final Exception ex) {
					dtde.rejectDrag();
				}
			}
		}
		else {
			dtde.rejectDrag();
		}
	}

	public void dropActionChanged(final DropTargetDragEvent dtde) 
	{
		// Every change of drop action is accepted; the next dragOver checks it again.
		dtde.acceptDrag(dtde.getDropAction());
	}

	public void drop(final DropTargetDropEvent dtde) 
	{
		// The base drop only repaints, which clears the insert marker before the drop is handled.
		super.drop(dtde);
		// The last location and insert mode from dragOver are used, not the drop event's own
		// location.
		final Point pt = getMostRecentDragLocation();
		final int row = m_Tree.getRowForPath(
			m_Tree.getClosestPathForLocation(pt.x, pt.y));
		final int insert = getMostRecentInsert();

		if (dtde.isDataFlavorSupported(
		m_Manipulation.getPreferredFlavor())) {
			try {
				//try to drop anyway
				final T child = 
					m_Manipulation.get(dtde.getTransferable());
				final T parent = m_Manipulation.get(row);
				final int action = dtde.getDropAction();
				if (m_Manipulation.isAllowed(child, parent, action, insert)) {
					final T newchild;
					// A move disconnects the child before adding it at the destination; a copy
					// adds a new copy; any other action adds the same object.
					if (action == DnDConstants.ACTION_MOVE) {
						//move operation.
						//disconnect at source
						m_Manipulation.disconnect(child);
						newchild = child;
					}
					else if (action == DnDConstants.ACTION_COPY) {
						//copy operation.
						newchild = m_Manipulation.createCopy(child);
					}
					else {
						newchild = child;
					}

					//connect at destination
					m_Manipulation.add(newchild, parent, insert);
					// Acceptance is signalled only after add succeeds, so an exception thrown
					// inside it leads to a rejected drop.
					dtde.acceptDrop(action);
					dtde.dropComplete(true);
					return;
				}
				//else fall through and reject
				Toolkit.getDefaultToolkit().beep();
			}
			catch (final Exception ex) {
				m_Log.warn("drop failed: "+ex, ex);
			}
		}
		//if we get here the drag is rejected
		dtde.rejectDrop();
		dtde.dropComplete(false);
	}

	/**
	 * Overridden as empty, so leaving the tree during a drag does not repaint it.
	 */
	public void dragExit(final DropTargetEvent dte) 
	{
	}

	
	private static final ElxLoggerJ m_Log = 
		ElxLoggerJ.getLogger(TreeDropTargetEx.class);
	
}
