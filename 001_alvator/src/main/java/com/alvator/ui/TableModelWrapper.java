/*
 * Implements TableModel by forwarding every call, including equals, hashCode and toString, to the
 * model held in m_Parent, so the wrapper reports the parent's data and matches it in comparisons
 * and text. Each method dereferences m_Parent, which this class never assigns, so it must be set
 * before any call.
 */
package com.alvator.ui;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Simple table model wrapper class.
 * 
 */
public class TableModelWrapper implements TableModel {

    /**
     * Wrapped model; every method here reads it without a null check.
     */
    protected TableModel m_Parent;

    /** {@inheritDoc} */
    @Override
    public void addTableModelListener(TableModelListener l) {
        // Listeners go onto the parent, so events the parent fires reach them with the parent, not
        // this wrapper, as source.
        m_Parent.addTableModelListener(l);
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        return m_Parent.equals(obj);
    }

    /** {@inheritDoc} */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return m_Parent.getColumnClass(columnIndex);
    }

    /** {@inheritDoc} */
    @Override
    public int getColumnCount() {
        return m_Parent.getColumnCount();
    }

    /** {@inheritDoc} */
    @Override
    public String getColumnName(int columnIndex) {
        return m_Parent.getColumnName(columnIndex);
    }

    /** {@inheritDoc} */
    @Override
    public int getRowCount() {
        return m_Parent.getRowCount();
    }

    /** {@inheritDoc} */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return m_Parent.getValueAt(rowIndex, columnIndex);
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // Taken from the parent together with equals, so a wrapper hashes like its parent.
        return m_Parent.hashCode();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return m_Parent.isCellEditable(rowIndex, columnIndex);
    }

    /** {@inheritDoc} */
    @Override
    public void removeTableModelListener(TableModelListener l) {
        m_Parent.removeTableModelListener(l);
    }

    /** {@inheritDoc} */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        m_Parent.setValueAt(aValue, rowIndex, columnIndex);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return m_Parent.toString();
    }

}
