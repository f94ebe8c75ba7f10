/*
 * Combo-box renderer and editor for colour properties, offering six named colours plus a <Custom>
 * entry that opens a colour chooser. The node stores a colour as a string: a colour name, or a
 * decimal RGB integer when StandardColor has no name for it. itemStateChanged removes itself as a
 * listener while it handles a selection, so the selection changes it makes do not call it again,
 * and then ends editing through the editor. ColourComboRenderer draws each list entry with a
 * colour icon, or shows any other value as text.
 */
package com.alvator.ui.property;

import com.alvator.arch.ElxLoggerJ;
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

@SuppressWarnings("serial")
public class ColourRenderer extends JComboBox implements IPropertyRenderer,ItemListener {

	/**
	 * Compared by identity (==) in the listener and the list renderer, so this one shared instance
	 * must be the entry placed in the model.
	 */
	static final Name CUSTOM_COLOR = new Name("<Custom>");
	/**
	 * CUSTOM_COLOR must stay last, because the name-matching loop in getTableCellRendererComponent
	 * stops before the last entry.
	 */
	public static final Object[] colors = {
		new Name("Red"),new Name("Blue"),new Name("Black"),new Name("White"),
		new Name("Yellow"), new Name("Green"),CUSTOM_COLOR
	};

	@Override
	public void init(PropertyTableEditor ed, PropertyNode node) {
		m_Editor = ed;
		m_Node = node;
		if (m_Node.getType()!=PropertyType.COLOUR) {
			throw new IllegalArgumentException("Expected a Colour property");
		}
		ComboUtil.stripComboBorder(this);
		setBackground(UIManager.getColor("TextField.background"));
		setFont(UIManager.getFont("TextField.font"));
		setRenderer(new ColourComboRenderer());
		addItemListener(this);
		this.setModel(new DefaultComboBoxModel<Object>(colors));
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus, int row, int column) {
		if (column==0) {
			TableCellRenderer r = PropertyTableRenderer.getNodeRenderer();
			return r.getTableCellRendererComponent(table, object, isSelected, hasFocus, row, column);
		}
		Object value =  m_Node.getValue();
		// Matches the stored string against the six colour names, e.g. "Blue" selects the Blue
		// entry; any other value is converted with StandardColor.lookup and passed to
		// setSelectedItem.
		for (int i=0;i<colors.length-1;i++) {
			if (((Name)colors[i]).getName().equals(value)) {
				setSelectedItem(colors[i]);
				return this;
			}
		}
		Color col = StandardColor.lookup((String)value);

		System.out.println("Color "+col+" selected");
		setSelectedItem(col);
		return this;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object object, boolean isSelected, int row, int column) {
		Object value = m_Node.getValue();
		setSelectedItem(value);
		return this;
	}

	@Override
	public Object getCellValue() {
		// Turns the selection back into the stored string: a Color becomes its getRGB value in
		// decimal (opaque red gives "-65536"), a Name gives its name, and anything else gives
		// null.
		Object value = getSelectedItem();
		if (value instanceof Color) {
			return Integer.toString(((Color)value).getRGB());
		}
		if (value instanceof Name)
			return ((Name)value).getName();
		return null;
	}

	/**
	 * Falls back to "Custom" when StandardColor has no name for the colour.
	 */
	public String getColourName(Color color) {
		String name = StandardColor.getColorName(color);
		if (name==null)
			name = "Custom";
		return name;
	}

	@Override
	public void itemStateChanged(ItemEvent ev) {
		if (ev.getStateChange()!=ItemEvent.SELECTED)
			return;
		// Removing the listener first stops the selection and model changes below from calling
		// this method again; the listener is added back at the end.
		removeItemListener(this);
		Object value = getSelectedItem();
		m_Log.debug("itemStateChanged got value: "+value);
		if (value==CUSTOM_COLOR) {
			// The chooser starts from the colour now stored on the node.
			Color oldColor = StandardColor.lookup((String)m_Node.getValue());
			Color ret = JColorChooser.showDialog(this, Bundle.ARCH.getString("ChooseColour"), oldColor);
			if (ret!=null) {
				// A standard name is stored when there is one; otherwise the decimal RGB is
				// stored, e.g. colour 0x123456 is stored as "-15584170".
				String name = StandardColor.getColorName(ret);
				if (name==null)
					name = Integer.toString(ret.getRGB());
				m_Log.debug("setting color name to "+name);
				m_Node.setValue(name);
				// Set on the model, because the combo refuses an item that is not in its list.
				getModel().setSelectedItem(ret);
			} else {
				// If the chooser is cancelled, the node keeps its value, and that value is passed
				// back to the combo as the selection.
				setSelectedItem(m_Node.getValue());
			}
		}
		m_Editor.fireEditingStopped();
		addItemListener(this);
	}

	/**
	 * List renderer for the drop-down, which returns one reused label for every row.
	 */
	private static class ColourComboRenderer extends JLabel implements ListCellRenderer {

		public ColourComboRenderer() {
			super();
			setOpaque(true);
			setFont(UIManager.getFont("TextField.font"));
		}

		@Override
		public void setBorder(Border border) {}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// Tested before the Name case because CUSTOM_COLOR is itself a Name but gets no colour
			// icon.
			if (CUSTOM_COLOR==value) {
				setIcon(null);
				setText(CUSTOM_COLOR.getLabel());
			} else if (value instanceof Name) {
				Name name = (Name)value;
				Color color = StandardColor.lookup(name.getName());
				setIcon(color!=null ? Icons.getColourIcon(color) : null );
				setText(name.getLabel());
			} else if (value==null) {
				setIcon(null);
				setText("");
			} else {
				// Any other value here is a Color selected for a custom value, and value is not
				// null.
				m_Log.debug("Got a "+value+"("+value.getClass()+")");
				setIcon(null);
				setText(">"+value);
			}
			setBackground(isSelected ? m_SelectedBackground : m_Background);
			return this;
		}
	}

	/**
	 * Read once, when the class loads, so a later look-and-feel change does not update these
	 * colours.
	 */
	static Color m_SelectedBackground = UIManager.getColor("ComboBox.selectionBackground");
	static Color m_Background = UIManager.getColor("TextField.background");
	static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(ColourRenderer.class);

	private PropertyTableEditor m_Editor;
	private PropertyNode m_Node;
}
