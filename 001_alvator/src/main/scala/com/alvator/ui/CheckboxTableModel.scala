/*
 * Abstract two-column table model of named checkboxes, where column 0 holds an editable Boolean
 * and column 1 the read-only name. Subclasses fill the rows and supply headers, and the bulk
 * selection methods refresh the whole table.
 */
package com.alvator.ui

import javax.swing.table.AbstractTableModel

abstract class CheckboxTableModel extends AbstractTableModel {
  protected var rows: List[Row] = List.empty[Row]

  class Row(val name: String, var selected: Boolean) extends Ordered[Row] {
    def compare(other: Row): Int = name.compareTo(other.name)
  }

  def columnName(idx: Int): String
  def getColumnCount(): Int = 2
  override def getColumnName(idx: Int): String = columnName(idx)

  override def getColumnClass(idx: Int): Class[_] =
    if (idx == 1) classOf[String] else classOf[java.lang.Boolean]

  def getRowCount(): Int = rows.size
  def getValueAt(row: Int, col: Int): Object = {
    val r = rows(row)
    // Column 1 returns the name, and any other index returns the selection as a boxed Boolean.
    if (col == 1) r.name else java.lang.Boolean.valueOf(r.selected)
  }

  override def isCellEditable(row: Int, col: Int): Boolean = col == 0

  override def setValueAt(obj: Object, row: Int, col: Int): Unit = {
    val r = rows(row)
    // Only a Boolean true selects the row, and any other value, null included, clears it. The
    // column index is ignored because only column 0 is editable.
    r.selected = obj == true
  }

  def setSelectedRows(names: Set[String]): Unit = {
    rows.foreach { f => f.selected = names.contains(f.name) }
    fireTableDataChanged()
  }

  def getSelectedRows(): Set[String] =
    rows.filter(_.selected).map(_.name).toSet

  def selectAll(): Unit = {
    rows.foreach(_.selected = true)
    fireTableDataChanged()
  }

  def selectNone(): Unit = {
    rows.foreach(_.selected = false)
    fireTableDataChanged()
  }

}
