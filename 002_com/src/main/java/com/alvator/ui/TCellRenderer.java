/*
 * Renders tree and table cells with a single reused label, colored from the look-and-feel's tree
 * selection colors and set in the font of the host tree or table. loadUI reads the icons and
 * colors once, at construction, so a later look-and-feel change is seen only if loadUI runs again.
 * Both render methods unwrap a DefaultMutableTreeNode to its user object, then choose text and
 * icon by the value's type. A value that is itself a JLabel is styled and returned in place of
 * this renderer.
 */
package com.alvator.ui;

import com.alvator.arch.IRenderable2;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 *  Used to render JTree, JTable nodes
 *
 */
public class TCellRenderer extends JLabel implements TreeCellRenderer, TableCellRenderer {

	protected Icon m_Expanded;
	protected Icon m_Collapsed;
	protected Icon m_Leaf;

	protected Color m_BackgroundSelectionColor;
	protected Color m_BackgroundNonSelectionColor;
	protected Color m_TextSelectionColor;
	protected Color m_TextNonSelectionColor;

	public TCellRenderer(){
		super();
		// Made opaque so the per-cell background colors are painted; a JLabel is transparent by
		// default.
		setOpaque(true);
		loadUI();
	}

	protected void loadUI(){
		m_Expanded = UIManager.getIcon("Tree.openIcon");
		m_Collapsed = UIManager.getIcon("Tree.closedIcon");
		m_Leaf = UIManager.getIcon("Tree.leafIcon");

		m_BackgroundSelectionColor = UIManager.getColor("Tree.selectionBackground");
		m_BackgroundNonSelectionColor = UIManager.getColor("Tree.textBackground");

		m_TextSelectionColor = UIManager.getColor("Tree.selectionForeground");
		m_TextNonSelectionColor = UIManager.getColor("Tree.textForeground");
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean isSelected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		if (value instanceof DefaultMutableTreeNode) {
			value = ((DefaultMutableTreeNode)value).getUserObject();
		}
		// A JLabel value is returned instead of this renderer, with only its colors and font set;
		// its own text and icon are kept.
		JLabel ret = this;
		if (value instanceof JLabel) {
		  ret = (JLabel)value;
		}
		ret.setBackground(isSelected ? m_BackgroundSelectionColor : m_BackgroundNonSelectionColor);
		ret.setForeground(isSelected ? m_TextSelectionColor : m_TextNonSelectionColor);
		ret.setFont(tree.getFont());
		if(value instanceof JLabel){
		  return ret;
		}else if (value instanceof IRenderable) {
		  IRenderable r = (IRenderable)value;
		  ret.setText(r.getName());
		  Icon icon = r.getIcon();
		  if (icon != null) {
		    ret.setIcon(icon);
		  } else {
		    // With no icon of its own, the node gets the look-and-feel icon that matches its leaf
		    // or expanded state.
		    setDefaultIcon(ret, leaf, expanded);
		  }
		} else if (value instanceof IRenderable2) {
		  IRenderable2 r = (IRenderable2) value;
		  ret.setText(r.getRenderableName());
		  Icon icon = r.getRenderableIcon();
		  if (icon != null) {
		    ret.setIcon(icon);
		  } else {
		    setDefaultIcon(ret, leaf, expanded);
		  }
		} else {
			ret.setText(String.valueOf(value));
			setDefaultIcon(ret, leaf, expanded);
		}
		return ret;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		if (value instanceof DefaultMutableTreeNode) {
			value = ((DefaultMutableTreeNode)value).getUserObject();
		}
		JLabel ret = this;
		if (value instanceof JLabel) {
		  ret = (JLabel)value;
		}
		ret.setBackground(isSelected ? m_BackgroundSelectionColor : m_BackgroundNonSelectionColor);
		ret.setForeground(isSelected ? m_TextSelectionColor : m_TextNonSelectionColor);
		ret.setFont(table.getFont());
		if(value instanceof JLabel){
		  return ret;
		}else if (value instanceof IRenderable) {
		  IRenderable r = (IRenderable)value;
		  ret.setText(r.getName());
		  // Unlike the tree path, a null icon is passed straight through and no default icon
		  // replaces it.
		  ret.setIcon(r.getIcon());
		} else if (value instanceof IRenderable2) {
      IRenderable2 r = (IRenderable2) value;
      ret.setText(r.getRenderableName());
      Icon icon = r.getRenderableIcon();
      if (icon != null) {
        ret.setIcon(icon);
      } else {
        // The icon is cleared because this label is reused for every cell and would otherwise keep
        // the previous cell's icon.
        ret.setIcon(null);
      }
    } else {
			ret.setText(String.valueOf(value));
			ret.setIcon(null);
		}
		return ret;
	}

	/**
	 * A leaf takes priority over expansion: a leaf gets m_Leaf even when expanded is true.
	 */
	private void setDefaultIcon(JLabel ret, boolean leaf, boolean expanded){
		Icon icon = null;
		if (leaf) {
			icon = m_Leaf;
		} else if (expanded) {
			icon = m_Expanded;
		} else {
			icon = m_Collapsed;
		}
		ret.setIcon(icon);
	}
}
