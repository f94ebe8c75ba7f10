/*
 * Table cell renderer for the property-name column. It starts from the default label and, for
 * properties and composites, shows the short label, indents dotted names further, and bolds
 * properties whose value is set locally.
 */
package com.alvator.ui.property;

import com.alvator.property.Property;
import com.alvator.property.PropertyComposite;
import com.alvator.ui.Icons;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Logger;

public class NodeRenderer extends DefaultTableCellRenderer {
	private static Font m_PlainFont;
	private static Font m_BoldFont;
	private static Icon m_NullIcon;
	private static Icon m_IndentIcon;

	public Component getTableCellRendererComponent(JTable table,Object value,
										boolean isSelected,boolean hasFocus,
										int row,int column) {
		JLabel label = (JLabel) super.getTableCellRendererComponent(table,value,
																	isSelected,hasFocus,
																	row,column);
		if (value instanceof Property) {
			Property prop = (Property) value;

			// A dot in the full label marks a nested entry, which gets the wider icon as an
			// indent; for example, "a.b" is indented 6 pixels more than "a".
			if (prop.getLabel().indexOf(".") >= 0)
				label.setIcon(m_IndentIcon);
			else
				label.setIcon(m_NullIcon);
			// Bold is used when isLocalPropertyValue is true; composites are always drawn plain.
			if (prop.isLocalPropertyValue())
				label.setFont(m_BoldFont);
			else
				label.setFont(m_PlainFont);
			label.setText(prop.getShortLabel());
		} else if (value instanceof PropertyComposite) {
			PropertyComposite prop = (PropertyComposite) value;

			if (prop.getLabel().indexOf(".") >= 0)
				label.setIcon(m_IndentIcon);
			else
				label.setIcon(m_NullIcon);
			label.setFont(m_PlainFont);
			label.setText(prop.getShortLabel());
		} else m_Log.error("Expected a Property, got a " + value.getClass().getName());
		// super returned this same label, so returning this keeps the changes made to it.
		return this;
	}

	private static Logger m_Log = Logger.getLogger(NodeRenderer.class);
	static {
		m_PlainFont = UIManager.getFont("Table.font");
		m_PlainFont = m_PlainFont.deriveFont(Font.PLAIN);
		m_BoldFont = m_PlainFont.deriveFont(Font.BOLD);
		// Both indent icons are sized from the width of the tree expand icon, and the second is 6
		// pixels wider.
		int width = Icons.getTreeExpandedIcon().getIconWidth();
		m_NullIcon = Icons.getIndentIcon(width);
		m_IndentIcon = Icons.getIndentIcon(width + 6);
	}
}
