/*
 * Routes mouse events on a tree to the hooks of its JDomTreeModel: popup menu, selection and
 * double-click for the element under the pointer. The tree's model must be a JDomTreeModel and its
 * nodes JDOM Elements, or the casts fail. Events over empty space are ignored and left unconsumed.
 * Otherwise the event is consumed after the hook runs.
 */
package com.alvator.ui.tree;

import org.jdom.Element;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class JDomTListener implements MouseListener
{
	// MouseListener implementation
	public void mousePressed(MouseEvent e)
	{
		// The popup trigger is checked on press, release and click because platforms raise it on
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
		TreePath selPath = m_Tree.getPathForLocation(pt.x, pt.y);
		// Unlike the basic tree listener, the selection is not changed before the menu is shown.
		if(selRow!=-1)
		{
			Element n = (Element) selPath.getLastPathComponent();
			JPopupMenu popup = getPopupMenu(n);
			if(popup!=null)
				popup.show(m_Tree, pt.x, pt.y);
			ev.consume();
		}
	}

	protected void doSelect(MouseEvent ev)
	{
		Point pt = ev.getPoint();
		int selRow = m_Tree.getRowForLocation(pt.x, pt.y);
		TreePath selPath = m_Tree.getPathForLocation(pt.x, pt.y);
		if(selRow!=-1)
		{
			Element n = (Element) selPath.getLastPathComponent();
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
			Element n = (Element) selPath.getLastPathComponent();
			doDoubleClick(n);
			ev.consume();
		}
	}

	/**
	 * Asks the model on every popup, so the menu can depend on the clicked element.
	 */
	protected JPopupMenu getPopupMenu(Element e)
	{
		return ((JDomTreeModel) m_Tree.getModel()).getPopupMenu(e);
	}

	protected void doSelect(Element e)
	{
		((JDomTreeModel) m_Tree.getModel()).doSelect(e);
	}

	protected void doDoubleClick(Element e)
	{
		((JDomTreeModel) m_Tree.getModel()).doDoubleClick(e);
	}

	public JDomTListener(JTree tree)
	{
		m_Tree = tree;
		m_Tree.addMouseListener(this);
	}

	private final JTree m_Tree;
}
