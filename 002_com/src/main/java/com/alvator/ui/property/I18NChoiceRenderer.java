/*
 * Internationalized variant of the choice renderer. On each render or edit it rebuilds the combo
 * model from the choice type for the editor's property holders, but it selects and reports entries
 * by their string id through I18NComboBox instead of by the item itself. The m_InternalChange flag
 * keeps programmatic selection from ending the edit, and a selection made by the user calls
 * fireEditingStopped.
 */
package com.alvator.ui.property;

import com.alvator.i18n.I18NComboBox;
import com.alvator.property.ChoicePropertyType;
import com.alvator.property.PropertyHolder;
import com.alvator.property.PropertyNode;
import com.alvator.property.PropertyType;
import com.alvator.ui.ComboUtil;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class I18NChoiceRenderer extends I18NComboBox implements IPropertyRenderer, ItemListener {
	private PropertyTableEditor m_Editor;
	private PropertyNode m_Node;
	/**
	 * This is set only around setSelectedId, so the events that call raises are ignored.
	 */
	private boolean m_InternalChange;

	public void init(PropertyTableEditor ed,PropertyNode node) {
		m_Editor = ed;
		m_Node = node;
		// Any type with the TYPE_CHOICE id passes, but the node value must be a String id, as the
		// casts to String below require.
		if (m_Node.getType().getTypeId() != PropertyType.TYPE_CHOICE)
			throw new IllegalArgumentException("Expected a Choice property");
		ComboUtil.stripComboBorder(this);
		setBackground(UIManager.getColor("TextField.background"));
		setFont(UIManager.getFont("TextField.font"));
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
			List<? extends PropertyHolder> propertyHolders = m_Editor.getPropertyHolders();
            ChoicePropertyType type = (ChoicePropertyType) m_Node.getType();
			setModel(new DefaultComboBoxModel<Object>(type.getChoices(propertyHolders)));

			Object value = m_Node.getValue();
			m_InternalChange = true;
			setSelectedId((String) value);
			m_InternalChange = false;
			return this;
		}
	}

	public Component getTableCellEditorComponent(JTable table,Object object,boolean isSelected,
									int row,int column) {
		ChoicePropertyType type = (ChoicePropertyType) m_Node.getType();
        List<? extends PropertyHolder> propertyHolders = m_Editor.getPropertyHolders();
        Object[] choices = type.getChoices(propertyHolders);
		setModel(new DefaultComboBoxModel<Object>(choices));

		Object value = m_Node.getValue();
		m_InternalChange = true;
		setSelectedId((String) value);
		m_InternalChange = false;
		return this;
	}

	public Object getCellValue() {
		// Returns the id of the selected entry rather than the item, the same id form in which the
		// value is read from the node.
		return getSelectedId();
	}

	public void itemStateChanged(ItemEvent ev) {
		// Only a user selection ends the edit; DESELECTED events and the flagged programmatic
		// changes are skipped.
		if (!m_InternalChange && ev.getStateChange()==ItemEvent.SELECTED)
			m_Editor.fireEditingStopped();
	}
}
