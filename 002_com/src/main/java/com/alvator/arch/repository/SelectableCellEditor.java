/*
 * Turns the checkbox renderer into a tree cell editor, so that clicking a row's checkbox adds that
 * node to a shared set or removes it. Toggling a folder applies to the folder and to each
 * descendant that the backup-hiding filter accepts. The editor component comes from the inherited
 * renderer method, which records the current node and row. itemStateChanged then reads that node,
 * and double-clicks on the delegate component expand or collapse that row. Registered listeners
 * are told only when editing is stopped or cancelled.
 */
package com.alvator.arch.repository;

import com.alvator.repository.TreeNode;
import com.alvator.repository.TreeNodeFilter;
import com.alvator.repository.tree.HideBackupFilter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

public class SelectableCellEditor extends SelectableCellRenderer 
  implements TreeCellEditor, ItemListener {

  public SelectableCellEditor(JTree tree, TreeCellRenderer delegate,
                              Set<TreeNode> set) {

    super(tree, delegate, set);

    // The item listener is registered after super() because the superclass constructor creates
    // m_CheckBox; the double-click handler is attached only when the delegate renderer is itself a
    // Component.
    m_CheckBox.addItemListener(this);
    if (delegate instanceof Component) {
      Component c = (Component)delegate;
      c.addMouseListener(new ML());
    }

  }

  public void itemStateChanged(ItemEvent e) {
    // A checkbox state that already matches the node's set membership comes from rendering.
    if (m_CheckBox.isSelected() == m_Selected.contains(m_Value))
      return;
    // Ticking a folder gathers the folder and its accepted descendants into a temporary set and
    // adds them all; the tree is repainted because rows other than the edited one change state. A
    // leaf adds only itself.
    if ( m_CheckBox.isSelected() ) {
      TreeNode fo = (TreeNode)m_Value;
      if (!fo.isLeaf()) {
        Set<TreeNode> set = new HashSet<TreeNode>();
        subtree(fo, set);
        m_Selected.addAll(set);
        m_Tree.repaint();
      } else {
        m_Selected.add(fo);
      }
    } else {
      TreeNode fo = (TreeNode)m_Value;
      // Unticking a folder removes the same filtered subtree; descendants the filter rejects are
      // never reached, so their membership is left as it was.
      if (!fo.isLeaf()) {
        Set<TreeNode> set = new HashSet<TreeNode>();
        subtree(fo, set);
        m_Selected.removeAll(set);
        m_Tree.repaint();
      } else {
        m_Selected.remove(fo);
      }
    }

    m_Tree.requestFocus();
  }

  /**
   * The editor is the same panel the renderer returns, built with hasFocus true; this call also
   * refreshes m_Value and m_Row, which itemStateChanged and the mouse handler read.
   */
  public Component getTreeCellEditorComponent(JTree tree, Object value, 
                                              boolean isSelected, 
                                              boolean expanded,
                                              boolean leaf, int row) {

    return getTreeCellRendererComponent(tree, value, isSelected, expanded,
                                        leaf, row, true);
  }

  public void cancelCellEditing() {
    for (CellEditorListener listener : m_Listeners)
      listener.editingCanceled(m_ChangeEvent);
  }

  /**
   * Nothing is committed here because the set was already changed in itemStateChanged, so stopping
   * always succeeds.
   */
  public boolean stopCellEditing() {
    for (CellEditorListener listener : m_Listeners)
      listener.editingStopped(m_ChangeEvent);
    return true;
  }

  /**
   * The reported value is whether the node being edited is currently in the shared set.
   */
  public Object getCellEditorValue() {
    return m_Selected.contains(m_Value)?Boolean.TRUE:Boolean.FALSE;
  }

  /**
   * Any event starts editing, so every row can receive the checkbox panel as its editor.
   */
  public boolean isCellEditable(EventObject anEvent) {
    return true;
  }

  /**
   * Returning false tells the tree that starting an edit should not also select the row.
   */
  public boolean shouldSelectCell(EventObject anEvent) {
    return false;
  }

  public void addCellEditorListener(CellEditorListener l) {
    m_Listeners.add(l);
  }

  public void removeCellEditorListener(CellEditorListener l) {
    m_Listeners.remove(l);
  }

  /**
   * Places a rectangle of the checkbox's current size at the left edge of the last rendered row;
   * for row bounds starting at (20, 40) and an 18x18 checkbox, points with x 20 to 37 and y 40 to
   * 57 are hits.
   */
  public boolean inCheckBoxHitRegion(MouseEvent e) {
    Rectangle bounds = m_Tree.getRowBounds(m_Row);
    Dimension cbOffset = m_CheckBox.getSize();
    Rectangle cb = new Rectangle(bounds.x, bounds.y, 
                                 cbOffset.width, cbOffset.height);

    return cb.contains(e.getPoint());
  }

  /**
   * A node the filter rejects is not added and its children are not visited, so one rejected
   * folder prunes its whole branch.
   */
  private void subtree(TreeNode fo, Set<TreeNode> set) {
    if (m_Filter.accept(fo)) {
      set.add(fo);
      int count = fo.getChildCount();
      for (int i = 0; i < count; i++)
        subtree(fo.getChild(i), set);
    }
  }

  /**
   * A double-click toggles expansion of the row recorded by the last render call, not of a row
   * computed from the click point.
   */
  private class ML extends MouseAdapter {

    public void mouseClicked(MouseEvent e) {
      if (e.getClickCount()==2) {
        if (!m_Tree.isExpanded(m_Row))
          m_Tree.expandRow(m_Row);
        else
          m_Tree.collapseRow(m_Row);
      }
    }

  }

  private static final long serialVersionUID = 1L;
  /**
   * Filter used by subtree to decide which nodes a folder toggle reaches.
   */
  private TreeNodeFilter m_Filter = new HideBackupFilter();
  private java.util.List<CellEditorListener> m_Listeners = 
    new ArrayList<CellEditorListener>();
  /**
   * A single change event, with this editor as its source, is reused for every listener
   * notification.
   */
  private ChangeEvent m_ChangeEvent = new ChangeEvent(this);

}
