/*
 * Text-field renderer and editor for colour properties that shows the stored colour string with a
 * dots button beside it. Both cell methods return the shared panel that holds the field and the
 * button, not the field itself. Pressing the button opens JColorChooserEx at the stored colour,
 * and a chosen colour is written to the node as StandardColor's name for it. Either the button or
 * the field's own action event ends editing through the editor, which reads the field text through
 * getCellValue.
 */
package com.alvator.ui.property;

import com.alvator.arch.ElxLoggerJ;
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

public class ColourRenderer2 extends JTextField implements IPropertyRenderer,ActionListener {

	@Override
	public void init(PropertyTableEditor ed, PropertyNode node) {
		m_Editor = ed;
		m_Node = node;
		if (m_Node.getType()!=PropertyType.COLOUR) {
			throw new IllegalArgumentException("Expected a Colour property");
		}
		setBorder(null);
		addActionListener(this);
		// The panel is built once here, so init must run before the cell methods, which return it.
		m_Panel = new JPanel(new BorderLayout());
		m_Panel.add(this);
		m_Dots = SwingFactory.newDotsButton(this);
		m_Dots.setBorder(null);
		m_Dots.setBackground(UIManager.getColor("TextField.background"));
		m_Panel.add(m_Dots,BorderLayout.EAST);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus, int row, int column) {
		if (column==0) {
			TableCellRenderer r = PropertyTableRenderer.getNodeRenderer();
			return r.getTableCellRendererComponent(table, object, isSelected, hasFocus, row, column);
		}
		// A null value is shown as an empty field.
		String value =  (String)m_Node.getValue();
		if (value!=null) {
			setText(value);
		} else {
			setText("");
		}
		return m_Panel;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object object, boolean isSelected, int row, int column) {
		String value =  (String)m_Node.getValue();
		if (value!=null) {
			setText(value);
		} else {
			setText("");
		}
		return m_Panel;
	}

	@Override
	public Object getCellValue() {
		return getText();
	}

	public String getColourName(Color color) {
		return StandardColor.getColorName(color);
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		// Any other source, such as the field's action event, skips the chooser and ends editing
		// with the text as typed.
		if (ev.getSource()==m_Dots) {
			Color oldColor = StandardColor.lookup((String)m_Node.getValue(),(Color)null);
			Color ret = JColorChooserEx.showDialog(this, oldColor);
			// After OK, the node and the field both take the new name; after cancel, the field
			// goes back to the stored value.
			if (ret!=null) {
				String name = StandardColor.getColorName(ret);
				m_Log.debug("setting color name to "+name);
				m_Node.setValue(name);
				setText(name);
			} else {
				setText((String)m_Node.getValue());
			}
		}
		m_Editor.fireEditingStopped();
	}

	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(ColourRenderer2.class);

	private PropertyTableEditor m_Editor;
	private PropertyNode m_Node;
	private JPanel m_Panel;
	private JButton m_Dots;
}
