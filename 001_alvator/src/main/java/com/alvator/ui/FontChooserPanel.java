/*
 * Builds a Swing panel for picking a font family, a point size and bold/italic style, and turns
 * those choices back into a Font. Family names from the local graphics environment fill one list,
 * the fixed SIZES strings fill another, and two check boxes hold the style. setSelectedFont pushes
 * a Font into these controls, and getSelectedFont reads them back. The list selections and check
 * box states are the only state the two directions share.
 */
package com.alvator.ui;

import com.alvator.i18n.Bundle;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class FontChooserPanel extends JPanel
{
    /**
     * Size choices are kept as strings so they can be matched against
     * String.valueOf(font.getSize()) in setSelectedFont and parsed back in getSelectedSize.
     */
    public static final String[] SIZES =
    {
        "9", "10", "11", "12", "14", "16",
        "18", "20", "22", "24", "28", "36", "48", "72"
    };

    private JList m_FontList;
    private JList m_SizeList;
    private JCheckBox m_Bold;
    private JCheckBox m_Italic;

    public FontChooserPanel(Font font)
    {
        setLayout(new BorderLayout());

        GraphicsEnvironment environment =
            GraphicsEnvironment.getLocalGraphicsEnvironment();

        String[] fonts = environment.getAvailableFontFamilyNames();

        JPanel fontPanel = new JPanel(new BorderLayout());
        m_FontList = SwingFactory.newList(fonts);

        fontPanel.add(new JLabel(Bundle.ARCH.getString(
            "FontChooserPanel.FONT")), BorderLayout.NORTH);

        fontPanel.add(new JScrollPane(m_FontList), BorderLayout.CENTER);
        // Added with no constraint, which BorderLayout places in CENTER, so the family list takes
        // the space the EAST column leaves.
        add(fontPanel);

        JPanel sizePanel = new JPanel(new BorderLayout());
        m_SizeList = SwingFactory.newList(SIZES);

        sizePanel.add(new JLabel(Bundle.ARCH.getString(
            "FontChooserPanel.SIZE")), BorderLayout.NORTH);

        sizePanel.add(new JScrollPane(m_SizeList), BorderLayout.CENTER);
        sizePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

        JPanel attributes = new JPanel(new GridLayout(1, 2));
        attributes.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));

        m_Bold =
            new JCheckBox(Bundle.ARCH.getString("FontChooserPanel.BOLD"));

        m_Italic =
            new JCheckBox(Bundle.ARCH.getString("FontChooserPanel.ITALIC"));

        attributes.add(m_Bold);
        attributes.add(m_Italic);

        JPanel right = new JPanel(new BorderLayout());

        right.add(sizePanel, BorderLayout.CENTER);
        right.add(attributes, BorderLayout.SOUTH);
        add(right, BorderLayout.EAST);
        // Runs last because it needs both lists and both check boxes to exist already.
        setSelectedFont(font);
    }

    public Font getSelectedFont()
    {
        return
            new Font(getSelectedName(), getSelectedStyle(), getSelectedSize());
    }

    public String getSelectedName()
    {
        // Returns null when nothing is selected, for example after setSelectedFont got a name that
        // is not in the family list.
        return
            (String)m_FontList.getSelectedValue();
    }

    public int getSelectedStyle()
    {
        // Both boxes checked combine the flags, giving Font.BOLD | Font.ITALIC, which is 3.
        if(m_Bold.isSelected() && m_Italic.isSelected())
        {
            return Font.BOLD | Font.ITALIC;
        }
        else if(m_Bold.isSelected())
        {
            return Font.BOLD;
        }
        else if(m_Italic.isSelected())
        {
            return Font.ITALIC;
        }
        else
        {
            return Font.PLAIN;
        }
    }

    public int getSelectedSize()
    {
        String selected = (String)m_SizeList.getSelectedValue();

        if(selected != null)
        {
            return Integer.parseInt(selected);
        }

        // Falls back to 10 when no size is selected, for example when the given font's size was
        // 13, which is not in SIZES.
        return 10;
    }

    public void setSelectedFont(Font font)
    {
        // Fails at once on null, before any control is changed.
        if(font == null) { throw new NullPointerException(); }

        m_Bold.setSelected(font.isBold());
        m_Italic.setSelected(font.isItalic());

        String fontName = font.getName();
        // Clearing first means that a name not in the list leaves no selection rather than the one
        // from an earlier call.
        m_FontList.clearSelection();
        m_FontList.setSelectedValue(fontName, true);

        String fontSize = String.valueOf(font.getSize());
        m_SizeList.clearSelection();
        m_SizeList.setSelectedValue(fontSize, true);
    }
}
