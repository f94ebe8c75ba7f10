/*
 * Forwards every TableModel method, plus equals, hashCode and toString, to a parent model.
 * Subclasses can override single methods and keep the rest of the parent's behaviour.
 */
package com.alvator.ui;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class TableModelWrapper implements TableModel {

    /**
     * This class never assigns the parent. A subclass must set it before any method is called,
     * since every method dereferences it.
     */
    protected TableModel m_Parent;

    /**
     * Listeners are registered on the parent, so change events fired by the parent carry the
     * parent as their source, not this wrapper.
     */
    @Override
    public void addTableModelListener(TableModelListener l) {
        m_Parent.addTableModelListener(l);
    }

    /**
     * Equality and hash code follow the parent's, so in a hash set the wrapper behaves like its
     * parent.
     */
    @Override
    public boolean equals(Object obj) {
        return m_Parent.equals(obj);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return m_Parent.getColumnClass(columnIndex);
    }

    @Override
    public int getColumnCount() {
        return m_Parent.getColumnCount();
    }

    @Override
    public String getColumnName(int columnIndex) {
        return m_Parent.getColumnName(columnIndex);
    }

    @Override
    public int getRowCount() {
        return m_Parent.getRowCount();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return m_Parent.getValueAt(rowIndex, columnIndex);
    }

    @Override
    public int hashCode() {
        return m_Parent.hashCode();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return m_Parent.isCellEditable(rowIndex, columnIndex);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        m_Parent.removeTableModelListener(l);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Writes go straight to the parent, so the parent fires any change events and other users
        // of that model see the new value.
        m_Parent.setValueAt(aValue, rowIndex, columnIndex);
    }

    @Override
    public String toString() {
        return m_Parent.toString();
    }

}
