/*
 * Serves one Integer property as both its table cell renderer and its editor. init binds it to the
 * editor and the node. The value column shows the node's value as text, and pressing Enter ends
 * the edit so that the table can read getCellValue.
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

/** A text field for an Integer property; text that is no integer gives 0, as PropertyType.toType does. */
public class IntegerRenderer extends JTextField implements IPropertyRenderer, ActionListener
{
	// IPropertyRenderer implementation
	public void init(PropertyTableEditor ed, PropertyNode node)
	{
		m_Editor = ed;
		m_Node = node;
		// The fields are already set when this check runs, and any other type is refused before
		// the action listener is added.
		if(m_Node.getType()!=PropertyType.INTEGER)
		{
			throw new IllegalArgumentException("Expected an Integer property");
		}
		setBorder(null);
		setEnabled(node.isEditable());
		addActionListener(this);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// The name column goes to the shared node renderer, so this field only ever draws values.
		if(column==0)
		{
			TableCellRenderer r = PropertyTableRenderer.getNodeRenderer();
			return r.getTableCellRendererComponent(table, object, isSelected, hasFocus, row, column);
		}
		setText(PropertyType.INTEGER.toString(m_Node.getValue()));
		return this;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object object, boolean isSelected, int row, int column)
	{
		setText(PropertyType.INTEGER.toString(m_Node.getValue()));
		return this;
	}

	public Object getCellValue()
	{
		// Spaces around the number are trimmed before it is converted.
		return PropertyType.INTEGER.toType(getText().trim());
	}

	// ActionListener implementation
	public void actionPerformed(ActionEvent ev)
	{
		// Enter in the field fires an action, and ending the edit here lets the table take the
		// typed value.
		m_Editor.fireEditingStopped();
	}

	private PropertyTableEditor m_Editor;
	private PropertyNode m_Node;
}
