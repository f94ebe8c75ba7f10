/*
 * Abstract base for a component that both renders and edits a table cell. Subclasses supply the
 * renderer component, the editor component and the edited value. This class keeps the editor
 * listeners and tells them when editing stops or is cancelled, reusing a single ChangeEvent for
 * every notification.
 */
package com.alvator.ui.table;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class BasicTableEditor implements TableCellEditor, TableCellRenderer {

  @Override
  public abstract Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column);

  @Override
  public abstract Component getTableCellEditorComponent(JTable table, Object v, boolean isSelected, int row,
      int column);

  @Override
  public abstract Object getCellEditorValue();

  @Override
  public void addCellEditorListener(CellEditorListener cel) {
    m_Listeners.add(cel);
  }

  @Override
  public void cancelCellEditing() {
    fireEditingCancelled();
  }

  @Override
  public boolean isCellEditable(EventObject ev) {
    // Only a mouse event starts editing. Keyboard events fail the instanceof test, and so does a
    // null event, such as the one JTable passes from editCellAt(row, column).
    if (!(ev instanceof MouseEvent))
      return false;
    return true;
  }

  @Override
  public void removeCellEditorListener(CellEditorListener cel) {
    m_Listeners.remove(cel);
  }

  @Override
  public boolean shouldSelectCell(EventObject arg) {
    return true;
  }

  @Override
  public boolean stopCellEditing() {
    fireEditingStopped();
    // Editing is never refused here: listeners are told it stopped and true is returned without
    // checking the value.
    return true;
  }

  public void fireEditingCancelled() {
    // The listeners are copied before the loop so one can remove itself during the callback
    // without a ConcurrentModificationException. JTable does exactly that when it removes the
    // editor.
    List<CellEditorListener> temp = new ArrayList<CellEditorListener>();
    temp.addAll(m_Listeners);
    for (CellEditorListener cel : temp) {
      cel.editingCanceled(m_ChangeEvent);
    }
  }

  public void fireEditingStopped() {
    List<CellEditorListener> temp = new ArrayList<CellEditorListener>();
    temp.addAll(m_Listeners);
    for (CellEditorListener cel : temp) {
      cel.editingStopped(m_ChangeEvent);
    }
  }

  /**
   * A plain list, so a listener added twice is notified twice, and each remove call drops only its
   * first occurrence.
   */
  private final java.util.List<CellEditorListener> m_Listeners = new ArrayList<CellEditorListener>();
  private final ChangeEvent m_ChangeEvent = new ChangeEvent(this);

}
