/*
 * Builds a two-pane panel of checkbox tables, one for users and one for groups, each scrolled
 * under a titled border with a narrow checkbox column. Selection is set and read as a single set
 * of names that spans both tables.
 */
package com.alvator.ui

import java.awt.GridLayout

import javax.swing.{BorderFactory, JComponent, JPanel, JScrollPane, JTable}

import com.alvator.i18n.Bundle.ARCH
import com.alvator.ui.table.ElxTable

class UsersAndGroups {

  class NameTableModel extends CheckboxTableModel {
    lazy val Columns = {
      val cols = Array("UsersAndGroups.Select", "UsersAndGroups.Name")
      cols map (ARCH.getString(_))
    }

    def setChoices(names: Set[String]): Unit =
      // Duplicates collapse through the Set, and rows sort by name through Row.compare. Every row
      // starts unselected, and no change event fires.
      rows = (names.toList map (new Row(_, false))).sorted
    def columnName(idx: Int): String = Columns(idx)
    def setNames(names: List[String]): Unit =
      // Unlike setChoices, duplicate names are kept as separate rows.
      rows = names.sorted map (s => new Row(s, false))
  }

  val panel = new JPanel(new GridLayout(1, 2))

  val usersModel = new NameTableModel
  val users = new ElxTable
  users.setModel(usersModel)
  setColWidth(users)

  val groupsModel = new NameTableModel
  val groups = new ElxTable
  groups.setModel(groupsModel)
  setColWidth(groups)

  panel.add(scroll(users, ARCH.getString("UsersAndGroups.Users")))
  panel.add(scroll(groups, ARCH.getString("UsersAndGroups.Groups")))

  def setEnabled(b: Boolean): Unit = {
    users.setEnabled(b)
    groups.setEnabled(b)
  }

  def setSelectedRows(names: Set[String]): Unit = {
    // A name present in both lists is selected in both tables.
    usersModel.setSelectedRows(names)
    groupsModel.setSelectedRows(names)
  }

  def getSelectedRows(): Set[String] =
    usersModel.getSelectedRows ++ groupsModel.getSelectedRows

  def scroll(c: JComponent, name: String): JComponent = {
    val s = new JScrollPane(c)
    s.setBorder(BorderFactory.createTitledBorder(name))
    s
  }

  def setColWidth(t: JTable): Unit = {
    val col0 = t.getColumnModel.getColumn(0)
    col0.setMinWidth(100)
    col0.setMaxWidth(100)
    col0.setPreferredWidth(100)
  }
}
