/*
 * Text field, with a "..." button beside it inside one panel, that renders and edits a colour
 * property as its name string. Pressing Enter in the field, or closing the colour chooser opened
 * by the button, tells the editor to stop editing. getCellValue then returns the field's text.
 */
package com.alvator.ui.property;

import com.alvator.property.PropertyNode;
import com.alvator.property.PropertyType;
import com.alvator.ui.JColorChooserEx;
import com.alvator.ui.StandardColor;
import com.alvator.ui.SwingFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

public class ColourRenderer2 extends JTextField implements IPropertyRenderer, ActionListener {
	private PropertyTableEditor m_Editor;
	private PropertyNode m_Node;
	private JPanel m_Panel;
	private JButton m_Dots;

	public void init(PropertyTableEditor ed,PropertyNode node) {
		m_Editor = ed;
		m_Node = node;
		if (m_Node.getType() != PropertyType.COLOUR)
			throw new IllegalArgumentException("Expected a Colour property");
		setBorder(null);
		addActionListener(this);
		m_Panel = new JPanel(new BorderLayout());
		// Both cell methods return m_Panel, so the button appears next to the field; returning the
		// field alone would drop the button.
		m_Panel.add(this);
		m_Dots = SwingFactory.newDotsButton(this);
		m_Dots.setBorder(null);
		m_Dots.setBackground(UIManager.getColor("TextField.background"));
		m_Panel.add(m_Dots,BorderLayout.EAST);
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
			String value = (String) m_Node.getValue();
			// A null value shows as an empty field.
			if (value != null)
				setText(value);
			else
				setText("");
			return m_Panel;
		}
	}

	public Component getTableCellEditorComponent(JTable table,Object object,boolean isSelected,
									int row,int column) {
		String value = (String) m_Node.getValue();
		if (value != null)
			setText(value);
		else
			setText("");
		return m_Panel;
	}

	public Object getCellValue() {
		return getText();
	}

	public String getColourName(Color c) {
		return StandardColor.getColorName(c);
	}

	public void actionPerformed(ActionEvent ev) {
		// Enter in the text field also arrives here through the listener added in init, and it
		// goes straight to stopping the edit.
		if (ev.getSource() == m_Dots) {
			// If the stored name cannot be resolved, null is passed as the chooser's starting
			// colour.
			Color oldColor = StandardColor.lookup((String) m_Node.getValue(),(Color) null);
			Color ret = JColorChooserEx.showDialog(this,oldColor);
			if (ret != null) {
				String name = StandardColor.getColorName(ret);
				m_Log.debug("setting color name to " + name);
				// The node and the field both get the name, so getCellValue reports the same
				// value.
				m_Node.setValue(name);
				setText(name);
			} else {
				// On cancel the field is reset to the stored value, which drops any text typed but
				// not committed.
				setText((String) m_Node.getValue());
			}
		}
		m_Editor.fireEditingStopped();
	}

	private static final Logger m_Log = Logger.getLogger(ColourRenderer2.class);
}
