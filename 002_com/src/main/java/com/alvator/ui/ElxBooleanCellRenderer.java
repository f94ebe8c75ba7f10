package com.alvator.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a Boolean table cell as a centred check box in the row's colours.
 */
public class ElxBooleanCellRenderer extends JCheckBox implements TableCellRenderer {

	public ElxBooleanCellRenderer() {
		setHorizontalAlignment(CENTER);
		setBorderPainted(false);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		setSelected(Boolean.TRUE.equals(value));
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return this;
	}

	private static final long serialVersionUID = 1L;
}
