package com.alvator.ui;

import com.alvator.v2.swing.ElxBooleanCellRenderer;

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
 * A cell renderer for use in trees and tables. This renderer automatically uses an object's <code>toString()</code>
 * value associated with nodes. If the objects held by the nodes implements the {@link IRenderable} interface, it can
 * display the object's icon and name through <code>getRenderableIcon()</code> and <code>getRenderableName()</code>
 * methods respectively.
 */
public class TCellRenderer extends JLabel implements TreeCellRenderer, TableCellRenderer {

    protected Icon                  m_Expanded;
    protected Icon                  m_Collapsed;
    protected Icon                  m_Leaf;

    // Color
    protected Color                 m_BackgroundSelectionColor;
    protected Color                 m_BackgroundNonSelectionColor;
    protected Color                 m_TextSelectionColor;
    protected Color                 m_TextNonSelectionColor;

    public TCellRenderer() {
        // A JLabel is transparent by default, so without this the selection and row background
        // colors set per cell would never be painted.
        setOpaque(true);
        loadUI();
    }

    /**
     * Loads the icons and colors from the current look and feel.
     */
    protected void loadUI() {
        m_Expanded = UIManager.getIcon("Tree.openIcon");
        m_Collapsed = UIManager.getIcon("Tree.closedIcon");
        m_Leaf = UIManager.getIcon("Tree.leafIcon");

        m_BackgroundSelectionColor = UIManager.getColor("Tree.selectionBackground");
        m_BackgroundNonSelectionColor = UIManager.getColor("Tree.textBackground");
        m_TextSelectionColor = UIManager.getColor("Tree.selectionForeground");
        m_TextNonSelectionColor = UIManager.getColor("Tree.textForeground");
    }

    /**
     * <p>getTreeCellRendererComponent.</p>
     *
     * @param tree a {@link javax.swing.JTree} object.
     * @param value a {@link java.lang.Object} object.
     * @param isSelected a boolean.
     * @param expanded a boolean.
     * @param leaf a boolean.
     * @param row a int.
     * @param hasFocus a boolean.
     * @return a {@link java.awt.Component} object.
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {

        Object obj = value;
        if (obj instanceof DefaultMutableTreeNode) {
            obj = ((DefaultMutableTreeNode) value).getUserObject();
        }

        // A user object that is itself a JLabel is returned as the cell component, so it gets the
        // colors and font but keeps its own text and icon.
        JLabel ret = this;
        if (obj instanceof JLabel) {
            ret = (JLabel) obj;
        }

        // Colors are set on every call because this one label is reused for every row; skipping
        // the non-selected branch would leave a previous row's selection colors in place.
        ret.setBackground(isSelected ? m_BackgroundSelectionColor : m_BackgroundNonSelectionColor);
        ret.setForeground(isSelected ? m_TextSelectionColor : m_TextNonSelectionColor);
        ret.setFont(tree.getFont());

        if (obj instanceof JLabel) {
            return ret;
        }

        // An IRenderable with no icon falls back to the look-and-feel leaf, open or closed icon,
        // so every node shows one.
        if (obj instanceof IRenderable) {
            IRenderable r = (IRenderable) obj;
            ret.setText(r.getRenderableName());
            Icon icon = r.getRenderableIcon();
            if (icon != null) {
                ret.setIcon(icon);
            } else {
                setDefaultIcon(ret, leaf, expanded);
            }
        } else {
            // String.valueOf turns a null user object into the text "null" instead of throwing.
            ret.setText(String.valueOf(obj));
            setDefaultIcon(ret, leaf, expanded);
        }
        return ret;
    }

    /**
     * <p>getTableCellRendererComponent.</p>
     *
     * @param table a {@link javax.swing.JTable} object.
     * @param value a {@link java.lang.Object} object.
     * @param isSelected a boolean.
     * @param hasFocus a boolean.
     * @param row a int.
     * @param column a int.
     * @return a {@link java.awt.Component} object.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {

        // Tree nodes are unwrapped here too, so the same model objects can be shown in a table.
        Object obj = value;
        if (obj instanceof DefaultMutableTreeNode) {
            obj = ((DefaultMutableTreeNode) value).getUserObject();
        }

        JLabel ret = this;
        if (obj instanceof JLabel) {
            ret = (JLabel) obj;
        }

        ret.setFont(table.getFont());

        if (isSelected) {
            ret.setBackground(m_BackgroundSelectionColor);
            ret.setForeground(m_TextSelectionColor);
        } else {
            // Unselected cells take the table's foreground, not the tree colors loaded in loadUI.
            ret.setForeground(table.getForeground());
            Color bg = table.getBackground();
            if (ElxBooleanCellRenderer.isAlternateRow(row))
                bg = UIManager.getColor("Table.alternateRowColor");
            if (bg != null)
                ret.setBackground(new Color(bg.getRed(), bg.getGreen(), bg.getBlue()));
        }

        if (obj instanceof JLabel) {
            return ret;
        }

        if (obj instanceof IRenderable) {
            IRenderable r = (IRenderable) obj;
            ret.setText(r.getRenderableName());
            Icon icon = r.getRenderableIcon();
            if (icon != null) {
                ret.setIcon(icon);
            } else {
                // Tables show no default tree icon, and the icon must be cleared because the label
                // is shared between cells.
                ret.setIcon(null);
            }
        } else {
            ret.setText(String.valueOf(obj));
            ret.setIcon(null);
        }
        return ret;
    }

    /**
     * <p>setDefaultIcon.</p>
     *
     * @param ret a {@link javax.swing.JLabel} object.
     * @param leaf a boolean.
     * @param expanded a boolean.
     */
    private void setDefaultIcon(JLabel ret, boolean leaf, boolean expanded) {
        Icon icon = null;
        // Leaf wins over expanded, so an expanded node with no children still gets the leaf icon.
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
