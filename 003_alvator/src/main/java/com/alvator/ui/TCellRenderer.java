/*
 * Serves as one reusable JLabel renderer for both tree and table cells. Tree nodes of type
 * DefaultMutableTreeNode are unwrapped to their user object first. A value that is itself a JLabel
 * is coloured and returned as the rendered component. Otherwise the label's text and icon come
 * from IRenderable, IRenderable2 or String.valueOf, in that order. Colours and default tree icons
 * are read from the look-and-feel "Tree.*" keys when the renderer is constructed.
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

public class TCellRenderer extends JLabel implements TreeCellRenderer, TableCellRenderer {

   //
   // Icons
   //
   protected Icon m_Expanded;
   /**
    * Default tree icons, chosen by setDefaultIcon when a value supplies no icon of its own.
    */
   protected Icon m_Collapsed;
   protected Icon m_Leaf;

   //
   // Colors
   //
   protected Color m_BackgroundSelectionColor;
   /**
    * Look-and-feel colours applied for the selected and unselected states in both trees and
    * tables.
    */
   protected Color m_BackgroundNonSelectionColor;
   protected Color m_TextSelectionColor;
   protected Color m_TextNonSelectionColor;

   public TCellRenderer() {
      // A JLabel is transparent by default, so without this the selection background would not be
      // painted.
      setOpaque(true);
      loadUI();
   }

   /**
    * Reads the icons and colours once, at construction time. Later look-and-feel changes are only
    * picked up if this method is called again.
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

   public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

      if (value instanceof DefaultMutableTreeNode) {
         value = ((DefaultMutableTreeNode) value).getUserObject();
      }

      // A JLabel value becomes the renderer itself. It receives this call's colours and font and
      // is returned without setting any text or icon.
      JLabel renderer = this;
      if (value instanceof JLabel) {
         renderer = (JLabel) value;
      }

      renderer.setBackground(sel ? m_BackgroundSelectionColor : m_BackgroundNonSelectionColor);
      renderer.setForeground(sel ? m_TextSelectionColor : m_TextNonSelectionColor);
      renderer.setFont(tree.getFont());

      if (value instanceof JLabel) {
         return renderer;
      } else if (value instanceof IRenderable) {
         IRenderable r = (IRenderable) value;
         renderer.setText(r.getName());
         Icon icon = r.getIcon();
         // Tree values with no icon of their own fall back to the leaf, open or closed icon.
         if (icon != null) {
            renderer.setIcon(icon);
         } else {
            setDefaultIcon(renderer, leaf, expanded);
         }
      } else if (value instanceof IRenderable2) {
         IRenderable2 r2 = (IRenderable2) value;
         renderer.setText(r2.getRenderableName());
         Icon icon = r2.getRenderableIcon();
         if (icon != null) {
            renderer.setIcon(icon);
         } else {
            setDefaultIcon(renderer, leaf, expanded);
         }
      } else {
         // A null value renders as the text "null".
         renderer.setText(String.valueOf(value));
         setDefaultIcon(renderer, leaf, expanded);
      }

      return renderer;

   }

   /**
    * Follows the same order as the tree renderer, but table cells get no default icon. One label
    * is reused for every cell, so each branch sets or clears the icon, otherwise an earlier cell's
    * icon would carry over.
    */
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

      if (value instanceof DefaultMutableTreeNode) {
         value = ((DefaultMutableTreeNode) value).getUserObject();
      }

      JLabel renderer = this;
      if (value instanceof JLabel) {
         renderer = (JLabel) value;
      }

      renderer.setBackground(isSelected ? m_BackgroundSelectionColor : m_BackgroundNonSelectionColor);
      renderer.setForeground(isSelected ? m_TextSelectionColor : m_TextNonSelectionColor);
      renderer.setFont(table.getFont());

      if (value instanceof JLabel) {
         return renderer;
      } else if (value instanceof IRenderable) {
         IRenderable r = (IRenderable) value;
         renderer.setText(r.getName());
         // r.getIcon() may return null, which clears any icon left over from the previous cell.
         renderer.setIcon(r.getIcon());
      } else if (value instanceof IRenderable2) {
         IRenderable2 r2 = (IRenderable2) value;
         renderer.setText(r2.getRenderableName());
         Icon icon = r2.getRenderableIcon();
         if (icon != null) {
            renderer.setIcon(icon);
         } else {
            renderer.setIcon(null);
         }
      } else {
         renderer.setText(String.valueOf(value));
         renderer.setIcon(null);
      }

      return renderer;

   }

   /**
    * Leaf takes precedence: a leaf always gets the leaf icon whatever the expanded flag says.
    */
   private void setDefaultIcon(JLabel label, boolean isLeaf, boolean expanded) {
      Icon icon = null;
      if (isLeaf) {
         icon = m_Leaf;
      } else if (expanded) {
         icon = m_Expanded;
      } else {
         icon = m_Collapsed;
      }
      label.setIcon(icon);
   }

}
