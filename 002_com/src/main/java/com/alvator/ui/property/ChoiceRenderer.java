/*
 * Combo box that renders and edits a choice property in the property table. Each cell call
 * rebuilds the model from the type's choices for the editor's current property holders. It then
 * selects the node's value while m_InternalChange is set, so that this programmatic selection does
 * not end editing. A selection made by the user calls fireEditingStopped, and the editor then
 * reads the selected item through getCellValue.
 */
package com.alvator.ui.property;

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
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/** Present a combobox selection list.
 * 
 */
public class ChoiceRenderer extends JComboBox implements IPropertyRenderer, ItemListener {
	private PropertyTableEditor m_Editor;
	private PropertyNode m_Node;
	/**
	 * This is true only while the code itself sets the selection; itemStateChanged ignores events
	 * raised during that time.
	 */
	private boolean m_InternalChange;

	public void init(PropertyTableEditor ed,PropertyNode node) {
		m_Editor = ed;
		m_Node = node;
		// The check is on the type id rather than the instance, so any type that reports
		// TYPE_CHOICE passes.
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
			// The model is rebuilt on every call because the available choices depend on which
			// property holders the editor shows.
			setModel(new DefaultComboBoxModel<Object>(type.getChoices(propertyHolders)));

			Object value = m_Node.getValue();
			m_InternalChange = true;
			// The new model starts with its first choice selected. A value that is not among the
			// choices therefore leaves that first choice showing, because a non-editable combo
			// rejects unknown items.
			setSelectedItem(value);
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
		setSelectedItem(value);
		m_InternalChange = false;
		return this;
	}

	public Object getCellValue() {
		return getSelectedItem();
	}

	public void itemStateChanged(ItemEvent ev) {
		// Only SELECTED events count, so the DESELECTED event that comes with each change does not
		// stop editing a second time.
		if (!m_InternalChange && ev.getStateChange()==ItemEvent.SELECTED)
			m_Editor.fireEditingStopped();
	}
}
