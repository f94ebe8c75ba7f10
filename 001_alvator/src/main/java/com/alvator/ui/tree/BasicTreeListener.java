/*
 * Maps mouse events on the tree it registers itself with to three overridable hooks: popup menu,
 * selection and double-click. Each handler finds the row under the pointer and passes the last
 * node of its path to the hook. Selection and double-click ignore empty space and consume the
 * event only when a row was hit. The popup hook then gets null and always consumes the event.
 */
package com.alvator.ui.tree;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class BasicTreeListener implements MouseListener
{
	// MouseListener implementation
	public void mousePressed(MouseEvent e)
	{
		// The popup trigger is tested on press, release and click because platforms report it on
		// different events.
		if(e.isPopupTrigger())
		{
			doPopup(e);
		}
		else
		{
			doSelect(e);
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		if(e.isPopupTrigger())
		{
			doPopup(e);
		}
	}

	public void mouseClicked(MouseEvent e)
	{
		if(e.isPopupTrigger())
		{
			doPopup(e);
		}
		else
		{
			int count = e.getClickCount();
			// Only a count of exactly two reaches the double-click hook; a third click in the same
			// sequence does not.
			if(count==2)
			{
				doDoubleClick(e);
			}
		}
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	protected void doPopup(MouseEvent ev)
	{
		Point pt = ev.getPoint();
		int selRow = m_Tree.getRowForLocation(pt.x, pt.y);
		// Right-clicking an unselected row selects it first, so the menu acts on the row under the
		// pointer.
		if(!m_Tree.isRowSelected(selRow))
			m_Tree.setSelectionRow(selRow);
		TreePath selPath = m_Tree.getPathForLocation(pt.x, pt.y);
		Object n = null;
		if(selRow!=-1)
			n = selPath.getLastPathComponent();
		JPopupMenu popup = getPopupMenu(n);
		if(popup!=null)
			popup.show(m_Tree, pt.x, pt.y);
		ev.consume();
	}

	protected void doSelect(MouseEvent ev)
	{
		Point pt = ev.getPoint();
		int selRow = m_Tree.getRowForLocation(pt.x, pt.y);
		TreePath selPath = m_Tree.getPathForLocation(pt.x, pt.y);
		if(selRow!=-1)
		{
			Object n = selPath.getLastPathComponent();
			doSelect(n);
			ev.consume();
		}
	}

	protected void doDoubleClick(MouseEvent ev)
	{
		Point pt = ev.getPoint();
		int selRow = m_Tree.getRowForLocation(pt.x, pt.y);
		TreePath selPath = m_Tree.getPathForLocation(pt.x, pt.y);
		if(selRow!=-1)
		{
			Object n = selPath.getLastPathComponent();
			doDoubleClick(n);
			ev.consume();
		}
	}

	protected JPopupMenu getPopupMenu(Object e)
	{
		return null;
	}

	protected void doSelect(Object e)
	{
	}

	protected void doDoubleClick(Object e)
	{
	}

	public BasicTreeListener(JTree tree)
	{
		m_Tree = tree;
		m_Tree.addMouseListener(this);
	}

	private final JTree m_Tree;
}
