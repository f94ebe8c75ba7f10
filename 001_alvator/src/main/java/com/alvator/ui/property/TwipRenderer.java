/*
 * Renders and edits an integer property in a unit-aware field, following the same pattern as the
 * string renderer. Column 0 goes to the shared node renderer, value cells load the node's Integer,
 * and Enter tells the owning editor to stop editing.
 */
package com.alvator.ui.property;

import com.alvator.property.PropertyNode;
import com.alvator.ui.UnitField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class TwipRenderer extends PropertyUnitField implements IPropertyRenderer, ActionListener
{
	// IPropertyRenderer implementation
	public void init(PropertyTableEditor ed, PropertyNode node)
	{
		m_Editor = ed;
		m_Node = node;
		setBorder(null);
		addActionListener(this);
		// Read-only nodes leave the field disabled.
		setEnabled(node.isEditable());
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus, int row, int column)
	{
		if(column==0)
		{
			TableCellRenderer r = PropertyTableRenderer.getNodeRenderer();
			return r.getTableCellRendererComponent(table, object, isSelected, hasFocus, row, column);
		}
		// The node value must be an Integer or null; any other type fails this cast.
		Integer value = (Integer) m_Node.getValue();
		setValue(value);
		return this;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object object, boolean isSelected, int row, int column)
	{
		Integer value = (Integer) m_Node.getValue();
		setValue(value);
		return this;
	}

	public Object getCellValue()
	{
		return super.getValue();
	}

	// ActionListener implementation
	public void actionPerformed(ActionEvent ev)
	{
		m_Editor.fireEditingStopped();
	}

	/**
	 * Lets subclasses supply their own unit list and preferred unit instead of the defaults below.
	 */
	protected TwipRenderer(UnitField.UnitType[] units, int preferredUnit)
	{
		super(units, preferredUnit);
	}

	public TwipRenderer()
	{
		super(SHORT_MEASURES, getPreferredUnits());
	}

	private PropertyTableEditor m_Editor;
	private PropertyNode m_Node;
}
