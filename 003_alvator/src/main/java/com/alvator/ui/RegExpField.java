/*
 * Shows a regular expression in a text field with a dots button beside it. After every edit of the
 * text, the field tries to compile the text as a pattern and records whether that worked and, if
 * not, the first line of the error. It then notifies each registered Listener whether or not the
 * pattern is valid. Clicks on the button go to the ActionListeners added here.
 */
package com.alvator.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text field that contains a regular expression.
 */
public class RegExpField extends JPanel implements DocumentListener {

    private JTextField m_Text;
    private JButton m_Button;
    private boolean m_Ok;
    private String m_Error;
    private List<Listener> m_Listeners = new ArrayList<Listener>();

    /**
     * Listen for changes in the pattern field.
     */
    public static interface Listener {

        public void patternChanged (RegExpField field);

    }

    /**
     * Creates a new pattern field.
     * 
     * @param name the field's name.
     */
    public RegExpField (String name) {
        setName(name);
        m_Text = SwingFactory.newTextField(name + "-field");
        m_Text.getDocument().addDocumentListener(this);
        m_Button = SwingFactory.newDotsButton();
        // Runs once before any edit so that isOk and getError already match the initial empty
        // text.
        validatePattern();
        setLayout(new BorderLayout());
        add(m_Text, BorderLayout.CENTER);
        add(m_Button, BorderLayout.EAST);
    }

    /**
     * Passes the state on to the text field and the button only.
     */
    public void setEnabled (boolean on) {
        m_Text.setEnabled(on);
        m_Button.setEnabled(on);
    }

    /**
     * Registers the listener on the dots button, not on the text field.
     */
    public void addActionListener (ActionListener l) {
        m_Button.addActionListener(l);
    }

    public void removeActionListener (ActionListener l) {
        m_Button.removeActionListener(l);
    }

    public String getText () {
        return m_Text.getText();
    }

    public void setText (String newText) {
        m_Text.setText(newText);
    }

    public void addListener (Listener l) {
        m_Listeners.add(l);
    }

    public void removeListener (Listener l) {
        m_Listeners.remove(l);
    }

    public boolean isOk () {
        return m_Ok;
    }
    
    public String getError () {
        return m_Error;
    }

    public void changedUpdate (DocumentEvent event) {
        validatePattern();
    }

    public void insertUpdate (DocumentEvent event) {
        validatePattern();
    }

    public void removeUpdate (DocumentEvent event) {
        validatePattern();
    }

    /**
     * The syntax error's message can span several lines; only the first line is kept in the error
     * text. A valid pattern leaves the error as null.
     */
    protected void validatePattern () {
        m_Error = null;
        String pattern = m_Text.getText();
        try {
            Pattern.compile(pattern);
            m_Ok = true;
        }
        catch (PatternSyntaxException exception) {
            m_Ok = false;
            m_Error =  exception.getMessage().split("\n")[0];
        }
        for (Listener listener : m_Listeners) {
            listener.patternChanged(this);
        }
   }

}
