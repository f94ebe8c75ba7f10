package com.alvator.arch.repository;

import com.alvator.i18n.Bundle;
import com.alvator.repository.INotifier;

import java.awt.Component;
import java.awt.Toolkit;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

/**
 * INotifier implementation.
 *
 * @see INotifier
 */

public class SwingNotifier implements INotifier {

  /**
   * Constructor.
   *
   * @param parent the parent <code>Component</code>.
   */

  public SwingNotifier(Component parent) {
    m_Parent = parent;
  }

  /**
   * Emit a single beep sound, if possible.
   */

  public void beep() {
    Toolkit.getDefaultToolkit().beep();
  }

  /**
   * Set the total count to be used by this Notifier.
   *
   * @param total the count
   */

  public void setTotalCount(int total) {
    String title = Bundle.ARCH.getString("Paste");
    // A new monitor is made on each call; setTotalCount must be called before message or close,
    // which use it without a null check.
    m_ProgressMonitor = new ProgressMonitor(m_Parent, title, "", 0, total);
  }

  /**
   * Display message string <code>s</code> to the Notifier with
   * <code>count</code> objects processed.  The Notifier returns
   * immediately upon completion.
   *
   * @param count the count of objects so far processed
   * @param s the message to be displayed to the Notifier
   * @return true if further message can be processed, false otherwise
   */

  public boolean message(int count, String s) {
    // Once cancelled, progress updates stop and every later call returns false.
    if (!m_Cancelled) {
      m_ProgressMonitor.setProgress(count);
      m_ProgressMonitor.setNote(s);
      m_Cancelled = m_ProgressMonitor.isCanceled();
    }
    return !m_Cancelled;
  }

  /**
   * Returns true if overwrite of an existing object is acceptable.
   */

  public boolean isOverwriteOk() {
    String title = Bundle.ARCH.getString("Paste");
    String msg = Bundle.ARCH.getString("Repository.PasteWillOverwrite");
    int ret = JOptionPane.showConfirmDialog(m_Parent, msg, title,
                                            JOptionPane.YES_NO_OPTION);
    // OK_OPTION and YES_OPTION share the same value, so this checks for the Yes answer.
    return ret == JOptionPane.OK_OPTION;
  }

  /**
   * Closes the Notifier.
   */

  public void close() {
    m_ProgressMonitor.close();
  }

  private final Component m_Parent;
  private ProgressMonitor m_ProgressMonitor;
  private boolean m_Cancelled;

}
