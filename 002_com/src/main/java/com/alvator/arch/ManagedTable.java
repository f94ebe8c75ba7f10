/*
 * JTable whose column widths are stored per table name through the IUser service. Static helpers
 * turn the widths into a comma-separated string and back.
 */
package com.alvator.arch;

import com.alvator.ui.TableUtil;
import com.alvator.ui.table.ElxTable;
import com.alvator.util.StrBuffer;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ManagedTable extends ElxTable
{

  private static final long serialVersionUID = 1L;
  
  public ManagedTable(String name)
  {
    m_Name = name;
  }

  public void disposeEditor()
  {
    TableCellEditor editor = getCellEditor();
    if (editor != null) {
      editor.stopCellEditing();
      removeEditor();
    }
  }

  /**
   * "120,80,200" sets preferred widths on the first three columns, and only the shorter of the
   * list and the column count is used. A non-numeric entry throws NumberFormatException. A null
   * string sizes the columns through TableUtil instead.
   */
  public static void setTableString(JTable t, String s)
  {
    if (s != null) {
      String[] ss = s.split(",");
      TableColumnModel model = t.getColumnModel();
      int count = Math.min(model.getColumnCount(), ss.length);
      for (int i=0; i<count; i++) {
        TableColumn col = model.getColumn(i);
        int w = Integer.parseInt(ss[i]);
        col.setPreferredWidth(w);
      }
    }
    else {
      TableUtil.setBestColumnWidths(t, 5);
    }
  }

  /**
   * Uses the current widths, not the preferred ones: widths 120 and 80 give "120,80", which
   * setTableString reads back.
   */
  public static String getTableString(JTable t)
  {
    StrBuffer sb = new StrBuffer();
    TableColumnModel model = t.getColumnModel();
    int count = model.getColumnCount();
    for (int i=0; i<count; i++) {
      TableColumn col = model.getColumn(i);
      sb.append(col.getWidth());
      if (i < count-1)
        sb.append(',');
    }
    String s = sb.toString();
    return s;
  }

  public boolean columnsLoaded()
  {
    return m_Loaded;
  }

  public void saveColumns()
  {
    IUser user = Elixir.get(IUser.class);
    user.saveTableData(m_Name, this);
  }

  public void loadColumns()
  {
    IUser user = Elixir.get(IUser.class);
    user.loadTableData(m_Name, this);
    // Set only after loadTableData returns, so a load that throws leaves columnsLoaded false.
    m_Loaded = true;
  }

  private String m_Name;
  
  private boolean m_Loaded;

}
