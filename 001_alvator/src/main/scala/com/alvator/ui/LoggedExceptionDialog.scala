/*
 * Reports a LoggedException by looking up its log file in the Repository. With no file, a plain
 * error box appears; otherwise a yes/no prompt offers the log. show opens the file through the
 * view model, and showModal opens it through LogViewDialog. Every prompt is owned by the main
 * ElixirFrame.
 */
package com.alvator.ui

import javax.swing.JComponent
import javax.swing.JOptionPane

import com.alvator.arch.{Elixir, ElixirFrame, IViewModel, LoggedException}
import com.alvator.v2.repository.Repository

object LoggedExceptionDialog {
  def show(message: String, ex: LoggedException): Unit = {
    val f = Elixir.get(classOf[ElixirFrame])
    val r = Elixir.get(classOf[Repository])
    // None means the repository holds no file for ex.logFile, so there is no log to offer.
    r.getFile(ex.logFile) match {
      case None =>
        val msg = s"An error occurred: $message\n" +
            "No job log is available"
        JOptionPane.showMessageDialog(f.getFrame, msg, "Logged Error",
            JOptionPane.ERROR_MESSAGE)
      case Some(fo) =>
        val msg = s"An error occurred: $message\n" +
            "Do you want to review the job log?"
        val ret = JOptionPane.showConfirmDialog(f.getFrame, msg,
            "Logged Error", JOptionPane.YES_NO_OPTION)
        if (ret == JOptionPane.YES_OPTION) {
          val vm = Elixir.get(classOf[IViewModel])
          vm.openFile(fo)
        }
    }
  }

  /**
   * Same flow as show, but a yes answer passes parent, title and the exception to LogViewDialog
   * instead of opening the file.
   */
  def showModal(parent: JComponent, title: String, message: String,
      ex: LoggedException): Unit = {
    val f = Elixir.get(classOf[ElixirFrame])
    val r = Elixir.get(classOf[Repository])
    r.getFile(ex.logFile) match {
      case None =>
        val msg = s"An error occurred: $message\n" +
            "No job log is available"
        JOptionPane.showMessageDialog(f.getFrame, msg, "Logged Error",
            JOptionPane.ERROR_MESSAGE)
      case Some(fo) =>
        val msg = s"An error occurred: $message\n" +
            "Do you want to review the job log?"
        val ret = JOptionPane.showConfirmDialog(f.getFrame, msg,
            "Logged Error", JOptionPane.YES_NO_OPTION)
        if (ret == JOptionPane.YES_OPTION) {
          LogViewDialog.show(parent, title, ex)
        }
    }
  }
}
