/*
 * One listener object that can be registered on text documents, item sources, list selections,
 * change sources, property sources, table models and actions, so a single instance can watch every
 * field of a wizard page. Every callback ignores its event and calls update(), which asks the
 * wizard's current container to recompute its button states. A flag turns this off; while it is
 * off, events are dropped. Nothing happens if the wizard has no container yet.
 */
package com.alvator.ui.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class FieldWatcher implements DocumentListener, ItemListener, ListSelectionListener, ChangeListener,
        PropertyChangeListener, TableModelListener, ActionListener {
    /** The wizard we report updates to. */
    protected IWizard m_Wizard;

    /** Should we call updateButtons on the wizard's container on an event? */
    protected boolean m_Enabled;

    /** Constructor for FieldWatcher. */
    public FieldWatcher(IWizard wizard) {
        // Starts enabled, so the first edit already refreshes the buttons.
        this(wizard, true);
    }

    /** Constructor for FieldWatcher. */
    public FieldWatcher(IWizard wizard, boolean enabled) {
        m_Wizard = wizard;
        m_Enabled = enabled;
    }

    /** @see DocumentListener#changedUpdate(DocumentEvent) */
    public void changedUpdate(DocumentEvent e) {
        // The event details are never read, so any insert, remove, toggle or selection change
        // leads to a full button recalculation.
        update();
    }

    /** @see DocumentListener#insertUpdate(DocumentEvent) */
    public void insertUpdate(DocumentEvent e) {
        update();
    }

    /** @see DocumentListener#removeUpdate(DocumentEvent) */
    public void removeUpdate(DocumentEvent e) {
        update();
    }

    /** @see ItemListener#itemStateChanged(ItemEvent) */
    public void itemStateChanged(ItemEvent e) {
        update();
    }

    /** @see ListSelectionListener#valueChanged(ListSelectionEvent) */
    public void valueChanged(ListSelectionEvent e) {
        update();
    }

    /** @see ChangeListener#stateChanged(ChangeEvent) */
    public void stateChanged(ChangeEvent e) {
        update();
    }

    /** @see PropertyChangeListener#propertyChange(PropertyChangeEvent) */
    public void propertyChange(PropertyChangeEvent e) {
        update();
    }

    /** @see TableModelListener#tableChanged(TableModelEvent) */
    public void tableChanged(TableModelEvent e) {
        update();
    }

    /** @see ActionListener#actionPerformed(ActionEvent) */
    public void actionPerformed(ActionEvent e) {
        update();
    }

    public void setEnabled(boolean enabled) {
        // Events that arrive while disabled are not replayed when the flag is turned back on.
        m_Enabled = enabled;
    }

    public boolean isEnabled() {
        return m_Enabled;
    }

    protected void update() {
        if (m_Enabled) {
            // The container is looked up on each event rather than cached, so this follows
            // whatever setContainer last stored; it is null before a WizardDialog has been built
            // for the wizard.
            IWizardContainer container = m_Wizard.getContainer();
            if (container != null) {
                // For WizardDialog this re-evaluates Previous, Next and Finish against the page
                // currently shown.
                container.updateButtons();
            }
        }
    }

}
