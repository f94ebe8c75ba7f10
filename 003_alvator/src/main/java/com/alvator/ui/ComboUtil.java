/*
 * Helpers for JComboBox. One selects an item and, if the item is not in the list, shows the
 * missing value in a tooltip. The other removes the border from the arrow button. When selection
 * fails, the shared IL listener is attached; on the next item change it clears the tooltip and
 * removes itself.
 */
package com.alvator.ui;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

public
class ComboUtil
{
    private static final IL m_IL = new IL();

    //---------------------------------------------------------------
    // Public Methods
    //---------------------------------------------------------------

    public static void setSelectedItem(JComboBox comboBox, Object item)
    {
        setSelectedItem(comboBox, item, item);
    }

    public static void setSelectedItem(JComboBox comboBox,
                                       Object item,
                                       Object text)
    {
        // Removed first so the selection changes below don't trigger it, and so it is never
        // attached twice.
        comboBox.removeItemListener(m_IL);

        // Clearing first means an item absent from a non-editable combo leaves nothing selected,
        // instead of the previous selection.
        comboBox.setSelectedIndex(-1);
        comboBox.setSelectedItem(item);
        if (comboBox.getSelectedItem() == null)
        {
            // text lets callers show something other than the item, e.g. a stored key rather than
            // its display object.
            comboBox.setToolTipText("Can't find: \"" + text + "\"");
            comboBox.addItemListener(m_IL);
        }
        else
        {
            comboBox.setToolTipText(null);
        }
    }

    public static void stripComboBorder(JComboBox comboBox)
    {
        Component [] children = comboBox.getComponents();
        for (int i = 0; i < children.length; i ++)
        {
            // The arrow button is the child that is an AbstractButton.
            if (children[i] instanceof AbstractButton)
                      ((AbstractButton)children[i]).setBorder(null);
        }
    }

    private static class IL
        implements ItemListener
    {
        public void itemStateChanged(ItemEvent e) {
            JComboBox comboBox = (JComboBox)e.getSource();
            comboBox.setToolTipText(null);
            // IL.this is the shared m_IL instance, so this undoes the addItemListener in
            // setSelectedItem.
            comboBox.removeItemListener(IL.this);
        }
    }
}
