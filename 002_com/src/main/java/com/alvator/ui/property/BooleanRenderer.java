/*
 * Check box that both renders and edits a Boolean property node in the property table. Column 0 is
 * handed to the shared node renderer. Each toggle tells the editor to stop editing, and the editor
 * then reads the new state through getCellValue.
 */
package com.alvator.ui.property;

import com.alvator.property.PropertyNode;
import com.alvator.property.PropertyType;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class BooleanRenderer extends JCheckBox implements IPropertyRenderer, ItemListener {
	private PropertyTableEditor m_Editor;
	private PropertyNode m_Node;

	public void init(PropertyTableEditor ed,PropertyNode node) {
		m_Editor = ed;
		m_Node = node;
		setOpaque(true);
		// init must run before the cell methods, which read m_Node and m_Editor.
		if (m_Node.getType() != PropertyType.BOOLEAN)
			throw new IllegalArgumentException("Expected a Boolean property");
		addItemListener(this);
	}

	public Component getTableCellRendererComponent(JTable table,Object object,
										boolean isSelected,boolean hasFocus,
										int row,int column) {
		if (column == 0) {
			TableCellRenderer r = PropertyTableRenderer.getNodeRenderer();
			return r.getTableCellRendererComponent(table,object,
														isSelected,hasFocus,
														row,column);
		} else {
			Boolean value = (Boolean) m_Node.getValue();
			// A null value shows as unchecked.
			setSelected(Boolean.TRUE.equals(value));
			Color bg = table.getBackground();
			// Even rows use the look-and-feel alternate row colour when one is defined; otherwise
			// they keep the table background.
			if (row % 2 == 0)
				bg = UIManager.getColor("Table.alternateRowColor");
			if (bg != null)
				setBackground(new Color(bg.getRed(),bg.getGreen(),bg.getBlue()));
			return this;
		}
	}

	public Component getTableCellEditorComponent(JTable table,Object object,boolean isSelected,
									int row,int column) {
		Boolean value = (Boolean) m_Node.getValue();
		setSelected(Boolean.TRUE.equals(value));
		Color bg = table.getBackground();
		if (row % 2 == 0)
			bg = UIManager.getColor("Table.alternateRowColor");
		if (bg != null)
			setBackground(new Color(bg.getRed(),bg.getGreen(),bg.getBlue()));
		return this;
	}

	public Object getCellValue() {
		return isSelected() ? Boolean.TRUE : Boolean.FALSE;
	}

	public void itemStateChanged(ItemEvent ev) {
		// Any toggle ends the edit at once, so there is no separate commit step.
		m_Editor.fireEditingStopped();
	}

}
