/*
 * Renders list cells as labels coloured with the look-and-feel's list selection, background and
 * focus settings, which are read into fields once at construction. For each cell it styles either
 * the value itself, when the value is a JLabel, or this shared label. It then fills the text and
 * icon from IRenderable, from IRenderable2, or from toString.
 */
package com.alvator.ui;

import com.alvator.arch.IRenderable2;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * An instance of LCellRenderer
 */
public class LCellRenderer extends JLabel
                           implements ListCellRenderer
{
  //-------------------Embedded Classes-------------------------
    // no embedded class


    //----------------Static Variables---------------------------
    // no static variable


    //---------------Member Variables----------------------------
    private Color m_BackgroundSelectionColor;
    private Color m_BackgroundNonSelectionColor;
    private Color m_TextSelectionColor;
    private Color m_TextNonSelectionColor;
    private Border m_FocusBorder;
    private Border m_NoFocusBorder;


    //--------------------Constructor----------------------------
    public LCellRenderer()
    {
        setOpaque(true);
        loadUI();
        // Unfocused cells get a one-pixel empty inset in place of the focus border.
        m_NoFocusBorder = new EmptyBorder(1, 1, 1, 1);
        setBorder(m_NoFocusBorder);
    }


    //----------Member Function Definitions----------------------
    protected void loadUI()
    {
        // Values come from UIManager at the moment loadUI runs; a later look-and-feel change shows
        // up only if loadUI is called again.
        m_BackgroundSelectionColor = UIManager.getColor("List.selectionBackground");
        m_BackgroundNonSelectionColor = UIManager.getColor("List.background");
        m_TextSelectionColor = UIManager.getColor("List.selectionForeground");
        m_TextNonSelectionColor = UIManager.getColor("List.foreground");
        m_FocusBorder = UIManager.getBorder("List.focusCellHighlightBorder");
    }

    public Component getListCellRendererComponent(JList list, Object obj, int index, boolean isSelected, boolean cellHasFocus)
    {
        // Orientation is set on this label even when a JLabel value is returned instead.
        setComponentOrientation(list.getComponentOrientation());

        JLabel label = this;

        // A JLabel value is styled and returned as it is, keeping its own text and icon.
        if (obj instanceof JLabel)
        {
            label = (JLabel) obj;
        }

        label.setBackground(isSelected ? m_BackgroundSelectionColor : m_BackgroundNonSelectionColor);
        label.setForeground(isSelected ? m_TextSelectionColor : m_TextNonSelectionColor);
        label.setFont(list.getFont());
        label.setEnabled(list.isEnabled());
        label.setBorder((cellHasFocus) ? m_FocusBorder : m_NoFocusBorder);

        if (obj instanceof JLabel)
        {
            return label;
        }

        // IRenderable is tested first, so a value that implements both interfaces shows getName
        // and getIcon.
        if (obj instanceof IRenderable)
        {
            IRenderable render = (IRenderable) obj;
            // setup name (lable), icon
            label.setText(render.getName());
            label.setIcon(render.getIcon());
        }
        else if (obj instanceof IRenderable2)
        {
            IRenderable2 render = (IRenderable2) obj;
            // setup name (lable), icon
            label.setText(render.getRenderableName());
            label.setIcon(render.getRenderableIcon());
        }
        else
        {
            // null shows as an empty cell; the icon is cleared explicitly because this one label
            // is reused for every cell.
            String s = (obj == null) ? "" : obj.toString();
            label.setText(s);
            label.setIcon(null);
        }
        return label;
    }

} // The end of class LCellRenderer
