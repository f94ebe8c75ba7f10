/*
 * A wizard page that hosts ITabComponent panels in a tabbed pane and passes visibility and tab
 * switches on to whichever tab is current. setWizard builds the tabbed pane inside m_Component, so
 * it must run before addTab, removeAllTab or selectTab. m_Map leads from each tab's Swing
 * component back to its ITabComponent, which lets stateChanged call exited on the old tab, then
 * entered on the new one, then push its message up to the wizard container.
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

    /**
     * {@inheritDoc }
     */
    @Override
    public void setWizard(IWizard wizard)
    {
        super.setWizard(wizard);
        m_Component.setLayout(new BorderLayout());
        m_Component.
            setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        m_Tabs = new JTabbedPane();
        // The listener is attached before any tab exists, so the selection event fired when the
        // first tab is added makes that tab current through stateChanged.
        m_Tabs.addChangeListener(this);
        m_Component.add(m_Tabs);
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void setReadOnly(boolean b)
    {
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        if (visible) {
            // Showing or hiding the page gives the current tab the same entered and exited calls
            // it gets when tabs are switched.
            if (m_Current != null) {
                m_Current.entered();
            }
        } else {
            if (m_Current != null) {
                m_Current.exited();
            }
        }
    }

    public void addTab(ITabComponent c)
    {
        JComponent component = c.getComponent();
        // The key must be the very component handed to the tabbed pane, because stateChanged looks
        // tabs up by getSelectedComponent.
        m_Map.put(component, c);
        m_Tabs.addTab(c.getName(), component);
    }

    public void removeAllTab()
    {
        // The map is cleared first, so any selection change fired while tabs are removed looks up
        // null, and the old current tab is exited and dropped.
        m_Map.clear();
        m_Tabs.removeAll();
    }

    public void selectTab(ITabComponent c)
    {
        m_Tabs.setSelectedComponent(c.getComponent());
    }

    public boolean performFinish()
    {
        // HashMap iteration gives no fixed order across tabs, and the result is true whatever the
        // tabs do.
        for (ITabComponent c : m_Map.values()) {
            c.performFinish();
        }
        return true;
    }

    public boolean performCancel()
    {
        return true;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void stateChanged(ChangeEvent ev)
    {
        ITabComponent newOne = m_Map.get(m_Tabs.getSelectedComponent());
        // The comparison is by identity, so re-selecting the current tab does nothing; with no
        // tabs left, newOne is null.
        if (newOne != m_Current) {
            if (m_Current != null) {
                m_Current.exited();
            }
            m_Current = newOne;
            updateMessage();
        }
    }

    public void updateMessage()
    {
        if (m_Current != null) {
            // entered runs on every call, so an outside call to updateMessage re-enters the
            // current tab.
            m_Current.entered();
            setMessage(m_Current.getMessage());
            IWizardContainer c = m_Wizard.getContainer();
            if (c != null) {
                c.updateMessage();
            }
        }
    }

    protected Map<Component, ITabComponent> m_Map =
        new HashMap<Component, ITabComponent>();
    protected JTabbedPane m_Tabs;
    protected ITabComponent m_Current;
}
