/*
 * JTable subclass that ends an edit when focus moves elsewhere and uses its own renderer and
 * editor for Boolean columns. It drops any open editor when column margins change, and makes the
 * column header area transparent once the table sits in a scroll pane.
 */
package com.alvator.ui.table;

import com.alvator.ui.ElxBooleanCellEditor;
import com.alvator.ui.ElxBooleanCellRenderer;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * Derived JTable class.
 */
public class ElxTable extends JTable {

  public ElxTable() {
    // JTable reads this client property and ends the current edit when keyboard focus leaves the
    // table.
    putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    setDefaultRenderer(Boolean.class, new ElxBooleanCellRenderer());
    setDefaultEditor(Boolean.class, new ElxBooleanCellEditor());
  }

  /*
   * @see javax.swing.table.TableColumnModelListener#columnMarginChanged
   */
  @Override
  public void columnMarginChanged(ChangeEvent e) {
    // The open edit is committed and its component removed before the superclass handles the new
    // column widths.
    disposeEditor();
    super.columnMarginChanged(e);
  }

  /**
   * Stops any cell editing in progress and removes the editor.
   */
  public void disposeEditor() {
    TableCellEditor editor = getCellEditor();
    if (editor != null) {
      editor.stopCellEditing();
      removeEditor();
    }
  }

  /*
   * @see javax.swing.JTable#configureEnclosingScrollPane
   */
  @Override
  protected void configureEnclosingScrollPane() {
    super.configureEnclosingScrollPane();
    Container p = getParent();
    if (p instanceof JViewport) {
      Container gp = p.getParent();
      if (gp instanceof JScrollPane) {
        // Both the header viewport and its view, which the superclass call has just installed, are
        // made non-opaque so whatever lies behind them shows through.
        JViewport viewport = ((JScrollPane) gp).getColumnHeader();
        viewport.setOpaque(false);
        ((JComponent) viewport.getView()).setOpaque(false);
      }
    }
  }

}
