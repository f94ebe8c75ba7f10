/*
 * Wizard page that shows ITabComponent tabs in a JTabbedPane and tracks the selected tab. The
 * selected tab is told when it is entered or exited, and its message is copied to the page and the
 * wizard container. The tab pane is created in setWizard, so setWizard must run before addTab,
 * removeAllTab or selectTab. A map from each tab's Swing component back to its ITabComponent lets
 * the change listener find the selected tab, and finishing asks every mapped tab to finish.
 */
package com.alvator.arch.wizard;

import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabbedWizardPage extends WizardPage implements ChangeListener
{
    public TabbedWizardPage(String name, String next)
    {
        super(name, next);
    }

    @Override
    public void setWizard(IWizard wizard)
    {
        super.setWizard(wizard);
        m_Component.setLayout(new BorderLayout());
        m_Component.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        // The tab pane is created here rather than in the constructor. Any earlier call that uses
        // m_Tabs would find it null.
        m_Tabs = new JTabbedPane();
        m_Tabs.addChangeListener(this);
        m_Component.add(m_Tabs);
    }

    /**
     * Read-only mode is not supported; does nothing.
     *
     * @param state boolean
     */
    public void setReadOnly(boolean state)
    {
    }

    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        // Page visibility is passed on to the current tab: it is entered when the page is shown
        // and exited when it is hidden.
        if (visible)
        {
            if (m_Current != null)
            {
                m_Current.entered();
            }
        }
        else
        {
            if (m_Current != null)
            {
                m_Current.exited();
            }
        }
    }

    /**
     * Add a tab to the wizard page.
     *
     * @param c the tab component
     */
    public void addTab(ITabComponent c)
    {
        JComponent component = c.getComponent();
        // Keyed by the Swing component, so stateChanged can map the tab pane's selection back to
        // its ITabComponent. Adding a tab whose component is already mapped replaces that entry.
        m_Map.put(component, c);
        m_Tabs.addTab(c.getName(), component);
    }

    /**
     * Remove all the tabs from the wizard page.
     */
    public void removeAllTab()
    {
        m_Map.clear();
        m_Tabs.removeAll();
    }

    public void selectTab(ITabComponent c)
    {
        m_Tabs.setSelectedComponent(c.getComponent());
    }

    /**
     * Save and cleanup.
     */
    public boolean performFinish()
    {
        // Iterates in HashMap order, not tab order. Each tab's own result is ignored, and the page
        // always reports success.
        for (ITabComponent c : m_Map.values())
        {
            c.performFinish();
        }
        return true;
    }

    /**
     * Cleanup.
     */
    public boolean performCancel()
    {
        // No cleanup yet
        return true;
    }

    public void stateChanged(ChangeEvent ev)
    {
        // With no tabs, the selected component is null, and the HashMap lookup gives null, so
        // m_Current becomes null.
        ITabComponent newOne = m_Map.get(m_Tabs.getSelectedComponent());
        if (newOne != m_Current)
        {
            if (m_Current != null)
            {
                m_Current.exited();
            }
            m_Current = newOne;
            // updateMessage also calls entered() on the new tab. Switching therefore exits the old
            // tab and then enters the new one.
            updateMessage();
        }
    }

    public void updateMessage()
    {
        if (m_Current != null)
        {
            m_Current.entered();
            setMessage(m_Current.getMessage());
            // m_Wizard is inherited; the container may be null, and then only the page message is
            // updated.
            IWizardContainer c = m_Wizard.getContainer();
            if (c != null)
            {
                c.updateMessage();
            }
        }
    }

    protected JTabbedPane m_Tabs;
    protected ITabComponent m_Current;
    protected Map<Component, ITabComponent> m_Map = new HashMap<>();
}
