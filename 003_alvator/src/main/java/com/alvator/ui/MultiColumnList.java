/*
 * Shows a ListModel in a JTable with a set number of columns, filled column by column, so that
 * item i lands at column i / rows and row i % rows. The inner TModel computes the row count as the
 * ceiling of list size over column count and maps each cell back to an item, leaving trailing
 * cells past the list empty. TCR passes each cell to an ordinary ListCellRenderer together with
 * the recovered list index. The selection methods convert between the selected cell and a list
 * index by the same rule. setModel has to be called before the table asks for rows, because TModel
 * reads m_ListModel on every call.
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
    //-------------------Embedded Classes-------------------------
    private class TCR implements TableCellRenderer
    {
        private ListCellRenderer m_LCR;
        private final JList m_List = new JList();

        public TCR(ListCellRenderer r)
        {
            super();
            m_LCR = r;
        }

        public Component getTableCellRendererComponent(JTable table, Object obj,
                                                       boolean isSelected, boolean hasFocus,
                                                       int row, int col)
        {
            // Recovers the list index from the cell position with the same column-major rule as
            // TModel; an empty placeholder list is passed on for the renderer's list properties.
            int idx =  col * m_TableModel.getRowCount() + row;
            return m_LCR.getListCellRendererComponent(m_List, obj, idx, isSelected, hasFocus);
        }
    }

    private class TModel extends AbstractTableModel
    {
        private static final long serialVersionUID = 1L;

        public TModel()
        {
            super();
        }

        @Override
        public int getColumnCount() { return m_ColumnCount; }

        @Override
        public int getRowCount() {
            int listsize = m_ListModel.getSize();
            int ncols = Math.max(1, m_ColumnCount);
            // Ceiling division with at least one column: 5 items in 2 columns give 5/2 + 1 = 3
            // rows, and 4 items give 2 rows.
            return listsize / ncols + (listsize % ncols == 0 ? 0 : 1);
        }

        @Override
        public Object getValueAt(int row, int column)
        {
            // With 5 items, 2 columns and 3 rows, cell (row 1, column 1) maps to 1*3+1 = 4, the
            // last item; cell (row 2, column 1) gives 5 and is shown empty.
            int idx = column * getRowCount() + row;
            if (idx >= m_ListModel.getSize())
            {
                return null;
            }

            return m_ListModel.getElementAt(idx);
        }

        @Override
        public Class<?> getColumnClass(int col)
        {
            return Object.class;
        }

        @Override
        public void fireTableStructureChanged() {
            super.fireTableStructureChanged();
        }
    }


    //-----------Static Variables-----------------
    // no var

    //-----------Member Variables-----------------
    int m_ColumnCount;
    ListModel m_ListModel;
    TModel m_TableModel;
    private JTable m_Table;

    //--------------Constructor------------------
    public MultiColumnList()
    {
        super();
        this.setLayout( new BorderLayout());
        this.setColumnCount( 2 );
        configureTable();
    }

    public MultiColumnList(int ncols)
    {
        super();
        this.setLayout( new BorderLayout());
        this.setColumnCount( ncols);
        configureTable();
    }

    //-----------Member functions-----------------
    public void setColumnCount( int ncol )
    {
        this.m_ColumnCount = ncol;
        // The null check is needed because the constructors set the count before configureTable
        // creates the model; after that, a change tells the table its column structure changed.
        if ( this.m_TableModel != null )
            m_TableModel.fireTableStructureChanged();
    }

    public void setRowHeight(int rowHeight)
    {
        m_Table.setRowHeight(rowHeight);
    }

    public int getColumnCount() { return this.m_ColumnCount;  }

    public void setModel( ListModel model ) { m_ListModel = model; }

    public int getSelectedIndex() {
        int col = m_Table.getSelectedColumn();

        // Returns -1 when no cell is selected; a selected blank trailing cell also yields -1
        // further down.
        if ( col == -1 )
        {
            return -1;
        }

        int row = m_Table.getSelectedRow();
        if ( row == -1 )
        {
            return -1;
        }

        int idx = col * m_TableModel.getRowCount() + row;

        if ( idx >= m_ListModel.getSize())
        {
            idx = -1;
        }

        return idx;
    }

    public void setSelection(Object obj)
    {
        // Linear search using equals on the argument; only the first match is selected, and when
        // nothing matches the current selection stays as it is.
        int N = m_ListModel.getSize();
        for ( int i = 0; i < N; i++)
        {
            Object elem = m_ListModel.getElementAt(i);
            if ( obj.equals(elem))
            {
                int nrows = m_TableModel.getRowCount();
                // The inverse of the cell mapping: with 3 rows, index 4 gives column 1, row 1.
                int col = i / nrows;
                int row = i % nrows;

                // With both flags false, changeSelection replaces any current selection with this
                // single cell.
                m_Table.changeSelection( row, col, false, false);
                break;
            }
        }
    }

    public Object getSelectedValue()
    {
        int idx = getSelectedIndex();
        if ( idx == -1 )
        {
            return null;
        }
        else {
            return m_ListModel.getElementAt(idx);
        }
    }

    public void setCellRenderer( ListCellRenderer lcr) {
        // Registered for Object.class, the class TModel reports for every column, so it renders
        // all cells.
        m_Table.setDefaultRenderer( Object.class, new TCR(lcr));
    }

    public void addListSelectionListener( ListSelectionListener l)
    {
        // Attaches to the table's row selection model.
        m_Table.getSelectionModel().addListSelectionListener(l);
    }

    private void configureTable()
    {
        m_Table = SwingFactory.newTable();
        // Cell selection combined with single selection lets exactly one cell, and so one list
        // item, be chosen.
        m_Table.setCellSelectionEnabled( true );
        m_Table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        m_Table.setShowGrid( false );
        m_TableModel = new TModel();
        m_Table.setModel( m_TableModel );
        add( m_Table, BorderLayout.CENTER );
    }

} // End of class MultiColumnList
