/*
 * Serves as both table renderer and editor for a string property, showing the node's value in a
 * borderless text field. Column 0 is handed to the shared node renderer. Value cells read the node
 * directly and show null as empty text. Pressing Enter stops editing through the owning editor,
 * which then reads the typed text back.
 */
package com.alvator.ui.property;

import com.alvator.property.PropertyNode;
import com.alvator.property.PropertyType;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

public class StringRenderer extends JTextField implements IPropertyRenderer, ActionListener
{
	// IPropertyRenderer implementation
	public void init(PropertyTableEditor ed, PropertyNode node)
	{
		m_Editor = ed;
		m_Node = node;
		// Any other type is rejected, since the value is later cast to String.
		if(m_Node.getType()!=PropertyType.STRING)
		{
			throw new IllegalArgumentException("Expected a String property");
		}
		setBorder(null);
		addActionListener(this);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus, int row, int column)
	{
		if(column==0)
		{
			TableCellRenderer r = PropertyTableRenderer.getNodeRenderer();
			return r.getTableCellRendererComponent(table, object, isSelected, hasFocus, row, column);
		}
		// The cell object passed in is ignored; the node is the source of the value.
		String value = (String) m_Node.getValue();
		if(value==null)
		{
			value = "";
		}
		setText(value);
		return this;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object object, boolean isSelected, int row, int column)
	{
		String s = (String) m_Node.getValue();
		if(s==null)
		{
			s = "";
		}
		setText(s);
		return this;
	}

	public Object getCellValue()
	{
		return getText();
	}

	// ActionListener implementation
	public void actionPerformed(ActionEvent ev)
	{
		m_Editor.fireEditingStopped();
	}

	public StringRenderer() {}

	private PropertyTableEditor m_Editor;
	private PropertyNode m_Node;
}
