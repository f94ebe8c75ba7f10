/*
 * Draws the name cell of a property row. Property and PropertyComposite values get their short
 * label as text, plus an icon whose width depends on whether the full label contains a dot. A
 * Property with a local value is also drawn in bold. The fonts and icons are static and built once
 * when the class loads, so every instance shares them. Any other value is logged as an error and
 * gets no icon, font or short label here.
 */
package com.alvator.ui.property;

import com.alvator.arch.ElxLoggerJ;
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

public class NodeRenderer extends DefaultTableCellRenderer {
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
      int row, int column) {
    JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    if (value instanceof Property) {
      Property prop = (Property) value;
      // A dot in the full label marks a name that PropertyModel files under a group, named by the
      // text before the first dot. Such names get the icon that is 6 pixels wider than the plain
      // one, so they appear indented below their group.
      if (prop.getLabel().indexOf(".") >= 0) {
        label.setIcon(m_IndentIcon);
      } else {
        label.setIcon(m_NullIcon);
      }

      // The font is set on both branches because the same label component is reused for every row.
      if (prop.isLocalPropertyValue()) {
        label.setFont(m_BoldFont);
      }

      else {
        label.setFont(m_PlainFont);
      }

      label.setText(prop.getShortLabel());
    } else if (value instanceof PropertyComposite) {
      PropertyComposite prop = (PropertyComposite) value;
      if (prop.getLabel().indexOf(".") >= 0) {
        label.setIcon(m_IndentIcon);
      } else {
        label.setIcon(m_NullIcon);
      }

      label.setFont(m_PlainFont);
      label.setText(prop.getShortLabel());

    } else {
      m_Log.error("Expected a Property, got a " + value.getClass().getName());
    }

    // DefaultTableCellRenderer hands back itself from the super call, so this is the label
    // configured above.
    return this;
  }

  private static Font m_PlainFont;
  private static Font m_BoldFont;
  private static Icon m_NullIcon;
  private static Icon m_IndentIcon;

  static {
    m_PlainFont = UIManager.getFont("Table.font");
    m_PlainFont = m_PlainFont.deriveFont(Font.PLAIN);
    m_BoldFont = m_PlainFont.deriveFont(Font.BOLD);
    int width = Icons.getTreeExpandedIcon().getIconWidth();
    m_NullIcon = Icons.getIndentIcon(width);
    m_IndentIcon = Icons.getIndentIcon(width + 6);
  }

  private static ElxLoggerJ m_Log = ElxLoggerJ.getLogger(NodeRenderer.class);

}
