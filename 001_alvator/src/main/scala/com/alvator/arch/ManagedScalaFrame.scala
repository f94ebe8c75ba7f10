package com.alvator.arch

import java.awt.event.WindowEvent
import javax.swing.JFrame

import scala.swing.Frame

/**
 * A scala-swing frame whose bounds and state are restored when it is first shown and saved when it
 * is closed, keyed by its name through the registered IUser, as ManagedFrame does.
 */
class ManagedScalaFrame(name: String, initialTitle: String) extends Frame {

  override lazy val peer: JFrame with InterfaceMixin = new JFrame with InterfaceMixin with SuperMixin {
    override def addNotify(): Unit = {
      super.addNotify()
      Elixir.get(classOf[IUser]).loadFrameData(name, this)
    }

    override protected def processWindowEvent(e: WindowEvent): Unit = {
      // Saved before the close is handled, while the frame still has its final geometry.
      if (e.getID == WindowEvent.WINDOW_CLOSING)
        Elixir.get(classOf[IUser]).saveFrameData(name, this)
      super.processWindowEvent(e)
    }
  }

  title = initialTitle

  def getFrame(): JFrame = peer
}
