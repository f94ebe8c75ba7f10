/*
 * Wraps the Swing ViewablePasswordField as a scala-swing Component that exposes only text, enabled
 * state and document listeners, and labels its hide control from the ARCH bundle.
 */
package com.alvator.arch.ui

import scala.swing.Component
import com.alvator.i18n.Bundle.ARCH

import javax.swing.event.DocumentListener

class ViewablePasswordField2 extends Component {
  override lazy val peer = new ViewablePasswordField
  peer.setHidePasswordLabel(ARCH.getString("ViewablePasswordField.hide"))

  def setText(s: String): Unit = peer.setText(s)
  def getText(): String = peer.getText
  def setEnabled(b: Boolean): Unit = peer.setEnabled(b)
  def addDocumentListener(dl: DocumentListener): Unit = peer.addDocumentListener(dl)
}
