/*
 * Combo box whose model copies the given items into an array. When a selection not among them is
 * set, the model shows it as an extra entry at index 0 and marks itself invalid. setSelectedItem
 * calls ensureExists first, so the value is in the list before the Swing base class selects it,
 * then turns the foreground red while the model is invalid. The renderer paints that extra entry
 * and the closed display red. Every setModel path wraps the items in the private model, which lets
 * the getModel casts succeed.
 */
package com.alvator.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * <B>ElxComboBox</B><br>
 * A combo box which accepts a selection that is not in its list
 * and shows such a selection in red.
 */
public class ElxComboBox extends JComboBox
{
    public ElxComboBox()
    {
	// The renderer is set before any model.
	setRenderer(new CBR());
    }

    public ElxComboBox(ComboBoxModel aModel)
    {
	this();
	setModel(aModel);
    }

    public ElxComboBox(Object items[])
    {
	this();
	super.setModel(new ElxComboBoxModel(items));
    }

    public ElxComboBox(Vector<?> v)
    {
	this();
	Object[] items = new Object[v.size()];
	v.toArray(items);
	super.setModel(new ElxComboBoxModel(items));
    }

    public void setModel(Object items[])
    {
	super.setModel(new ElxComboBoxModel(items));
    }

    @Override
    public void setModel(ComboBoxModel aModel)
    {
	// Copies the elements present at the time of the call; later changes to the given model are
	// not seen.
	Object[] items = new Object[aModel.getSize()];
	for (int i = 0; i < items.length; i++)
	    items[i] = aModel.getElementAt(i);
	super.setModel(new ElxComboBoxModel(items));
    }

    @Override
    public void setSelectedItem(Object anObject)
    {
	ensureExists(anObject);
	super.setSelectedItem(anObject);
	// Red while the selection is invalid; otherwise the look-and-feel color for the current
	// enabled state.
	setForeground(isInvalid() ? Color.RED : getDefaultForeground());
    }

    protected Color getDefaultForeground()
    {
	if (isEnabled())
	    return UIManager.getColor("ComboBox.foreground");
	else
	    return UIManager.getColor("ComboBox.disabledForeground");
    }

    public boolean isInvalid()
    {
	ElxComboBoxModel model = (ElxComboBoxModel) getModel();
	return model.isInvalid();
    }

    private void ensureExists(Object anObject)
    {
	ElxComboBoxModel model = (ElxComboBoxModel) getModel();
	model.ensureExists(anObject);
    }

    private class ElxComboBoxModel implements ComboBoxModel
    {
	private Object m_Elements[];

	private Object m_Current;

	private boolean m_InvalidSelection;

	public ElxComboBoxModel(Object obj[])
	{
	    m_Elements = obj;
	}

	public void ensureExists(Object anObject)
	{
	    // Because isEqual treats null and "" as equal, selecting "" in a list holding null counts
	    // as valid.
	    if (!isValidElement(anObject))
	    {
		m_Current = anObject;
		m_InvalidSelection = true;
		fireChanged();
	    }
	}

	public void setSelectedItem(Object anItem)
	{
	    // The current item is always stored, but the invalid flag is cleared only for a listed
	    // value; for an unlisted value, ensureExists has already set it.
	    m_Current = anItem;
	    if (isValidElement(anItem))
	    {
		m_InvalidSelection = false;
		fireChanged();
	    }
	}

	public Object getSelectedItem()
	{
	    return m_Current;
	}

	public int getSize()
	{
	    // For example, 3 elements plus an invalid selection give 4: index 0 is the selection, and
	    // indexes 1 to 3 map to elements 0 to 2.
	    return m_Elements.length + (m_InvalidSelection? 1 : 0);
	}

	public Object getElementAt(int index)
	{
	    if (m_InvalidSelection)
	    {
		if (index == 0) return m_Current;
		index--;
	    }
	    return m_Elements[index];
	}

	public void addListDataListener(ListDataListener l)
	{
	    m_Listeners.add(l);
	}

	public void removeListDataListener(ListDataListener l)
	{
	    m_Listeners.remove(l);
	}

	public boolean isInvalid()
	{
	    return m_InvalidSelection;
	}

	private boolean isValidElement(Object o)
	{
	    for (Object o2 : m_Elements)
	    {
		if (isEqual(o2, o)) return true;
	    }
	    return false;
	}

	private boolean isEqual(Object o1, Object o2)
	{
	    // Null and the empty string count as equal to each other.
	    if (o1 == null || o1.equals(""))
	    {
		return (o2 == null || o2.equals(""));
	    }
	    return o1.equals(o2);
	}

	private void fireChanged()
	{
	    int type = m_InvalidSelection? ListDataEvent.INTERVAL_ADDED
		    : ListDataEvent.INTERVAL_REMOVED;
	    ListDataEvent ev = new ListDataEvent(this, type, 0, 0);
	    for (ListDataListener ldl : m_Listeners)
	    {
		ldl.contentsChanged(ev);
	    }
	}

	private List<ListDataListener> m_Listeners = new ArrayList<ListDataListener>();
    }

    private class CBR extends DefaultListCellRenderer
    {
	private int m_Height;

	public CBR()
	{
	    // Sample text is measured once, so null or empty entries render at the height of a text
	    // row.
	    setText("Test height so null entries aren't invisible");
	    m_Height = super.getPreferredSize().height;
	}

	public Component getListCellRendererComponent(JList list, Object value,
		int index, boolean isSelected, boolean cellHasFocus)
	{
	    Component c = super.getListCellRendererComponent(list, value,
		    index, isSelected, cellHasFocus);
	    ElxComboBoxModel model = (ElxComboBoxModel) getModel();
	    // Index -1 is the combo's own closed display, and index 0 is the prepended invalid entry.
	    boolean invalid = model.isInvalid() && index <= 0;
	    super.setForeground(invalid ? Color.RED : getDefaultForeground());
	    return c;
	}

	@Override
	public Dimension getPreferredSize()
	{
	    Dimension dim = super.getPreferredSize();
	    dim.height = m_Height;
	    return dim;
	}

	@Override
	public void setForeground(Color c)
	{
	}
    }
}
