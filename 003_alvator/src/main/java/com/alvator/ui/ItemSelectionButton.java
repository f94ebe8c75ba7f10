/*
 * A JLabel that behaves as a toggle button: a mouse press flips the selected state, recolours the
 * label from the look and feel's table colours and then sends an ActionEvent with command
 * "clicked" to each registered listener. Setting the state through setSelected recolours the same
 * way but notifies no one. Mouse events reach processMouseEvent because the constructor enables
 * them, and disableEvents or setEnabled(false) clears that mask again.
 */
package com.alvator.ui;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

/**
 * A lightweight component used to display selectable items. It works like a
 * normal <code>JButton</code> but toggles between selected and non-selected,
 * however, no relief is shown between the transitions. The color of the item
 * is set according to whether its <code>selected</code> property is
 * <code>true</code> or <code>false</code>.
 */
public class ItemSelectionButton extends JLabel {

    /**
     * Starts false, so the stateChanged call in the constructor applies the non-selected colours.
     */
    private boolean m_Selected;
    private List<ActionListener> m_Listeners = new ArrayList<>();

    public ItemSelectionButton(String text) {
        this();
        setText(text);
    }

    public ItemSelectionButton() {
        setOpaque(true);
        setBorder(BorderFactory.createCompoundBorder
                (BorderFactory.createBevelBorder(BevelBorder.RAISED),
                BorderFactory.createEmptyBorder(4, 4, 4, 4)));
        setHorizontalAlignment(SwingConstants.CENTER);
        setFont(UIManager.getFont("Table.font"));

        // Needed so processMouseEvent receives mouse events even when no MouseListener is
        // registered.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        stateChanged();
    }

    /**
     * Clears the mouse event mask that the toggling in processMouseEvent depends on. It is used
     * for display-only buttons.
     */
    public void disableEvents() {
        super.disableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    /**
     * Keeps the event mask in step with the enabled state, so a disabled button is not toggled by
     * presses.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        } else {
            disableEvents(AWTEvent.MOUSE_EVENT_MASK);
        }
    }

    public void addActionListener(ActionListener listener) {
        m_Listeners.add(listener);
    }

    public void removeActionListener(ActionListener listener) {
        m_Listeners.remove(listener);
    }

    /**
     * Changes nothing when the state is already equal, and fires no action event.
     */
    public void setSelected(boolean isSelected) {
        if (m_Selected != isSelected) {
            m_Selected = isSelected;
            stateChanged();
            repaint();
        }
    }

    public boolean isSelected() {
        return m_Selected;
    }

    /**
     * Acts on press rather than click, so the state flips as soon as the button goes down.
     */
    protected void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            toggleSelected();
        }
    }

    protected void toggleSelected() {
        m_Selected = !m_Selected;
        stateChanged();
        repaint();
        ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "clicked");
        // Listeners run on a copy, so one can add or remove listeners during notification without
        // breaking the iteration.
        List<ActionListener> listeners = new ArrayList<>();
        listeners.addAll(m_Listeners);
        for (Iterator<ActionListener> it = listeners.iterator(); it.hasNext();) {
            ActionListener l = (ActionListener) it.next();
            l.actionPerformed(evt);
        }
    }

    /**
     * Colours are looked up on every call, so they follow the current UIManager values.
     */
    protected void stateChanged() {
        String bg = m_Selected ? "Table.selectionBackground" : "Table.background";
        String fg = m_Selected ? "Table.selectionForeground" : "Table.foreground";
        setBackground(UIManager.getColor(bg));
        setForeground(UIManager.getColor(fg));
    }

}
