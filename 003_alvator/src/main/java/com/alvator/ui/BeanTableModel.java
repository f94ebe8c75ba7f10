/*
 * Shows a bean's properties as a two-column name/value table, one row per property, sorted by
 * name. setBean wraps the new bean in a BeanMap, rebuilds the sorted name list and notifies the
 * table. The table methods then map each row index through m_Names into the BeanMap to read
 * values, to decide editability from whether a setter exists, and to write edits back. Failed
 * writes are logged, not thrown.
 */
package com.alvator.ui;

import com.alvator.i18n.Bundle;
import com.alvator.ui.table.ElxTableModel;
import org.apache.commons.collections.BeanMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class BeanTableModel
    extends ElxTableModel
{
    private static final String [] COLUMNS = { "TableModel.Name",
                                               "TableModel.Value" };

    private BeanMap m_BeanMap;
    /**
     * Row order of the table: row i shows property m_Names.get(i), kept sorted so rows don't
     * follow the BeanMap's own key order.
     */
    private List<String> m_Names;

    public BeanTableModel()
    {
        super(Bundle.ARCH, COLUMNS);

        m_BeanMap = new BeanMap();
        m_Names = new ArrayList<String>();
    }

    public void setBean(Object bean)
    {
        BeanMap old = m_BeanMap;
        m_BeanMap = new BeanMap(bean);
        // Copies the previous bean's values into same-named writable properties of the new bean,
        // so settings carry over; on the first call the source is the empty BeanMap from the
        // constructor.
        m_BeanMap.putAllWriteable(old);

        m_Names.clear();
        m_Names.addAll(m_BeanMap.keySet());
        // "class" comes from getClass() and would otherwise show up as a read-only row.
        m_Names.remove("class");             // hack
        Collections.sort(m_Names);

        fireTableDataChanged();
    }

    //-------------------------------------------------------------
    // Table Model Implementation

    public int getRowCount()
    {
        return m_Names.size();
    }

    public Object getValueAt(int rIndex, int cIndex)
    {
        String name = m_Names.get(rIndex);
        if (cIndex == 0)
            return name;

        Object value = m_BeanMap.get(name);

        // For a property without a setter the value becomes a String with the localized read-only
        // marker appended, so a null value reads "null" plus the marker.
        if (m_BeanMap.getWriteMethod(name) == null)
            value = value + " " + Bundle.ARCH.getString("BeanTableModel.READ_ONLY");

        return value;
    }

    public boolean isWritable(String name)
    {
        return m_BeanMap.getWriteMethod(name) != null;
    }

    public boolean isCellEditable(int rIndex, int cIndex)
    {
        if (cIndex == 1)
        {
            String name = m_Names.get(rIndex);
            // Only the value column of properties with a setter can be edited, matching the rows
            // that lack the read-only marker.
            return m_BeanMap.getWriteMethod(name) != null;
        }

        return false;
    }

    public void setValueAt(Object value, int rIndex, int cIndex)
    {
        String name = m_Names.get(rIndex);
        try
        {
            // Any Throwable from the setter or from a type mismatch is caught and logged, and no
            // table event is fired here.
            m_BeanMap.put(name, value);
        }
        catch (Throwable e)
        {
            Logger.getLogger(BeanTableModel.class)
                  .error("Can't set value: " + name + " = " + value);
        }
    }

    //-------------------------------------------------------------
    // Public Methods

    public Map<Object,Object> getMap()
    {
        // A new HashMap, so callers can change the result without touching the bean; "class" is
        // dropped as in setBean.
        Map<Object,Object> map = new HashMap<Object,Object>();
        map.putAll(m_BeanMap);
        map.remove("class");          // hack
        return map;
    }

    public BeanMap getBeanMap()
    {
        return m_BeanMap;
    }
}
