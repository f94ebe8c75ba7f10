/*
 * Table that saves and loads its column layout through the IUser service under its name, with
 * static helpers that turn column widths into a comma-separated string and back; loadColumns marks
 * the table as loaded.
 */
package com.alvator.arch;

import com.alvator.ui.TableUtil;
import com.alvator.ui.table.ElxTable;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ManagedTable extends ElxTable {
    private static final long serialVersionUID = 1L;

    //Constructor

    public ManagedTable(String name) {
        m_Name = name;
    }

    /**
     * Ends any active edit, then removes the editor component even if stopCellEditing refused the
     * value.
     */
    public void disposeEditor() {
        TableCellEditor editor = getCellEditor();
        if (editor != null) {
            editor.stopCellEditing();
            removeEditor();
        }
    }

    public static void setTableString(JTable t, String s) {
        if (s != null) {
            String ss[] = s.split(",");
            TableColumnModel model = t.getColumnModel();

            // Extra widths or extra columns are ignored: "120,80" on a three-column table sets
            // only the first two.
            int count = Math.min(model.getColumnCount(), ss.length);
            for (int i = 0; i < count; ++i) {
                TableColumn col = model.getColumn(i);
                // A non-numeric entry makes parseInt throw NumberFormatException, leaving the
                // earlier columns already resized.
                int w = Integer.parseInt(ss[i]);
                col.setPreferredWidth(w);
            }
        } else { //null
            TableUtil.setBestColumnWidths(t, 5);
        }
    }

    public static String getTableString(JTable t) {
        StringBuilder sb = new StringBuilder();
        TableColumnModel model = t.getColumnModel();

        int count = model.getColumnCount();
        for (int i = 0; i < count; ++i) {
            TableColumn col = model.getColumn(i);

            // Writes actual current widths, for example 100, 50 and 75 giving "100,50,75"; a table
            // with no columns gives an empty string.
            int w = col.getWidth();
            sb.append(w);

            if (i < (count - 1)) {
                sb.append(',');
            }
        }

        return sb.toString();
    }

    //columnsLoaded

    public boolean columnsLoaded() {
        return m_Loaded;
    }

    //saveColumns
    public void saveColumns() {
        IUser user = Elixir.get(IUser.class);
        user.saveTableData(m_Name, this);
    }

    //loadColumns
    public void loadColumns() {
        IUser user = Elixir.get(IUser.class);
        user.loadTableData(m_Name, this);
        m_Loaded = true;
    }

    //data
    private String m_Name;
    private boolean m_Loaded;
}
