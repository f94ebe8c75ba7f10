/*
 * Shows the properties of one JavaBean as a two-column table of name and value. Values are read
 * and written through a commons-collections BeanMap. setBean replaces the map and rebuilds a
 * sorted list of property names. Every row-based method uses that list to find its property, so
 * the list and the map have to change together. Only the value column is editable, and only for
 * properties that have a write method.
 */
package com.alvator.ui;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.i18n.Bundle;
import com.alvator.ui.table.ElxTableModel;
import org.apache.commons.collections.BeanMap;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class
BeanTableModel
    extends ElxTableModel
{

    public
    BeanTableModel()
    {
	super(Bundle.ARCH, COLUMNS);
    }

    public void
    setBean(final Object bean)
    {
	// The previous map is kept so its values can be carried over to the new bean.
	final BeanMap old = m_BeanMap;
	m_BeanMap = new BeanMap(bean);
	// BeanMap.putAllWriteable copies the old bean's values onto the new bean for properties that
	// are both readable and writable. The new bean's own values for those properties are
	// overwritten. On the first call the old map wraps no bean, so nothing is copied.
	m_BeanMap.putAllWriteable(old);

	m_Names.clear();
	m_Names.addAll(m_BeanMap.keySet());
	// BeanMap exposes getClass() as a read-only "class" property, so it is dropped from the rows
	// here and from getMap.
	m_Names.remove("class");
	// Sorting fixes the row order, so a row index always maps to the same property until the next
	// setBean.
	Collections.sort(m_Names);
	fireTableDataChanged();
    }


    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int
    getRowCount()
    {
	return m_Names.size();
    }


    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object
    getValueAt(
	final int rowIndex,
	final int columnIndex)
    {
	// Column 0 returns the property name and any other column returns its value.
	final String name = m_Names.get(rowIndex);
	if (columnIndex == 0)
	{
	    return name;
	}

	Object value = m_BeanMap.get(name);
	final Method mth = m_BeanMap.getWriteMethod(name);
	if (mth == null)
	{
	    // A property without a setter has a suffix appended, so its value becomes a String. For
	    // example, a value of 5 becomes "5" followed by a space and the localized read-only text.
	    value = value + " " +Bundle.ARCH.getString("BeanTableModel.READ_ONLY");
	}
	return value;
    }

    public boolean
    isWritable(final String name)
    {
	return m_BeanMap.getWriteMethod(name) != null;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean
    isCellEditable(
	final int rowIndex,
	final int columnIndex)
    {
	// Column 1 is editable only when the property has a write method, matching the check in
	// isWritable.
	if (columnIndex == 1)
	{
	    final String name = m_Names.get(rowIndex);
	    final Method mth = m_BeanMap.getWriteMethod(name);
	    return mth != null;
	}
	return false;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    public void
    setValueAt(
	final Object value,
	final int rowIndex,
	final int columnIndex)
    {
	final String name = m_Names.get(rowIndex);
	try
	{
	    // Any Throwable from the BeanMap write is logged with the property name and value, and the
	    // exception does not propagate.
	    m_BeanMap.put(name, value);
	}
	catch (Throwable t)
	{
	    ElxLoggerJ.getLogger(BeanTableModel.class)
		    .error("Can't set value: " +name +" = " +value);
	}
    }

    public Map<Object,Object>
    getMap()
    {
	// Returns a new HashMap snapshot of the current properties, so changing it does not touch the
	// bean.
	Map<Object,Object> map = new HashMap<Object,Object>();
	map.putAll(m_BeanMap);
	map.remove("class");
	return map;
    }

    public BeanMap getBeanMap()
    {
        return m_BeanMap;
    }

    private BeanMap m_BeanMap = new BeanMap();
    private List<String> m_Names = new ArrayList<String>();
    private static final String[] COLUMNS = {"TableModel.Name", "TableModel.Value"};
}

// End of BeanTableModel.java
