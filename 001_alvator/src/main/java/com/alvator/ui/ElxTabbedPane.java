package com.alvator.ui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * An extension to JTabbedPane which
 * handles CurrentTabs.
 */
public class ElxTabbedPane extends JTabbedPane
		implements ChangeListener, CurrentTab
{
	public ElxTabbedPane()
	{
		addChangeListener(this);
	}
	
	public ElxTabbedPane(int tabPlacement)
	{
		super(tabPlacement);
		addChangeListener(this);
	}
	
	public ElxTabbedPane(int tabPlacement, int tabLayoutPolicy)
	{
		super(tabPlacement, tabLayoutPolicy);
		addChangeListener(this);
	}
	
	/**
	 * Forward the call to the current tab.
	 * @see com.alvator.ui.CurrentTab#setCurrent(boolean)
	 */
	public void setCurrent(boolean b)
	{
		if (m_CurrentTab != null)
		{
			m_CurrentTab.setCurrent(b);
		}
	}
	
	public CurrentTab getCurrentTab()
	{
		return m_CurrentTab;
	}
	
	//
	// Override the addTab methods.
	//
	
	@Override
	public void addTab(String title, Component component)
	{
	    // Remove the tab first
	    Component old = title==null? null : getTab(title);
	    boolean wasCurrent = (old == m_CurrentTab);
	    // A tab with the same title is replaced instead of duplicated. If it was current, the new
	    // component takes over that role.
	    if (old != null) remove(old);
	    // Add to current if required
	    if (wasCurrent || getTabCount() == 0)
	    {
	    	// Every component added must implement CurrentTab. Otherwise this cast and the one in
	    	// stateChanged throw.
	    	if (m_CurrentTab != null && m_CurrentTab != component) m_CurrentTab.setCurrent(false);
	    	m_CurrentTab = (CurrentTab)component;
		// Every overload calls setCurrent(true) at once.
		m_CurrentTab.setCurrent(true);
	    }
	    insertTab(title, null, component, null, getTabCount());
	    if (wasCurrent && old != null) setSelectedComponent(component);
	}
	
	@Override
	public void addTab(String title, Icon icon, Component component, String tip)
	{
	    // Remove the tab first
	    Component old = title==null? null : getTab(title);
	    boolean wasCurrent = (old == m_CurrentTab);
	    if (old != null) remove(old);
	    // Set the current tab if nothing else works
	    if (wasCurrent || getTabCount() == 0)
	    {
	    	if (m_CurrentTab != null && m_CurrentTab != component) m_CurrentTab.setCurrent(false);
	    	m_CurrentTab = (CurrentTab)component;
	    	m_CurrentTab.setCurrent(true);
	    }
	    insertTab(title, icon, component, tip, getTabCount());
	    if (wasCurrent && old != null) setSelectedComponent(component);
	}
	
	@Override
	public void addTab(String title, Icon icon, Component component)
	{
	    // Remove the tab first
	    Component old = title==null? null : getTab(title);
	    boolean wasCurrent = (old == m_CurrentTab);
	    if (old != null) remove(old);
	    // Set the current tab if nothing else works
	    if (wasCurrent || getTabCount() == 0)
	    {
	    	if (m_CurrentTab != null && m_CurrentTab != component) m_CurrentTab.setCurrent(false);
	    	m_CurrentTab = (CurrentTab)component;
	    	m_CurrentTab.setCurrent(true);
	    }
	    insertTab(title, icon, component, null, getTabCount());
	    if (wasCurrent && old != null) setSelectedComponent(component);
	}
	
	@Override
	public void removeAll()
	{
		// Only the current tab is told it is no longer current. m_CurrentTab keeps pointing at it
		// until the next stateChanged.
		if (m_CurrentTab != null) m_CurrentTab.setCurrent(false);
		super.removeAll();
	}
	
	/**
	 * Set the current tab index and generate
	 * a stateChanged(null) if successful.
	 * @see javax.swing.JTabbedPane#setSelectedIndex(int)
	 */
	@Override
	public void setSelectedIndex(int idx)
	{
		super.setSelectedIndex(idx);
		// The listener fires as well, but the identity check in stateChanged makes a second call
		// harmless.
		stateChanged(null);
	}
	
	/**
	 * Set the current tab component and generate
	 * a stateChanged(null) if successful.
	 * @see javax.swing.JTabbedPane#setSelectedComponent(Component)
	 */
	@Override
	public void setSelectedComponent(Component c)
	{
		super.setSelectedComponent(c);
		stateChanged(null);
	}
	
	//
	// Interface ChangeListener
	//
	@Override
	public void stateChanged(ChangeEvent e)
	{
		// With no tabs the selected component is null, so m_CurrentTab becomes null and no tab is
		// notified.
		CurrentTab newTab = (CurrentTab)getSelectedComponent();
		if (m_CurrentTab != newTab)
		{
			if (m_CurrentTab != null) m_CurrentTab.setCurrent(false);
			m_CurrentTab = newTab;
			if (m_CurrentTab != null) m_CurrentTab.setCurrent(true);
		}
	}
	
	/**
     * Returns the component with the specified title, if found.
     * Returns null if the name is null.
     * @param name
     * @return
     */
    private Component getTab(String name)
    {
    	if (name == null) return null;
    	int count = getTabCount();
    	for (int i = 0; i < count; i++)
    	{
    		if (name.equals(getTitleAt(i)))
    		{
    			return getComponentAt(i);
    		}
    	}
    	return null;
    }
    
	public static class TabLabel extends JLabel
	{
		public TabLabel(String text, Icon icon)
		{
			setText(text);
			setIcon(icon);
			setIconTextGap(5);
			setHorizontalTextPosition(SwingConstants.RIGHT);
		}
	}
	
	protected CurrentTab m_CurrentTab;
}
