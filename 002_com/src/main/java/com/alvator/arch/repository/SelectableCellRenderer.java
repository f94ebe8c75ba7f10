/*
 * Draws each tree row as a checkbox on the left followed by whatever a delegate renderer produces,
 * with the box ticked when the row's node is in a shared set. One panel serves every row: each
 * call places the delegate's component in the center and records the node and row, which
 * subclasses read afterwards.
 */
package com.alvator.arch.repository;

import com.alvator.repository.TreeNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

public class SelectableCellRenderer extends JPanel implements TreeCellRenderer {

  public SelectableCellRenderer(JTree tree, TreeCellRenderer delegate,
                                Set<TreeNode> set) {
    m_Tree = tree;
    m_Delegate = delegate;
    m_Selected = set;

    // Non-opaque panel and checkbox let the tree's own background show behind the row.
    setOpaque(false);
    setLayout(new BorderLayout());
    m_CheckBox = new JCheckBox();
    m_CheckBox.setOpaque(false);
    add(m_CheckBox, BorderLayout.WEST);
  }

  public Component getTreeCellRendererComponent(JTree tree, Object value, 
                                                boolean selected, 
                                                boolean expanded,
                                                boolean leaf, int row, 
                                                boolean hasFocus) {

    // The delegate's component for this row is bound to the center slot on each call.
    add(m_Delegate.getTreeCellRendererComponent(tree, value, selected,
                                                expanded, leaf, row, hasFocus),
      BorderLayout.CENTER);

    m_Value = value;
    m_Row = row;
    // The checkbox mirrors set membership, which lets the editor tell rendering updates apart from
    // user clicks.
    m_CheckBox.setSelected(m_Selected.contains(m_Value));

    return this;
  }

  private static final long serialVersionUID = 1L;
  protected TreeCellRenderer m_Delegate;
  protected JCheckBox m_CheckBox;
  protected JTree m_Tree;
  protected Object m_Value;
  protected int m_Row;
  /**
   * The set passed to the constructor is kept by reference, so changes made through it are seen by
   * whoever else holds it.
   */
  protected Set<TreeNode> m_Selected;

}
