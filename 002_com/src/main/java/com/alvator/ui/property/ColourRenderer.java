/*
 * Combo box that renders and edits a colour property as a list of named standard colours plus a
 * custom entry. The node stores a colour name string. Rendering maps that string to a matching
 * Name or, failing that, to a Color placed directly in the model, and getCellValue turns the
 * selection back into a string. Choosing the custom entry opens a colour chooser and writes the
 * chosen colour's name straight into the node before editing stops.
 */
package com.alvator.ui.property;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.Name;
import com.alvator.property.PropertyNode;
import com.alvator.property.PropertyType;
import com.alvator.ui.ComboUtil;
import com.alvator.ui.Icons;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

public class ColourRenderer extends JComboBox implements IPropertyRenderer, ItemListener {
	/**
	 * itemStateChanged and the list renderer compare against this exact instance, and the
	 * rendering loop assumes it is the last entry of colors.
	 */
	static final Name CUSTOM_COLOR = new Name("<Custom>");
	public static final Object[] colors = {
		new Name("Red"),
		new Name("Blue"),
		new Name("Black"),
		new Name("White"),
		new Name("Yellow"),
		new Name("Green"),
		CUSTOM_COLOR,
	};

	private PropertyTableEditor m_Editor;
	private PropertyNode m_Node;

	public void init(PropertyTableEditor ed,PropertyNode node) {
		m_Editor = ed;
		m_Node = node;
		if (m_Node.getType() != PropertyType.COLOUR)
			throw new IllegalArgumentException("Expected a Colour property");
		ComboUtil.stripComboBorder(this);
		setBackground(UIManager.getColor("TextField.background"));
		setFont(UIManager.getFont("TextField.font"));
		setRenderer(new ColourComboRenderer());
		addItemListener(this);
		setModel(new DefaultComboBoxModel<Object>(colors));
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
			Object value = m_Node.getValue();
			// Removing the listener stops the selection changes below from reaching
			// itemStateChanged, which would otherwise stop editing or open the chooser during a
			// repaint.
			removeItemListener(this);
			// Matches the stored string against the named entries; anything else is looked up as a
			// colour and set straight into the model as a Color object, since it is not one of the
			// entries.
			for (int i = 0; i < colors.length - 1; i++) {
				// The loop bound of colors.length - 1 keeps CUSTOM_COLOR out of the match.
				if (((Name) colors[i]).getName().equals(value)) {
					setSelectedItem(colors[i]);
					addItemListener(this);
					return this;
				}
			}
			Color col = StandardColor.lookup((String) value);
			System.out.println("Color " + col + " selected");
			getModel().setSelectedItem(col);
			// The listener is added back before each return, so later user selections are handled
			// again.
			addItemListener(this);
			return this;
		}
	}

	public Component getTableCellEditorComponent(JTable table,Object object,boolean isSelected,
									int row,int column) {
		Object value = m_Node.getValue();
		// Unlike rendering, this method leaves the listener attached, so any selection change it
		// causes reaches itemStateChanged.
		setSelectedItem(value);
		return this;
	}

	public Object getCellValue() {
		Object value = getSelectedItem();
		if (value instanceof Color)
			return Integer.toString(((Color) value).getRGB());
		if (value instanceof Name)
			return ((Name) value).getName();
		// Null means nothing is selected, or the selection is neither a Color nor a Name.
		return null;
	}

	public String getColourName(Color c) {
		String name = StandardColor.getColorName(c);
		if (name == null) name = "Custom";
		return name;
	}

	public void itemStateChanged(ItemEvent ev) {
		if (ev.getStateChange() != ItemEvent.SELECTED)
			return;
		// The listener is removed while the selection is adjusted below, so those adjustments do
		// not re-enter this method.
		removeItemListener(this);
		Object value = getSelectedItem();
        m_Log.debug("itemStateChanged got value: " + value);
		if (value == CUSTOM_COLOR) {
			Color oldColor = StandardColor.lookup((String) m_Node.getValue());
			// The chooser opens on the node's current colour and blocks until the user closes it.
			Color ret = JColorChooser.showDialog(this,Bundle.ARCH.getString("ChooseColour"),oldColor);
			if (ret != null) {
				String name = StandardColor.getColorName(ret);
				m_Log.debug("setting color name to " + name);
				// The node receives the colour's name here, whereas getCellValue would report the
				// same Color as a decimal RGB string.
				m_Node.setValue(name);
				getModel().setSelectedItem(ret);
			} else {
				// On cancel, the selection goes back to the node's stored value.
				setSelectedItem(m_Node.getValue());
			}
		}
		// Editing stops after every selection, whether named or custom.
		m_Editor.fireEditingStopped();
		addItemListener(this);
	}

	/**
	 * Drop-down cell renderer: named entries show a colour swatch and their label, the custom
	 * entry shows only its label, and anything else shows as text.
	 */
	private static class ColourComboRenderer extends JLabel implements ListCellRenderer {
		public ColourComboRenderer() {
			setOpaque(true);
			setFont(UIManager.getFont("TextField.font"));
		}

		/**
		 * Ignores every border, so list cells are drawn without one whatever the list or look and
		 * feel sets.
		 */
		public void setBorder(Border b) {

		}

		public Component getListCellRendererComponent(JList list,Object value,
												int index,boolean isSelected,
												boolean cellHasFocus) {
			if (CUSTOM_COLOR == value) {
				setIcon(null);
				setText(CUSTOM_COLOR.getLabel());
			} else if (value instanceof Name) {
				Name name = (Name) value;
				Color color = StandardColor.lookup(name.getName());
				// A name that StandardColor cannot resolve is shown without an icon.
				setIcon(color != null ? Icons.getColourIcon(color) : null);
				setText(name.getLabel());
			} else {
				// A non-Name value is shown prefixed with ">"; a null value is shown as ">null".
				m_Log.debug("Got a " + value + "(" + (value == null ? null : value.getClass()) + ")");
				setIcon(null);
				setText(">" + value);
			}
			setBackground(isSelected ? m_SelectedBackground : m_Background);
			return this;
		}
	}

	/**
	 * These colours are read once when the class loads and are shared by all ColourComboRenderer
	 * instances.
	 */
	static Color m_SelectedBackground = UIManager.getColor("ComboBox.selectionBackground");
	static Color m_Background = UIManager.getColor("TextField.background");

	static final Logger m_Log = Logger.getLogger(ColourRenderer.class);
}
