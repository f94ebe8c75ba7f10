/*
 * Shows a password either masked or as plain text, with a checkbox on the east side of a
 * BorderLayout. Toggling the checkbox swaps a JPasswordField and a JTextField in the center, first
 * copying the current text into the field about to be shown. The checkbox starts selected, so the
 * masked field is shown first. setText and getText act on whichever field matches the checkbox
 * state, so callers never need to know which one is visible.
 */
package com.alvator.arch.ui;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

public class ViewablePasswordField
    extends JPanel
    implements ItemListener

{
    public ViewablePasswordField()
    {
        m_HidePassword.setName("ViewablePasswordField.hide");
        setLayout(new BorderLayout());
        add(m_Password, BorderLayout.CENTER);
        add(m_HidePassword, BorderLayout.EAST);
        // The initial selection is set before the listener is registered, so it does not trigger
        // itemStateChanged.
        m_HidePassword.setSelected(true);
        m_HidePassword.addItemListener(this);
    }

    public void setHidePasswordLabel(String text)
    {
        m_HidePassword.setText(text);
    }

    public void itemStateChanged(ItemEvent e)
    {
        if (m_HidePassword.isSelected())
        {
            m_Password.setText(m_ClearText.getText());
            remove(m_ClearText);
            add(m_Password, BorderLayout.CENTER);
        }
        else
        {
            m_ClearText.setText(new String(m_Password.getPassword()));
            remove(m_Password);
            add(m_ClearText, BorderLayout.CENTER);
        }
        // The center child has just been replaced, so layout must run again to give the new field
        // its bounds before repainting.
        doLayout();
        repaint();
    }

    public void setText(String text)
    {
        if (m_HidePassword.isSelected())
        {
            m_Password.setText(text);
        }
        else
        {
            m_ClearText.setText(text);
        }
    }

    public String getText()
    {
        String text;
        if (m_HidePassword.isSelected())
        {
            text = new String(m_Password.getPassword());
        }
        else
        {
            text = m_ClearText.getText();
        }
        return text;
    }

    /**
     * Enables or disables the three child components; the panel's own enabled flag is left as it
     * is.
     */
    public void setEnabled(boolean enabled)
    {
        m_Password.setEnabled(enabled);
        m_ClearText.setEnabled(enabled);
        m_HidePassword.setEnabled(enabled);
    }

    /**
     * The listener is attached only to the masked field's document. It sees edits made there, and
     * also the setText copy made when switching back to masked mode.
     */
    public void addDocumentListener(DocumentListener dl)
    {
        m_Password.getDocument().addDocumentListener(dl);
    }

    private JPasswordField m_Password = new JPasswordField();
    private JTextField m_ClearText = new JTextField();
    private JCheckBox m_HidePassword = new JCheckBox();
}
