/*
 * A panel that wraps a table over a PropertyModel, taking every cell renderer and editor from the
 * model by row. Value changes made through the model, through revert or through editors reach the
 * registered PropertyTableListeners with the holders currently shown. Expander selects the pressed
 * row, shows a revert popup on the platform popup trigger, and toggles a group when its name
 * column is single-clicked. setPropertyHolders ends any edit first, then swaps holders while
 * keeping group expansion.
 */
package com.alvator.ui.property;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyGroup;
import com.alvator.property.PropertyHolder;
import com.alvator.ui.table.ElxTable;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class PropertyTable extends JPanel {
  public PropertyTable() {
    super();
    setLayout(new BorderLayout());
    m_Model = new PropertyModel(this);
    m_Table = new JTableEx(m_Model);
    m_Table.setRowHeight(18);
    m_Listeners = new ArrayList<PropertyTableListener>();
    // Fixed column order keeps view and model column indexes equal. Expander's check for column 0
    // and the model's editable column 1 both depend on that.
    m_Table.getTableHeader().setReorderingAllowed(false);
    m_Table.addMouseListener(new Expander());
    add(new JScrollPane(m_Table));
  }

  public void addHiddenKey(Name name) {
    this.m_Model.addHiddenKey(name);
  }

  public void addPropertyTableListener(PropertyTableListener l) {
    this.m_Listeners.add(l);
  }

  public void removePropertyTableListener(PropertyTableListener l) {
    this.m_Listeners.remove(l);
  }

  public void notifyChange(Name name) {
    Iterator<PropertyTableListener> it = this.m_Listeners.iterator();
    while (it.hasNext()) {
      PropertyTableListener listener = it.next();
      listener.propertyChanged(name, m_Model.getPropertyHolders());
    }
  }

  public List<Property> getSelectedProperties() {
    List<Property> ret = new ArrayList<Property>();
    int[] rows = m_Table.getSelectedRows();
    for (int i = 0; i < rows.length; i++) {
      Object node = m_Model.getValueAt(rows[i], 0);
      if (node instanceof Property)
        ret.add((Property) node);
    }

    return ret;
  }

  public void setPropertyHolders(List<? extends PropertyHolder> propertyHolders) {
    // Stopping the edit first writes a pending value into the old holders before they are
    // replaced. The expansion memento is taken before the swap because the swap rebuilds every
    // group.
    if (m_Table.isEditing()) {
      PropertyTableEditor editor = (PropertyTableEditor) m_Table.getCellEditor();
      editor.stopCellEditing();
    }

    m_Table.removeEditor();
    Object memento = m_Model.getExpansionMemento();
    m_Model.setPropertyHolders(propertyHolders);
    m_Model.setExpansionMemento(memento);
  }

  public List<? extends PropertyHolder> getPropertyHolders() {
    return m_Model.getPropertyHolders();
  }

  public void revert() {
    int[] rows = m_Table.getSelectedRows();
    for (int i = 0; i < rows.length; i++) {
      Object node = m_Model.getValueAt(rows[i], 0);
      // Only plain Property rows are reverted. PropertyComposite rows for several holders are
      // skipped, and read-only mode is not checked here.
      if (node instanceof Property) {
        Property prop = (Property) node;
        if (prop.isLocalPropertyValue()) {
          prop.setValue(null);
          notifyChange(prop.getName());
        }
      }
    }

    m_Table.repaint();
  }

  public boolean canRevert() {
    // Mirrors the test in revert, and adds the read-only check so the popup item is disabled.
    if (m_Model.isReadOnly())
      return false;

    int[] rows = m_Table.getSelectedRows();
    for (int i = 0; i < rows.length; i++) {
      Object node = m_Model.getValueAt(rows[i], 0);
      if (node instanceof Property) {
        Property prop = (Property) node;
        if (prop.isLocalPropertyValue())
          return true;
      }
    }

    return false;
  }

  public boolean isEditing() {
    return m_Table.getCellEditor() != null;
  }

  public void disposeEditor() {
    TableCellEditor editor = m_Table.getCellEditor();
    if (editor != null) {
      // For a PropertyTableEditor, stopCellEditing calls back into this method. The nested call
      // finds no editor once the table's own editingStopped handling has removed it.
      editor.stopCellEditing();
      m_Table.removeEditor();
    }
  }

  public void setReadOnly(boolean b) {
    m_Model.setReadOnly(b);
  }

  protected void doPopup(MouseEvent ev) {
    JPopupMenu pm = new JPopupMenu();
    JMenuItem revert = new JMenuItem(Bundle.ARCH.getString("PropertyTable.RevertToStyle"));
    revert.setEnabled(canRevert());
    revert.addActionListener(new CodeBlock(this, "revert"));

    pm.add(revert);
    pm.show(ev.getComponent(), ev.getX(), ev.getY());
  }

  private class Expander extends MouseAdapter {
    public void mousePressed(MouseEvent ev) {
      int r = m_Table.rowAtPoint(ev.getPoint());
      // Pressing an unselected row selects it first, so the popup acts on the row under the
      // pointer. A press on an already selected row keeps a multi-row selection.
      if (!rowIsSelected(r))
        m_Table.getSelectionModel().setSelectionInterval(r, r);
      if (ev.isPopupTrigger()) {
        doPopup(ev);
      } else if (ev.getClickCount() == 1) {
        int col = m_Table.columnAtPoint(ev.getPoint());
        if (col == 0) {
          int row = m_Table.rowAtPoint(ev.getPoint());
          if (row >= 0) {
            Object value = m_Model.getValueAt(row, col);
            if (value instanceof PropertyGroup) {
              ((PropertyGroup) value).toggleExpand();
              m_Model.updateRows();
            }
          }
        }
      }
    }

    public void mouseReleased(MouseEvent ev) {
      // The popup trigger is checked on both press and release because platforms differ on which
      // event reports it.
      if (ev.isPopupTrigger()) {
        doPopup(ev);
      }
    }

    private boolean rowIsSelected(int idx) {
      int[] selRows = m_Table.getSelectedRows();
      for (int i = 0; i < selRows.length; i++) {
        if (selRows[i] == idx)
          return true;
      }

      return false;
    }
  }

  private class JTableEx extends ElxTable {
    public JTableEx(TableModel model) {
      super();
      setModel(model);
    }

    /**
     * Returning the model's object for the row bypasses JTable's per-class default renderers and
     * editors.
     */
    public TableCellRenderer getCellRenderer(int row, int col) {
      return m_Model.getCellRenderer(row, col);
    }

    public TableCellEditor getCellEditor(int row, int col) {
      return m_Model.getCellEditor(row, col);
    }
  }

  final JTableEx m_Table;
  PropertyModel m_Model;
  final List<PropertyTableListener> m_Listeners;
}
