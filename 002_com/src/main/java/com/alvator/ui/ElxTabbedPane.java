package com.alvator.ui;

import com.alvator.arch.IUINavigator;
import com.alvator.arch.UINavigatorPath;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//------------------------------------------------------------------------------
/**
 * A JTabbedPane that replaces an existing tab of the same title when a tab is
 * added.
 * <p>
 * 
 * The ElxTabbedPane monitors tabbed change events to determine when tab has
 * changed so as to call newly selected as having notification of current
 * status. Each tab component must also be a CurrentTab.
 * <p>
 * 
 */
public class ElxTabbedPane extends JTabbedPane 
		implements ChangeListener, CurrentTab, IUINavigator
{
	/**
	 * The tab component that is currently selected.
	 */
	protected CurrentTab m_CurrentTab;

	/**
	 * ctor
	 */
	public ElxTabbedPane()
	{
		super();
		// The pane listens to itself so that selection changes made by the user also update
		// m_CurrentTab.
		addChangeListener(this); //auto monitor available changes
	}

	/**
	 * ctor
	 */
	public ElxTabbedPane(int tabPlacement)
	{
		super(tabPlacement);
		addChangeListener(this);
	}

	/**
	 * ctor
	 */
	public ElxTabbedPane(int tabPlacement, int tabLayoutPolicy)
	{
		super(tabPlacement, tabLayoutPolicy);
		addChangeListener(this);
	}

	/**
	 * Passes the current status on to the selected tab.
	 */
	public void setCurrent(boolean b)
	{
		if (m_CurrentTab != null)
		{
			m_CurrentTab.setCurrent(b);
		}
	}

	/**
	 * Return current implementor of CurrentTab which when invoked will notify
	 * that the state is active.
	 */
	public CurrentTab getCurrentTab()
	{
		return m_CurrentTab;
	}

	/**
	 * Adds a tab, replacing any existing tab with the same title.
	 */
	public void addTab(String title, Component component)
	{
		// Titles are matched exactly, and a null title never replaces an existing tab.
		Component old = title != null ? getTab(title) : null;
		// When nothing is current and no old tab exists, both values are null, so this is true and
		// the new tab becomes current.
		boolean wasCurrent = old == m_CurrentTab;
		if (old != null)
		{
			remove(old);
		}
		// The count is read after the removal, so replacing the only tab also counts as an empty
		// pane.
		if (getTabCount() == 0)
		{
			// Every added component must implement CurrentTab, or this cast throws a
			// ClassCastException.
			m_CurrentTab = (CurrentTab) component;
			// The new tab is notified here because the selection change on insertion finds it
			// already current.
			m_CurrentTab.setCurrent(true);
		}
		// Replacing a tab moves it to the end rather than keeping its old position.
		insertTab(title, null, component, null, getTabCount());
		if (wasCurrent && getTabCount() > 1)
		{
			setSelectedComponent(component);
		}
	}

	/**
	 * Adds a tab, replacing any existing tab with the same title.
	 */
	public void addTab(String title, Icon icon, Component component, String tip)
	{
		Component old = title != null ? getTab(title) : null;
		boolean wasCurrent = old == m_CurrentTab;
		if (old != null)
		{
			remove(old);
		}
		if (getTabCount() == 0)
		{
			m_CurrentTab = (CurrentTab) component;
			m_CurrentTab.setCurrent(true);
		}
		insertTab(title, icon, component, tip, getTabCount());
		if (wasCurrent && getTabCount() > 1)
		{
			setSelectedComponent(component);
		}
	}

	/**
	 * Adds a tab, replacing any existing tab with the same title.
	 */
	public void addTab(String title, Icon icon, Component component)
	{
		Component old = title != null ? getTab(title) : null;
		boolean wasCurrent = old == m_CurrentTab;
		if (old != null)
		{
			remove(old);
		}
		if (getTabCount() == 0)
		{
			m_CurrentTab = (CurrentTab) component;
			m_CurrentTab.setCurrent(true);
		}
		insertTab(title, icon, component, null, getTabCount());
		if (wasCurrent && getTabCount() > 1)
		{
			setSelectedComponent(component);
		}
	}

	/**
	 * Selects the tab named by the next path element and passes the rest of
	 * the path on to it.
	 */
	public void showUINavigator(UINavigatorPath path)
	{
		// A path with no elements left does nothing; an unknown name also leaves the selection
		// unchanged.
		if (path.hasNext())
		{
			String name = path.next();
			Component c = getTab(name);
			if (c != null)
			{
				setSelectedComponent(c);
				if (c instanceof IUINavigator)
				{
					((IUINavigator) c).showUINavigator(path);
				}
			}
		}
	}

	public void removeAll()
	{
		// m_CurrentTab is not cleared, so it still refers to the removed tab afterwards.
		if (m_CurrentTab != null) // toss it away
		{
			m_CurrentTab.setCurrent(false);
		}
		super.removeAll();
	}

	/**
	 * Just like JTabbedPane but also updates the current tab.
	 */
	public void setSelectedIndex(int idx)
	{
		super.setSelectedIndex(idx);
		// A null event is passed; stateChanged never reads it, so the direct call and the listener
		// callback behave the same.
		stateChanged(null);
	}

	/**
	 * Just like JTabbedPane but also updates the current tab.
	 */
	public void setSelectedComponent(Component c)
	{
		super.setSelectedComponent(c);
		stateChanged(null);
	}

	/**
	 * Implement the ChangeListener may be invoked or called directly.
	 */
	public void stateChanged(ChangeEvent e)
	{
		// tabs are assumed to implement CurrentTab

		CurrentTab newTab = (CurrentTab) getSelectedComponent();
		// Compares references, so reselecting the same tab sends no notifications.
		if (m_CurrentTab != newTab)
		{
			// The old tab is told it is no longer current before the new one is told it is.
			if (m_CurrentTab != null) // toss it away
			{
				m_CurrentTab.setCurrent(false);
			}
			m_CurrentTab = newTab; // set
			if (m_CurrentTab != null)
			{
				m_CurrentTab.setCurrent(true);
			}
		}
	}

	/**
	 * Convenience function to find tab for given name. Null if none.
	 */
	private Component getTab(String name)
	{
		if (name != null)
		{
			int count = getTabCount();
			for (int i = 0; i < count; ++i)
			{
				if (name.equals(getTitleAt(i)))
				{
					return getComponentAt(i);
				}
			}
		}
		return null;
	}

	//--------------------------------------------------------------------------
	/**
	 * A label showing an icon with the text to its right.
	 */
	public static class TabLabel extends JLabel
	{
		public TabLabel(String text, Icon icon)
		{
			setText(text);
			setIcon(icon);
			setIconTextGap(5);
			setHorizontalTextPosition(JLabel.RIGHT);
		}
	}
}
//------------------------------------------------------------------------------
