package com.alvator.ui.property;

import com.alvator.property.PropertyGroup;
import com.alvator.ui.Icons;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a group row: the group's label in bold with an expanded or collapsed tree icon in the
 * name column, nothing in the value column.
 */
public class GroupRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	public Component getTableCellRendererComponent(JTable table, Object value,
										boolean isSelected, boolean hasFocus,
										int row, int column) {
		super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		setIcon(null);
		if (column == 0 && value instanceof PropertyGroup) {
			PropertyGroup group = (PropertyGroup) value;
			setIcon(group.isExpanded() ? Icons.getTreeExpandedIcon() : Icons.getTreeCollapsedIcon());
			setFont(getFont().deriveFont(Font.BOLD));
			setText(group.getLabel());
		}
		return this;
	}
}
