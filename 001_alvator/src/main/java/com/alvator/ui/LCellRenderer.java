/*
 * Renders list cells as a label using the list's colours, font, enabled state and a look-and-feel
 * focus border. A value that is itself a JLabel is styled and returned as the cell. An IRenderable
 * supplies its own name and icon, and any other value shows its toString, or nothing for null.
 */
package com.alvator.ui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class LCellRenderer
        extends
            JLabel
        implements
            ListCellRenderer
{
    private Border m_FocusBorder;
    private Border m_NoFocusBorder;

    public LCellRenderer()
    {
        setOpaque(true);
        loadUI();

        // If the look and feel has no no-focus border, a 1-pixel empty border takes its place so
        // cells keep their size.
        if (m_NoFocusBorder == null) {
            m_NoFocusBorder = new EmptyBorder(1, 1, 1, 1);
        }

        setBorder(m_NoFocusBorder);
    }

    protected void loadUI()
    {
        m_NoFocusBorder = UIManager.getBorder("List.cellNoFocusBorder");
        m_FocusBorder = UIManager.getBorder("List.focusCellHighlightBorder");
    }

    public Component getListCellRendererComponent(JList list, Object value, int row, boolean isSelected,
            boolean hasFocus)
    {
        setComponentOrientation(list.getComponentOrientation());

        JLabel ret = this;

        if (value instanceof JLabel) {
            ret = (JLabel) value;
        }

        ret.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        ret.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());

        ret.setFont(list.getFont());
        ret.setEnabled(list.isEnabled());
        // If the look and feel supplies no focus border, the focused cell gets none.
        ret.setBorder(hasFocus ? m_FocusBorder : m_NoFocusBorder);

        if (value instanceof JLabel) {
            // A JLabel value keeps its own text and icon.
            return ret;
        }

        if (value instanceof IRenderable) {
            IRenderable r = (IRenderable) value;

            ret.setText(r.getRenderableName());

            Icon icon = r.getRenderableIcon();

            ret.setIcon(icon);
        }
        else {
            ret.setText((value != null) ? value.toString() : "");
            // The icon is cleared because this single label is reused for every cell, and an
            // earlier IRenderable's icon would otherwise remain.
            ret.setIcon(null);
        }

        return ret;
    }
}
