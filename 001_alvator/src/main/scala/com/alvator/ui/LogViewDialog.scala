/*
 * Reads a LoggedException's log file from the registered Repository and shows it read-only in a
 * modal, scrollable dialog over the parent's window.
 */
package com.alvator.ui

import java.awt.{BorderLayout, Dimension}
import javax.swing.{JComponent, JDialog, JScrollPane, JTextArea, SwingUtilities}

import scala.io.Source

import com.alvator.arch.{Elixir, LoggedException}
import com.alvator.v2.repository.Repository

/** Shows the job log of a logged error, read from the repository, in a modal dialog. */
object LogViewDialog {
  def show(parent: JComponent, title: String, ex: LoggedException): Unit = {
    val text = Elixir.get(classOf[Repository]).getFile(ex.logFile) match {
      case Some(fo) =>
        val src = Source.fromInputStream(fo.getInputStream, "UTF-8")
        // The source is closed even when reading fails.
        try src.mkString finally src.close()
      // A log file the repository lacks shows as an empty dialog.
      case None => ""
    }
    val area = new JTextArea(text)
    area.setEditable(false)
    val dlg = new JDialog(SwingUtilities.getWindowAncestor(parent), title)
    dlg.setModal(true)
    dlg.getContentPane.add(new JScrollPane(area), BorderLayout.CENTER)
    dlg.setSize(new Dimension(600, 400))
    dlg.setLocationRelativeTo(parent)
    // Because the dialog is modal, this call blocks until the user closes it.
    dlg.setVisible(true)
  }
}
