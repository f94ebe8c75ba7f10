package com.alvator.ui.table;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

/**
 * Base class for table model that loads its column names from a resource
 * bundle.
 */
public abstract class ElxTableModel extends AbstractTableModel {

  /**
   * Each entry in cols is a bundle key, not a display name; a missing key makes getString throw
   * MissingResourceException. Column order follows the array.
   */
  public ElxTableModel(ResourceBundle rb, String cols[]) {
    for (String col : cols) {
      m_Columns.add(rb.getString(col));
    }
  }

  @Override
  public int getColumnCount() {
    return m_Columns.size();
  }

  @Override
  public String getColumnName(int column) {
    return m_Columns.get(column);
  }

  protected final List<String> m_Columns = new ArrayList<String>();
}
