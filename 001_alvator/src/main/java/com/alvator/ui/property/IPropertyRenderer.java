/*
 * Contract for a property's cell component: init binds it to the editor and node, the two cell
 * methods return the component to draw or edit, and getCellValue gives the edited value.
 */
package com.alvator.ui.property;

import com.alvator.property.PropertyNode;

import java.awt.Component;
import java.io.Serializable;

import javax.swing.JTable;

public interface IPropertyRenderer extends Serializable
{
  void init(PropertyTableEditor ed, PropertyNode node);

  Component getTableCellRendererComponent(JTable table, Object object,
      boolean isSelected, boolean hasFocus, int row, int column);

  Component getTableCellEditorComponent(JTable table, Object object,
      boolean isSelected, int row, int column);

  Object getCellValue();
}
