/*
 * Defers a focus request until a window opens: setFocus attaches a listener to the window, and
 * windowOpened then asks the given component for focus.
 */
package com.alvator.ui;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class FocusInit
  extends WindowAdapter
{
  Window m_Window;
  Component m_Component;
  
  public static void setFocus(Window window, Component component)
  {
    new FocusInit(window, component);
  }
  
  private FocusInit(Window window, Component component) {
    m_Window = window;
    m_Component = component;
    m_Window.addWindowListener(this);
  }
  
  public void windowOpened(WindowEvent event)
  {
    m_Component.requestFocus();
  }
}
