/*
 * Main-window contract: wait and arrow cursors, modal dialogs and wizards, its Swing and Scala
 * frames, named frame properties and a progress displayer.
 */
package com.alvator.arch;

import com.alvator.ui.wizard.IWizard;

import javax.swing.JDialog;
import javax.swing.JFrame;

import scala.swing.Frame;

public interface ElixirFrame extends IUINavigator
{

  void setWaitCursor();

  void setArrowCursor();

  void showWizard(IWizard wiz);

  void showModal(JDialog dlg);

  boolean isModalShowing();

  JFrame getFrame();

  Frame getScalaFrame();

  String getFrameProperty(String name);

  void setProgressDisplayer(IProgressDisplayer pd);

}
