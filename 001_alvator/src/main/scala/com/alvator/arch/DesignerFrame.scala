/*
 * Builds the application's main window around a managed Scala frame: it sizes and centres the
 * window, sets its icon, binds Ctrl+F4, Ctrl+] and Ctrl+[ to view actions, and sends window
 * closing through a save check. On close, the pre-savers are asked first; if none vetoes, the
 * state holders save, any console manager is hidden, the frame is disposed and the closed event
 * ends the process. Repaint requests refresh the view model.
 */
package com.alvator.arch

import scala.swing.Frame
import com.alvator.ui.property.IApplyRepainter
import scala.collection.JavaConversions._
import java.awt._
import java.awt.event._
import javax.swing._

class DesignerFrame(app: IApplication) extends ElixirFrame
                                       with ElixirErrorHandler
                                       with ElixirModalHandler
                                       with ElixirCursorHandler
                                       with IApplyRepainter 
{
  object Log extends LoggingHelper

  private val m_ScalaFrame = new ManagedScalaFrame("MainFrame", app.getTitle)
  private val m_Frame: JFrame = m_ScalaFrame.getFrame
  // Closing does nothing by itself, so the listener below decides whether to dispose, and a veto
  // keeps the window open.
  m_Frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE)

  //Size the window according to the screen width and center it
  val screen = Toolkit.getDefaultToolkit.getScreenSize
  /**
   * Height is also picked from the screen width: a 1280-wide screen gives 1024x768 at x =
   * (1280-1024)/2 = 128, while exactly 1024 falls to 800x600.
   */
  val width = if (screen.width > 1024) 1024 else 800
  val height = if (screen.width > 1024) 768 else 600
  val x = (screen.width - width) / 2
  val y = (screen.height - height) / 2
  m_Frame.setBounds(x, y, width, height)

  m_Frame.setIconImage(app.getFrameIcon)

  m_Frame.addWindowListener(WL)

  // Runs during construction, so it must stay after m_Frame is assigned.
  registerAccelerators

  def getFrameProperty(name: String) = null

  def getLogger() = Log

  /**
    * applyRepaint as implemented from 'IApplyRepainter' will refresh the
    * view model.
    */
  def applyRepaint() =
  {
    val model = Elixir.get[IViewModel]
    model.refreshView
  }

  /**
    * Returns the java swing frame element.
    */
  def getFrame(): JFrame = m_Frame 

  /**
    * Returns the scala swing frame element.
    */
  def getScalaFrame(): Frame = m_ScalaFrame 

  /** This method registers the keyboard accelerators for the actions 
    * implemented as view_model actions.
    */
  protected def registerAccelerators() =
  {
    val closeView = KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.CTRL_DOWN_MASK)
    val nextView = KeyStroke.getKeyStroke(KeyEvent.VK_CLOSE_BRACKET, InputEvent.CTRL_DOWN_MASK)
    val prevView = KeyStroke.getKeyStroke(KeyEvent.VK_OPEN_BRACKET, InputEvent.CTRL_DOWN_MASK)

    val container = m_Frame.getContentPane.asInstanceOf[JComponent]
    // WHEN_IN_FOCUSED_WINDOW lets the keys fire whichever child of the window holds focus.
    val inputMap = container.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
    val actionMap = container.getActionMap

    inputMap.put(closeView, CloseViewAction.ACTION_NAME)
    actionMap.put(CloseViewAction.ACTION_NAME, new CloseViewAction)

    inputMap.put(nextView, NextViewAction.ACTION_NAME)
    actionMap.put(NextViewAction.ACTION_NAME, new NextViewAction)

    inputMap.put(prevView, PrevViewAction.ACTION_NAME)
    actionMap.put(PrevViewAction.ACTION_NAME, new PrevViewAction)
  }

  /** Returns false if any pre-saver vetoes; otherwise saves all state holders. */
  protected def saveAnyChanges() =
  {
    // find stops at the first pre-saver returning false, so later ones are not asked and no state
    // holder saves.
    val f = Elixir.getAll[IPreSaver].find (ps => ! ps.preSaveAnyChanges)
    if (f.isDefined) false
    else
    {
      Elixir.getAll[IStateHolder].foreach (_.saveAnyChanges)
      true
    }
  }

  private object WL extends WindowAdapter
  {
    override def windowClosing(ev: WindowEvent) =
    {
      if (saveAnyChanges)
      {
        Option(Elixir.get[IConsoleManager]).foreach(_.hide)
        m_Frame.dispose
      }
    }

    override def windowClosed(ev: WindowEvent) =
    {
      // Reached only after the dispose above, so the process ends only when a close was not
      // vetoed.
      System.exit(0)
    }
  }
}
