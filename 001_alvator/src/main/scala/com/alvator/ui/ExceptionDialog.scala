/*
 * Logs the error, then tells the user: a LoggedException goes to LoggedExceptionDialog, and any
 * other exception gets an error box over the main frame showing the message and the exception
 * text.
 */
package com.alvator.ui

import javax.swing.JOptionPane

import com.alvator.arch.{Elixir, ElixirFrame, LoggedException, LoggingHelper}

object ExceptionDialog extends LoggingHelper {
  def show(message: String, ex: Throwable): Unit = {
    error(message, ex)
    ex match {
      case ex: LoggedException =>
        LoggedExceptionDialog.show(message, ex)
      case _ =>
        val f = Elixir.get(classOf[ElixirFrame])
        val msg = s"An error occurred: $message\n${ex.getMessage}"
        JOptionPane.showMessageDialog(f.getFrame, msg, "Error",
            JOptionPane.ERROR_MESSAGE)
    }
  }
}
