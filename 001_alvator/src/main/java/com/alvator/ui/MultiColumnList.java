/*
 * Shows a ListModel as a grid in a JTable, filling it column by column. Item i sits at row i mod
 * rows and column i / rows, where rows is the item count divided by the column count, rounded up.
 * The inner table model reads cells straight from the list model. The selection and renderer code
 * translates between table cells and list indices with the same formula. setModel must be called
 * before the table asks for rows, since the row count reads the list model.
 */
package com.alvator.ui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class MultiColumnList extends JPanel
{
	public MultiColumnList()
	{
		setLayout(new BorderLayout());

		// The table model does not exist yet here, so no structure event is fired; the table picks
		// up the count when it is created below.
		setColumnCount(2);

		configureTable();
	}

	public MultiColumnList(int cols)
	{
		setLayout(new BorderLayout());

		setColumnCount(cols);

		configureTable();
	}

	public void setColumnCount(int cols)
	{
		// The row count divides by this value, so it must be at least 1.
		m_ColumnCount = cols;

		if(m_TableModel != null)
			m_TableModel.fireTableStructureChanged();
	}

	public void setRowHeight(int height)
	{
		m_Table.setRowHeight(height);
	}

	public int getColumnCount()
	{
		return m_ColumnCount;
	}

	public void setModel(ListModel model)
	{
		m_ListModel = model;
	}

	public int getSelectedIndex()
	{
		int col = m_Table.getSelectedColumn();
		if(col == -1)
			return -1;

		int row = m_Table.getSelectedRow();
		if(row == -1)
			return -1;

		// For example, 7 items in 2 columns give 4 rows: cell (row 2, column 1) maps to 6, while
		// cell (3, 1) maps to 7, which is past the end, so that empty cell reports no selection.
		int idx = col * m_TableModel.getRowCount() + row;

		if(idx >= m_ListModel.getSize())
			idx = -1;

		return idx;
	}

	public void setSelection(Object obj)
	{
		// Selects the first element equal to obj, compared with obj's equals; if none matches, the
		// selection is left as it was.
		for(int i = 0, sz = m_ListModel.getSize(); i < sz; i++)
		{
			if(obj.equals(m_ListModel.getElementAt(i)))
			{
				int rows = m_TableModel.getRowCount();

				int col = i / rows;

				int row = i % rows;

				m_Table.changeSelection(row, col, false, false);

				break;
			}
		}
	}

	public Object getSelectedValue()
	{
		int idx = getSelectedIndex();
		if(idx == -1)
			return null;

		return m_ListModel.getElementAt(idx);
	}

	public void setCellRenderer(ListCellRenderer r)
	{
		// The list renderer is wrapped so every table cell is drawn as a list cell would be.
		m_Table.setDefaultRenderer(Object.class, new TCR(r));
	}

	public void addListSelectionListener(ListSelectionListener lsl)
	{
		m_Table.getSelectionModel().addListSelectionListener(lsl);
	}

	private void configureTable()
	{
		m_Table = SwingFactory.newTable();

		// Cell selection with single selection mode lets exactly one cell, and so one item, be
		// picked at a time.
		m_Table.setCellSelectionEnabled(true);
		m_Table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		m_Table.setShowGrid(false);
		m_TableModel = new TModel();
		m_Table.setModel(m_TableModel);

		add(m_Table, BorderLayout.CENTER);
	}

	private class TCR implements TableCellRenderer
	{
		private ListCellRenderer m_LCR;
		// an empty list, passed to the renderer for its list properties (orientation, font, colours)
		private final JList m_List = new JList();

		public TCR(ListCellRenderer lcr)
		{
			m_LCR = lcr;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// list index of the cell, laid out column by column
			int idx = column * m_TableModel.getRowCount() + row;
			return m_LCR.getListCellRendererComponent(m_List, value, idx, isSelected, hasFocus);
		}
	}

	private class TModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;

		public int getColumnCount()
		{
			return m_ColumnCount;
		}

		public int getRowCount()
		{
			int sz = m_ListModel.getSize();

			// This is sz divided by the column count, rounded up, e.g. 7 items in two columns give
			// 4 rows.
			return (sz + m_ColumnCount - 1) / m_ColumnCount;
		}

		public Object getValueAt(int rowIndex, int columnIndex)
		{
			int idx = columnIndex * getRowCount() + rowIndex;

			// The last column can have empty cells; those show as null.
			if(idx >= m_ListModel.getSize())
				return null;

			return m_ListModel.getElementAt(idx);
		}

		public Class<?> getColumnClass(int idx)
		{
			return Object.class;
		}
	}

	int m_ColumnCount;

	ListModel m_ListModel;

	TModel m_TableModel;

	private JTable m_Table;
}
