/*
 * Reuses one check box for every cell: each call sets its tick from the value and its colours from
 * the table's selection state, then returns itself.
 */
package com.alvator.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/** Shows a Boolean table cell as a centred check box. */
public class ElxBooleanCellRenderer extends JCheckBox implements TableCellRenderer
{
	public ElxBooleanCellRenderer()
	{
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		// Only Boolean.TRUE ticks the box; null, false and any other value leave it clear.
		setSelected(Boolean.TRUE.equals(value));
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return this;
	}

	private static final long serialVersionUID = 1L;
}
