/*
 * Draws each tree node, which must be a JDOM Element, as an opaque label. It uses the tree's font
 * and the look-and-feel colours for selected and unselected rows. The text comes from the
 * element's name attribute. The icon comes from a subclass hook and falls back to the standard
 * leaf, open or closed folder icon.
 */
package com.alvator.ui.tree;

import org.jdom.Element;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

public class JDomCellRenderer extends JLabel implements TreeCellRenderer
{
	// TreeCellRenderer implementation
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean focus)
	{
		setBackground(selected ? m_BackgroundSelectionColor : m_BackgroundNonSelectionColor);
		setForeground(selected ? m_TextSelectionColor : m_TextNonSelectionColor);
		setFont(tree.getFont());
		Element e = (Element) value;
		setText(getName(e));
		Icon icon = getIcon(e);
		if(icon==null)
		{
			if(leaf)
				icon = m_Leaf;
			else
			{
				if(expanded)
					icon = m_Expanded;
				else
					icon = m_Collapsed;
			}
		}
		setIcon(icon);
		return this;
	}

	protected String getName(Element e)
	{
		// For example <item name="Total"/> shows Total, while <item/> or an empty name attribute
		// shows item.
		String name = e.getAttributeValue("name");
		if(name==null || name.length()==0)
			name = e.getName();
		return name;
	}

	protected Icon getIcon(Element e)
	{
		return null;
	}

	public JDomCellRenderer()
	{
		// Opaque is needed for the background colour to be painted at all.
		setOpaque(true);
		loadUI();
	}

	/**
	 * Colours and icons are read once here; a later look-and-feel change is not picked up unless
	 * this runs again.
	 */
	protected void loadUI()
	{
		m_Expanded = UIManager.getIcon("Tree.openIcon");
		m_Collapsed = UIManager.getIcon("Tree.closedIcon");
		m_Leaf = UIManager.getIcon("Tree.leafIcon");
		m_BackgroundSelectionColor = UIManager.getColor("Tree.selectionBackground");
		m_BackgroundNonSelectionColor = UIManager.getColor("Tree.textBackground");
		m_TextSelectionColor = UIManager.getColor("Tree.selectionForeground");
		m_TextNonSelectionColor = UIManager.getColor("Tree.textForeground");
	}

	private Icon m_Expanded;
	private Icon m_Collapsed;
	private Icon m_Leaf;
	private Color m_BackgroundSelectionColor;
	private Color m_BackgroundNonSelectionColor;
	private Color m_TextSelectionColor;
	private Color m_TextNonSelectionColor;
}
