/*
 * A per-row adapter that acts as both cell renderer and cell editor for one PropertyNode. Drawing,
 * the editing component and the edited value are delegated to the IPropertyRenderer that
 * RendererFactory returns for this adapter and node. The adapter keeps its own CellEditorListener
 * list and reuses one ChangeEvent with itself as source. Editing starts only from mouse events.
 * Stopping always succeeds and tells listeners before asking PropertyTable to dispose the editor.
 */
package com.alvator.ui.property;

import com.alvator.i18n.Name;
import com.alvator.property.PropertyHolder;
import com.alvator.property.PropertyNode;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class PropertyTableEditor implements TableCellEditor, TableCellRenderer, Serializable {
  private static final long serialVersionUID = 1L;

  public PropertyTableEditor(PropertyTable table, PropertyNode node) {
    m_Table = table;
    m_Node = node;
    m_Renderer = RendererFactory.getRenderer(this, m_Node);
  }

  /**
   * Pass a property change on to the PropertyTable, if there is one
   */
  public void notifyChange(Name name) {
    if (m_Table != null)
      m_Table.notifyChange(name);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
      int row, int column) {
    return m_Renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
  }

  public Component getTableCellEditorComponent(JTable table, Object object, boolean isSelected, int row, int column) {
    return m_Renderer.getTableCellEditorComponent(table, object, isSelected, row, column);
  }

  public void addCellEditorListener(CellEditorListener cel) {
    m_Listeners.add(cel);
  }

  public void cancelCellEditing() {
    fireEditingCancelled();
  }

  public Object getCellEditorValue() {
    return m_Renderer.getCellValue();
  }

  public boolean isCellEditable(EventObject ev) {
    // A keyboard or programmatic start passes a different event or null, so it never opens the
    // editor.
    if (!(ev instanceof MouseEvent)) {
      return false;
    }

    return true;
  }

  public void removeCellEditorListener(CellEditorListener cel) {
    m_Listeners.remove(cel);
  }

  public boolean shouldSelectCell(EventObject arg) {
    return true;
  }

  public boolean stopCellEditing() {
    // There is no validation, so any value the delegate holds is accepted.
    fireEditingStopped();
    return true;
  }

  /**
   * Notify the listeners that the editor has cancelled. Iterates over a
   * copy of the listeners so that changes to the real list don't affect
   * the iteration.
   */
  public void fireEditingCancelled() {
    List<CellEditorListener> temp = new ArrayList<CellEditorListener>();
    temp.addAll(m_Listeners);
    Iterator<CellEditorListener> it = temp.iterator();
    while (it.hasNext()) {
      CellEditorListener listener = it.next();
      listener.editingCanceled(m_ChangeEvent);
    }
  }

  /**
   * Notify the PropertyTable that the editor has stopped
   */
  public void fireEditingStopped() {
    // The guard makes a stop with no active editor do nothing, which ends the nested call that
    // comes back through PropertyTable.disposeEditor.
    if (m_Table.isEditing()) {
      // The copy matters here too, since the table's editingStopped handling removes its own
      // listener while the loop is running.
      List<CellEditorListener> temp = new ArrayList<CellEditorListener>();
      temp.addAll(m_Listeners);
      Iterator<CellEditorListener> it = temp.iterator();
      while (it.hasNext()) {
        CellEditorListener listener = it.next();
        listener.editingStopped(m_ChangeEvent);
      }

      m_Table.disposeEditor();
    }
  }

  public List<? extends PropertyHolder> getPropertyHolders() {
    return m_Table.getPropertyHolders();
  }

  private final PropertyTable m_Table;
  private final PropertyNode m_Node;
  private final List<CellEditorListener> m_Listeners = new ArrayList<CellEditorListener>();
  private final ChangeEvent m_ChangeEvent = new ChangeEvent(this);
  private final IPropertyRenderer m_Renderer;
}
