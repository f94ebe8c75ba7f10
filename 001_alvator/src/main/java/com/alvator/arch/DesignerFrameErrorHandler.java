package com.alvator.arch;

/**
 * Error handler backed by the DesignerFrame Logger.
 */
public class DesignerFrameErrorHandler implements IErrorHandler {

  /**
   * Constructor.
   * @param f DesignerFrame to which we route messages.
   */
  public DesignerFrameErrorHandler(ElixirFrame f) {
    // The cast fails at construction with ClassCastException if f is not a DesignerFrame, rather
    // than at the first message.
    m_ElixirFrame = (DesignerFrame) f;
  }

  /**
   * Writes a general error message.
   * @param msg error message
   */
  public void error(String msg) {
    // Every method forwards its arguments to the frame unchanged.
    m_ElixirFrame.error(msg);
  }

  /**
   * Writes a user error message.
   * @param msg error message
   */
  public void userError(String msg) {
    m_ElixirFrame.userError(msg);
  }

  /**
   * Writes a warning message.
   * @param msg error message
   */
  public void warn(String msg) {
    m_ElixirFrame.warn(msg);
  }

  /**
   * Writes an informative message.
   * @param msg error message
   */
  public void info(String msg) {
    m_ElixirFrame.info(msg);
  }
  /**
   * Writes a general error message and attaches an exception stack trace.
   * @param msg error message
   * @param t exception object
   */
  public void error(String msg, Throwable t) {
    m_ElixirFrame.error(msg, t);
  }

  /**
   * Write a progress message.
   * @param s progress message
   */
  public void setProgress(String s) {
    m_ElixirFrame.setProgress(s);
  }
  
  private DesignerFrame m_ElixirFrame;
}
