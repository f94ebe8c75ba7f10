/*
 * A label that works as a toggle button. Each mouse press flips a selected flag, recolours the
 * label and then notifies registered action listeners with an ActionEvent whose command is
 * "clicked". setSelected changes the flag and colours without notifying anyone, so changes made in
 * code stay silent. setEnabled(false) and disableEvents turn off the mouse event mask that this
 * toggling relies on.
 */
package com.alvator.ui;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class ItemSelectionButton extends JLabel {

	public ItemSelectionButton(String txt) {
		this();
		setText(txt);
	}

	public ItemSelectionButton() {
		setOpaque(true);
		Border bevel = BorderFactory.createBevelBorder(BevelBorder.RAISED);
		Border gap = BorderFactory.createEmptyBorder(4, 4, 4, 4);
		setBorder(BorderFactory.createCompoundBorder(bevel, gap));
		setHorizontalAlignment(JLabel.CENTER);
		setFont(UIManager.getFont("Table.font"));

		// Mouse events are enabled explicitly because the label adds no MouseListener; without
		// this, processMouseEvent would not receive presses.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		// Applies the unselected colours straight away, since m_Selected starts false.
		stateChanged();
	}

	public void disableEvents() {
		super.disableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	/**
	 * Besides the usual enabled state, this switches the mouse event mask, so a disabled button
	 * stops toggling on press.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled)
			enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		else
			disableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	public void addActionListener(ActionListener al) {
		m_Listeners.add(al);
	}

	public void removeActionListener(ActionListener al) {
		m_Listeners.remove(al);
	}

	public void setSelected(boolean b) {
		if (m_Selected != b) {
			m_Selected = b;
			stateChanged();
			repaint();
		}
	}

	public boolean isSelected() {
		return m_Selected;
	}

	protected void processMouseEvent(MouseEvent e) {
		// Calling super first keeps any registered MouseListeners notified. Only the press
		// toggles, not the release or the click, so one press flips the state exactly once.
		super.processMouseEvent(e);
		if (e.getID() == MouseEvent.MOUSE_PRESSED)
			toggleSelected();
	}

	protected void toggleSelected() {
		m_Selected = !m_Selected;
		stateChanged();
		repaint();

		ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
				"clicked");
		// Listeners are copied first, so a listener may add or remove listeners while it is being
		// notified without disturbing this loop.
		List<ActionListener> list = new ArrayList<ActionListener>();
		list.addAll(m_Listeners);

		for (ActionListener al : list)
			al.actionPerformed(ev);
	}

	protected void stateChanged() {

		// A null background makes the unselected label show its parent's background.
		Color bg = m_Selected ? SEL_BG : null;
		Color fg = m_Selected ? Color.WHITE : Color.BLACK;

		setBackground(bg);
		setForeground(fg);
	}

	private List<ActionListener> m_Listeners = new ArrayList<ActionListener>();

	private boolean m_Selected;

	private static Color SEL_BG = new Color(0x39, 0x69, 0x8a);

}
