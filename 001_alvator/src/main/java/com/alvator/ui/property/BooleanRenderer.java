/*
 * Check-box renderer and editor for a boolean property in the property table. Column 0 is drawn by
 * the shared node renderer, and the value column shows the node's current value as a check box
 * coloured to match its row. A change to the box ends editing at once through the owning
 * PropertyTableEditor, which reads the new value through getCellValue. init must run first, since
 * both cell methods use the node and editor it stores.
 */
package com.alvator.ui.property;

import com.alvator.property.PropertyNode;
import com.alvator.property.PropertyType;
import com.alvator.v2.swing.ElxBooleanCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class BooleanRenderer extends JCheckBox implements IPropertyRenderer,ItemListener {

	@Override
	public void init(PropertyTableEditor ed, PropertyNode node) {
		m_Editor = ed;
		m_Node = node;
		setOpaque(true);
		if (m_Node.getType()!=PropertyType.BOOLEAN) {
			throw new IllegalArgumentException("Expected a Boolean property");
		}
		addItemListener(this);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus, int row, int column) {
		if (column==0) {
			TableCellRenderer r = PropertyTableRenderer.getNodeRenderer();
			return r.getTableCellRendererComponent(table, object, isSelected, hasFocus, row, column);
		}
		Boolean value = (Boolean) m_Node.getValue();
		// Boolean.TRUE.equals treats a null value as unchecked.
		setSelected(Boolean.TRUE.equals(value));
		Color bg = table.getBackground();
		// Alternate rows take the look-and-feel's alternate row colour; copying only the RGB parts
		// into a new Color gives a plain, fully opaque colour.
		if (ElxBooleanCellRenderer.isAlternateRow(row))
			bg = UIManager.getColor("Table.alternateRowColor");
		// When neither the table nor the look-and-feel supplies a colour, the background set by an
		// earlier call stays.
		if (bg!=null)
			setBackground(new Color(bg.getRed(),bg.getGreen(),bg.getBlue()));
		return this;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object object, boolean isSelected, int row, int column) {
		Boolean value = (Boolean) m_Node.getValue();
		setSelected(Boolean.TRUE.equals(value));
		Color bg = table.getBackground();
		if (ElxBooleanCellRenderer.isAlternateRow(row))
			bg = UIManager.getColor("Table.alternateRowColor");
		if (bg!=null)
			setBackground(new Color(bg.getRed(),bg.getGreen(),bg.getBlue()));
		return this;
	}

	@Override
	public Object getCellValue() {
		return isSelected() ? Boolean.TRUE : Boolean.FALSE;
	}
	
	@Override
	public void itemStateChanged(ItemEvent ev) {
		// Runs on every change of the checked state, including changes made by setSelected in the
		// two cell methods.
		m_Editor.fireEditingStopped();
	}

	private PropertyTableEditor m_Editor;
	private PropertyNode m_Node;
}
