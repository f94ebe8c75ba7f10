/*
 * Holds static JComboBox helpers. One selects an item and, when the item is not found, sets a
 * tooltip naming it that is cleared on the next selection change. The other removes the border
 * from the button components inside a combo box.
 */
package com.alvator.ui;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

public class
ComboUtil
{

    public static void
    setSelectedItem(
        final JComboBox cb,
        final Object item)
    {
        setSelectedItem(cb, item, item);
    }

    public static void
    setSelectedItem(
        final JComboBox cb,
        final Object item,
        final Object name)
    {
        // The shared listener is removed first, so repeated calls never register it more than
        // once.
        cb.removeItemListener(m_IL);
        // The selection is cleared before selecting. If the item is not accepted, getSelectedItem
        // then returns null instead of the previous selection.
        cb.setSelectedIndex(-1);
        cb.setSelectedItem(item);
        if (cb.getSelectedItem() == null)
        {
            // For example, a missing "Blue" gives the tooltip Can't find: "Blue". The listener
            // added here clears that tooltip on the next item change and then unregisters itself.
            cb.setToolTipText("Can't find: \"" +name +"\"");
            cb.addItemListener(m_IL);
        }
        else
        {
            cb.setToolTipText(null);
        }
    }

    public static void
    stripComboBorder(final JComboBox box)
    {
        final Component[] cs = box.getComponents();
        for (int i = 0; i < cs.length; ++i)
        {
            // Only the AbstractButton children, such as the arrow button, lose their border.
            if (cs[i] instanceof AbstractButton)
            {
                ((AbstractButton)cs[i]).setBorder(null);
            }
        }
    }

    /**
     * One instance is shared by every combo box. It finds the box from the event source, so it
     * keeps no per-box state.
     */
    private static final IL m_IL = new IL();

    private static class
    IL
        implements ItemListener
    {

        /* (non-Javadoc)
         * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
         */
        public void
        itemStateChanged(final ItemEvent e)
        {
            final JComboBox cb = (JComboBox)e.getSource();
            cb.setToolTipText(null);
            cb.removeItemListener(this);
        }
    }


}

/* end of ComboUtil.java */
