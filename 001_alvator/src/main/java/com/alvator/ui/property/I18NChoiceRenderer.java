/*
 * Variant of the choice renderer, built on I18NComboBox, that works with ids rather than list
 * items. The node stores an id string, both cell methods select with setSelectedId, and
 * getCellValue returns getSelectedId. The model is rebuilt from the ChoicePropertyType for the
 * current property holders on every paint or edit. m_InternalChange hides selections made in code
 * from the listener, so only a user's SELECTED event ends editing.
 */
package com.alvator.ui.property;

import com.alvator.i18n.I18NComboBox;
import com.alvator.property.ChoicePropertyType;
import com.alvator.property.PropertyHolder;
import com.alvator.property.PropertyNode;
import com.alvator.ui.ComboUtil;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class I18NChoiceRenderer extends I18NComboBox implements IPropertyRenderer,ItemListener {

	@Override
	public void init(PropertyTableEditor ed, PropertyNode node) {
		m_Editor = ed;
		m_Node = node;
		// 100 is the type id of choice properties
		if (m_Node.getType().getTypeId()!=100) {
			throw new IllegalArgumentException("Expected a Choice property");
		}
		ComboUtil.stripComboBorder(this);
		setBackground(UIManager.getColor("TextField.background"));
		setFont(UIManager.getFont("TextField.font"));
		addItemListener(this);
	}

	@SuppressWarnings("synthetic-access")
	@Override
	public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus, int row, int column) {
		if (column==0) {
			TableCellRenderer r = PropertyTableRenderer.getNodeRenderer();
			return r.getTableCellRendererComponent(table, object, isSelected, hasFocus, row, column);
		}
		List<? extends PropertyHolder> propertyHolders = m_Editor.getPropertyHolders();
		ChoicePropertyType type = (ChoicePropertyType)m_Node.getType();
		this.setModel(new DefaultComboBoxModel<Object>(type.getChoices(propertyHolders)));
		Object value = m_Node.getValue();
		m_InternalChange = true;
		// The cast requires the stored value to be a String id or null.
		setSelectedId((String)value);
		m_InternalChange = false;
		return this;
	}

	@SuppressWarnings("synthetic-access")
	@Override
	public Component getTableCellEditorComponent(JTable table, Object object, boolean isSelected, int row, int column) {
		ChoicePropertyType type = (ChoicePropertyType)m_Node.getType();
		List<? extends PropertyHolder> propertyHolders = m_Editor.getPropertyHolders();
		Object[] choices = type.getChoices(propertyHolders);
		setModel(new DefaultComboBoxModel<Object>(choices));
		Object value = m_Node.getValue();
		m_InternalChange = true;
		// The guard keeps the selection made while the editor opens from ending the edit at once.
		setSelectedId((String)value);
		m_InternalChange = false;
		return this;
	}

	@Override
	public Object getCellValue() {
		// Returns the selected id rather than the displayed item, which is the same form the cell
		// methods read from the node.
		return getSelectedId();
	}

	@Override
	public void itemStateChanged(ItemEvent ev) {
		if (m_InternalChange)
			return;
		// DESELECTED events for the old item are ignored, so one user change ends editing only
		// once.
		if (ev.getStateChange()==ItemEvent.SELECTED)
			m_Editor.fireEditingStopped();
	}

	private PropertyTableEditor m_Editor;
	private PropertyNode m_Node;
	private boolean m_InternalChange;
}
