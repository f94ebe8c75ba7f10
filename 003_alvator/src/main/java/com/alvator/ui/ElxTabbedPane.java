/*
 * Tab pane that keeps its selected child flagged as the current tab. Each selection change runs
 * stateChanged, whether it comes from the selection model's events or from the overridden select
 * methods. stateChanged clears the flag on the old CurrentTab and sets it on the new one. Adding a
 * tab under a title that already exists replaces that tab, and the replacement is selected if the
 * old tab was current. showUINavigator follows a path of tab titles down through nested
 * navigators. Children must implement CurrentTab, because they are cast to it.
 */
package com.alvator.ui;

import com.alvator.arch.IUINavigator;
import com.alvator.arch.UINavigatorPath;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ElxTabbedPane extends JTabbedPane implements ChangeListener, CurrentTab, IUINavigator
{
  /**
   * The tab last flagged as current; null before any tab is added and whenever nothing is
   * selected.
   */
  protected CurrentTab m_CurrentTab;
  


  /**
   * Each constructor registers the pane as its own change listener, so tab clicks reach
   * stateChanged.
   */
  public ElxTabbedPane() { addChangeListener(this); }
  
  public ElxTabbedPane(int tabPlacement) {
    super(tabPlacement);
    addChangeListener(this);
  }
  
  public ElxTabbedPane(int tabPlacement, int tabLayoutPolicy) {
    super(tabPlacement, tabLayoutPolicy);
    addChangeListener(this);
  }
  



  public void setCurrent(boolean bCurrent)
  {
    if (m_CurrentTab != null) {
      m_CurrentTab.setCurrent(bCurrent);
    }
  }
  

  public CurrentTab getCurrentTab() { return m_CurrentTab; }
  
  /**
   * Example: on an empty pane, oldTab and m_CurrentTab are both null, so bCurrent is true. The
   * component becomes current before insertion and is then selected. A repeated title removes the
   * old tab and appends the new one at the end.
   */
  public void addTab(String sTitle, Component component) {
    Component oldTab = sTitle != null ? getTab(sTitle) : null;
    boolean bCurrent = oldTab == m_CurrentTab;
    if (oldTab != null) {
      remove(oldTab);
    }
    
    if (getTabCount() == 0) {
      m_CurrentTab = ((CurrentTab)component);
      m_CurrentTab.setCurrent(true);
    }
    
    insertTab(sTitle, null, component, null, getTabCount());
    if (bCurrent) {
      setSelectedComponent(component);
    }
  }
  
  public void addTab(String sTitle, Icon icon, Component component, String sTip)
  {
    Component oldTab = sTitle != null ? getTab(sTitle) : null;
    boolean bCurrent = oldTab == m_CurrentTab;
    if (oldTab != null) {
      remove(oldTab);
    }
    
    if (getTabCount() == 0) {
      m_CurrentTab = ((CurrentTab)component);
      m_CurrentTab.setCurrent(true);
    }
    
    insertTab(sTitle, icon, component, sTip, getTabCount());
    if (bCurrent) {
      setSelectedComponent(component);
    }
  }
  
  public void addTab(String sTitle, Icon icon, Component component)
  {
    Component oldTab = sTitle != null ? getTab(sTitle) : null;
    boolean bCurrent = oldTab == m_CurrentTab;
    if (oldTab != null) {
      remove(oldTab);
    }
    
    if (getTabCount() == 0) {
      m_CurrentTab = ((CurrentTab)component);
      m_CurrentTab.setCurrent(true);
    }
    
    insertTab(sTitle, icon, component, null, getTabCount());
    if (bCurrent) {
      setSelectedComponent(component);
    }
  }
  
  public void showUINavigator(UINavigatorPath path)
  {
    // Consumes one title per level; an unknown title stops the walk without changing the
    // selection.
    if (path.hasNext()) {
      Component component = getTab(path.next());
      if (component != null) {
        setSelectedComponent(component);
        if ((component instanceof IUINavigator)) {
          ((IUINavigator)component).showUINavigator(path);
        }
      }
    }
  }
  
  public void removeAll()
  {
    if (m_CurrentTab != null) {
      m_CurrentTab.setCurrent(false);
    }
    super.removeAll();
  }
  
  public void setSelectedIndex(int iIndex)
  {
    // stateChanged is also called directly, because the model fires no event when the selection
    // stays the same; the comparison in stateChanged makes a repeated call harmless.
    super.setSelectedIndex(iIndex);
    stateChanged(null);
  }
  
  public void setSelectedComponent(Component component)
  {
    super.setSelectedComponent(component);
    stateChanged(null);
  }
  



  public void stateChanged(ChangeEvent event)
  {
    CurrentTab newCurrentTab = (CurrentTab)getSelectedComponent();
    if (m_CurrentTab != newCurrentTab) {
      if (m_CurrentTab != null) {
        m_CurrentTab.setCurrent(false);
      }
      m_CurrentTab = newCurrentTab;
      if (m_CurrentTab != null) {
        m_CurrentTab.setCurrent(true);
      }
    }
  }
  
  /**
   * Linear scan that returns the component of the first tab with an equal title, or null.
   */
  private Component getTab(String sTitle) {
    if (sTitle == null) {
      return null;
    }
    int iLength = getTabCount();
    for (int i = 0; i < iLength; i++) {
      if (sTitle.equals(getTitleAt(i))) {
        return getComponentAt(i);
      }
    }
    return null;
  }
}
