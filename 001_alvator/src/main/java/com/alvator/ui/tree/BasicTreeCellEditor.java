/*
 * Provides an in-place tree editor made of an icon label beside a borderless text field. Each time
 * editing starts, the tree fills the field from the node's string form, and the typed text becomes
 * the editor value. Enter, stopCellEditing and cancelCellEditing all notify the registered
 * listeners with one shared change event. Subclasses change the shown name and icon by overriding
 * the two hooks.
 */
package com.alvator.ui.tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreeCellEditor;

public class BasicTreeCellEditor extends JPanel implements TreeCellEditor, ActionListener
{
	// TreeCellEditor implementation
	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row)
	{
		m_Text.setText(getName(value));
		m_Label.setIcon(getIcon(value));
		return this;
	}

	protected String getName(Object o)
	{
		if(o==null)
			return null;
		else
			return o.toString();
	}

	/**
	 * Returns no icon by default; subclasses override it to show one beside the text.
	 */
	protected Icon getIcon(Object o)
	{
		return null;
	}

	public void addCellEditorListener(CellEditorListener cel)
	{
		m_Listeners.add(cel);
	}

	public void cancelCellEditing()
	{
		fireEditingCancelled();
	}

	public Object getCellEditorValue()
	{
		return m_Text.getText();
	}

	/**
	 * Returns true only when no event is supplied, so clicks and key presses never start editing;
	 * only a request without a triggering event does.
	 */
	public boolean isCellEditable(EventObject ev)
	{
		if(ev==null)
			return true;
		else
			return false;
	}

	public void removeCellEditorListener(CellEditorListener cel)
	{
		m_Listeners.remove(cel);
	}

	public boolean shouldSelectCell(EventObject arg0)
	{
		return true;
	}

	/**
	 * Never refuses: the value is not checked before listeners are told editing stopped, and they
	 * then read the text through getCellEditorValue.
	 */
	public boolean stopCellEditing()
	{
		fireEditingStopped();
		return true;
	}

	// ActionListener implementation
	public void actionPerformed(ActionEvent ev)
	{
		fireEditingStopped();
	}

	protected void fireEditingCancelled()
	{
		// It's important that we loop through a copy here
		// just in case the editingCanceled method causes
		// anyone to remove a listener.
		List<CellEditorListener> temp = new ArrayList<CellEditorListener>();
		temp.addAll(m_Listeners);
		Iterator<CellEditorListener> it = temp.iterator();
		while(it.hasNext())
		{
			it.next().editingCanceled(m_ChangeEvent);
		}
	}

	protected void fireEditingStopped()
	{
		// It's important that we loop through a copy here
		// just in case the editingStopped method causes
		// anyone to remove a listener.
		List<CellEditorListener> temp = new ArrayList<CellEditorListener>();
		temp.addAll(m_Listeners);
		Iterator<CellEditorListener> it = temp.iterator();
		while(it.hasNext())
		{
			it.next().editingStopped(m_ChangeEvent);
		}
	}

	public BasicTreeCellEditor()
	{
		setLayout(new BorderLayout());
		m_Label = new JLabel();
		m_Text = new JTextField();
		m_Text.setBorder(null);
		add(m_Label, BorderLayout.WEST);
		add(m_Text, BorderLayout.CENTER);
		// Make enter stop editing
		m_Text.addActionListener(this);
	}

	private final JLabel m_Label;
	private final JTextField m_Text;
	private final List<CellEditorListener> m_Listeners = new ArrayList<CellEditorListener>();
	/**
	 * One event instance is reused for every notification; its source is this editor.
	 */
	private final ChangeEvent m_ChangeEvent = new ChangeEvent(this);
}
