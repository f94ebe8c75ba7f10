/*
 * The table model behind PropertyTable. It finds the property names common to every current
 * holder, drops the hidden keys and sorts the rest. Names whose label has a dot after the first
 * character are gathered under a PropertyGroup keyed by the text before that dot. updateRows
 * flattens these nodes into m_Rows, placing an expanded group's children directly below it. It
 * builds m_Renderers in parallel, so index i of each list belongs to the same row. Each row's
 * renderer object also serves as its editor. Groups share the group renderer, and every other node
 * gets its own PropertyTableEditor.
 */
package com.alvator.ui.property;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyComposite;
import com.alvator.property.PropertyGroup;
import com.alvator.property.PropertyHolder;
import com.alvator.property.PropertyNode;
import com.alvator.property.PropertyType;
import com.alvator.ui.table.ElxTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class PropertyModel extends ElxTableModel {
	private static final long serialVersionUID = 1L;

	private static final String[] COLUMNS = new String[] { "TableModel.Name", "TableModel.Property" };

	public PropertyModel(PropertyTable table) {
		super(Bundle.ARCH, COLUMNS);
		m_Table = table;
		m_PropertyHolders = Collections.emptyList();
		buildProperties();
		updateRows();
	}

	public void addHiddenKey(Name name) {
		// Takes effect only at the next buildProperties, for example through setPropertyHolders.
		// Rows already shown are unchanged.
		m_HiddenKeys.add(name);
	}

	public PropertyType getRowValueType(int row) {
		PropertyNode node = m_Rows.get(row);
		return node.getType();
	}

	public void setPropertyHolders(List<? extends PropertyHolder> propertyHolders) {
		m_PropertyHolders = propertyHolders;
		buildProperties();
		updateRows();
	}

	public List<? extends PropertyHolder> getPropertyHolders() {
		return m_PropertyHolders;
	}

	public TableCellRenderer getCellRenderer(int row, int col) {
		// The column is ignored. Both columns of a row use the one object stored for that row.
		return (TableCellRenderer) m_Renderers.get(row);
	}

	public TableCellEditor getCellEditor(int row, int col) {
		return (TableCellEditor) m_Renderers.get(row);
	}

	public PropertyNode getValueAt(int row, int col) {
		return m_Rows.get(row);
	}

	public Class<?> getColumnClass(int col) {
		return PropertyNode.class;
	}

	public int getRowCount() {
		return m_Rows.size();
	}

	public void setReadOnly(boolean b) {
		m_ReadOnly = b;
	}

	public boolean isReadOnly() {
		return m_ReadOnly;
	}

	public boolean isCellEditable(int row, int column) {
		if (m_ReadOnly)
			return false;

		Object obj = m_Rows.get(row);
		// Only the value column of Property or PropertyComposite rows can be edited, and nothing
		// can be edited in read-only mode. Group rows never start an editor.
		if (!(obj instanceof Property || obj instanceof PropertyComposite))
			return false;

		return column == 1;
	}

	protected void buildProperties() {
		m_Properties.clear();

		Set<Name> set = new HashSet<Name>();
		Iterator<? extends PropertyHolder> it = m_PropertyHolders.iterator();
		// The first holder seeds the set and each later holder narrows it with retainAll. For
		// holders with {a, b.x, c} and {a, b.x}, only a and b.x survive. With no holders the set
		// stays empty and no rows are built.
		if (it.hasNext()) {
			PropertyHolder ph = (PropertyHolder) it.next();
			ph.getPropertyNames(set);
		}

		while (it.hasNext()) {
			Set<Name> keys = new HashSet<Name>();
			PropertyHolder ph = (PropertyHolder) it.next();
			ph.getPropertyNames(keys);
			set.retainAll(keys);
		}

		set.removeAll(m_HiddenKeys);
		// A TreeSet puts the names in their natural order, so groups and top-level properties
		// appear sorted. A group is inserted where its first member falls.
		Set<Name> newSet = new TreeSet<Name>();
		newSet.addAll(set);
		set = newSet;
		Map<String, PropertyGroup> groups = new HashMap<String, PropertyGroup>();
		for (Name name : set) {
			String label = name.getLabel();
			int idx = label.indexOf(".");
			// Using idx > 0 keeps labels that start with a dot at top level. For "b.x", idx is 1,
			// so it joins group "b", which is created on first use.
			if (idx > 0) {
				String first = label.substring(0, idx);
				PropertyGroup group = groups.get(first);
				if (group == null) {
					group = new PropertyGroup(new Name(first));
					groups.put(first, group);
					m_Properties.add(group);
				}

				group.addChild(getProperty(name));
			} else
				m_Properties.add(getProperty(name));
		}
	}

	private PropertyNode getProperty(Name name) {
		// This is only reached for names collected from at least one holder, so index 0 exists.
		// With several holders, the first holder's property is wrapped together with the whole
		// holder list.
		PropertyHolder ph = this.m_PropertyHolders.get(0);
		if (m_PropertyHolders.size() == 1) {
			return ph.getProperty(name);
		}
		return new PropertyComposite(ph.getProperty(name), m_PropertyHolders);
	}

	protected void updateRows() {
		m_Rows.clear();
		m_Renderers.clear();

		Iterator<PropertyNode> it = m_Properties.iterator();
		while (it.hasNext()) {
			PropertyNode pn = it.next();
			int childCount = pn.getChildCount();
			// Childless nodes and collapsed groups each add one row. Only an expanded group also
			// adds its direct children, and deeper descendants are not flattened.
			if (childCount == 0) {
				m_Rows.add(pn);
				m_Renderers.add(getRenderer(pn));
			} else if (pn.isExpanded()) {
				m_Rows.add(pn);
				m_Renderers.add(getRenderer(pn));
				int count = pn.getChildCount();
				for (int i = 0; i < count; i++) {
					PropertyNode child = pn.getChild(i);
					m_Rows.add(child);
					m_Renderers.add(getRenderer(child));
				}

			} else {
				m_Rows.add(pn);
				m_Renderers.add(getRenderer(pn));
			}
		}

		fireTableDataChanged();
	}

	public void setValueAt(Object obj, int row, int column) {
		PropertyNode node = m_Rows.get(row);
		// After the node takes the value, table listeners are told the property's name, and only
		// this row is repainted.
		node.setValue(obj);
		m_Table.notifyChange(node.getName());
		fireTableRowsUpdated(row, row);
	}

	public Object getExpansionMemento() {
		// Records the names of expanded rows so the state can be restored after setPropertyHolders
		// rebuilds every group as a new object.
		Set<Name> set = new HashSet<Name>();
		Iterator<PropertyNode> it = m_Rows.iterator();
		while (it.hasNext()) {
			PropertyNode pn = it.next();
			if (pn.isExpanded()) {
				set.add(pn.getName());
			}
		}

		return set;
	}

	public void setExpansionMemento(Object memento) {
		Set<?> set = (Set<?>) memento;
		Iterator<PropertyNode> it = m_Rows.iterator();
		while (it.hasNext()) {
			PropertyNode pn = it.next();
			// Groups are matched by Name equality across the old and new instances. Groups are
			// only ever expanded here, never collapsed, and updateRows then adds their children.
			if (pn instanceof PropertyGroup && set.contains(pn.getName())) {
				((PropertyGroup) pn).setExpanded(true);
			}
		}

		updateRows();
	}
	
	private Object getRenderer(PropertyNode node) {
		if (node instanceof PropertyGroup)
			return PropertyTableRenderer.getGroupRenderer();
		else
			return new PropertyTableEditor(m_Table, node);
	}

	private final PropertyTable m_Table;
	private final List<PropertyNode> m_Properties = new ArrayList<PropertyNode>();
	private final List<PropertyNode> m_Rows = new ArrayList<PropertyNode>();
	private final List<Object> m_Renderers = new ArrayList<Object>();
	private final Set<Name> m_HiddenKeys = new HashSet<Name>();
	private boolean m_ReadOnly;
	private List<? extends PropertyHolder> m_PropertyHolders;
}
