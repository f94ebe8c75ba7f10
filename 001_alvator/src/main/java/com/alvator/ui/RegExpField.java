/*
 * A text field for a regular expression, with a button from SwingFactory.newDotsButton beside it.
 * Every edit recompiles the text with Pattern, records whether it is valid and the first line of
 * any error, then notifies each registered Listener. The button's action listeners are added
 * through this class, and what the button does is left to them.
 */
package com.alvator.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class RegExpField extends JPanel implements DocumentListener
{
	public interface Listener
	{
		void patternChanged(RegExpField field);
	}

	public RegExpField(String name)
	{
		setName(name);

		m_Text = SwingFactory.newTextField(name + "-field");

		m_Text.getDocument().addDocumentListener(this);

		m_Button = SwingFactory.newDotsButton();

		// Sets the initial state for the empty field; no listeners are registered yet at this
		// point.
		validatePattern();

		setLayout(new BorderLayout());

		add(m_Text, BorderLayout.CENTER);
		add(m_Button, BorderLayout.EAST);
	}

	/**
	 * Enables only the text field and the button; the panel's own enabled flag is not changed.
	 */
	public void setEnabled(boolean b)
	{
		m_Text.setEnabled(b);
		m_Button.setEnabled(b);
	}

	public void addActionListener(ActionListener al)
	{
		m_Button.addActionListener(al);
	}

	public void removeActionListener(ActionListener al)
	{
		m_Button.removeActionListener(al);
	}

	public String getText()
	{
		return m_Text.getText();
	}

	public void setText(String s)
	{
		m_Text.setText(s);
	}

	public void addListener(Listener l)
	{
		m_Listeners.add(l);
	}

	public void removeListener(Listener l)
	{
		m_Listeners.remove(l);
	}

	public boolean isOk()
	{
		return m_Ok;
	}

	public String getError()
	{
		return m_Error;
	}

	public void changedUpdate(DocumentEvent e)
	{
		validatePattern();
	}

	public void insertUpdate(DocumentEvent e)
	{
		validatePattern();
	}

	public void removeUpdate(DocumentEvent e)
	{
		validatePattern();
	}

	protected void validatePattern()
	{
		m_Error = null;

		String text = m_Text.getText();

		try
		{
			Pattern.compile(text);

			m_Ok = true;
		}
		catch(PatternSyntaxException ex)
		{
			m_Ok = false;

			// The syntax exception message spans several lines showing the pattern and a caret, so
			// only its first line, the description, is kept.
			m_Error = ex.getMessage().split("\n")[0];
		}

		// Listeners are told on every change, even when validity did not change, and read the
		// state through isOk and getError.
		for(Iterator<Listener> it = m_Listeners.iterator(); it.hasNext();)
			it.next().patternChanged(this);
	}

	private JTextField m_Text;

	private JButton m_Button;

	private boolean m_Ok;

	private String m_Error;

	private List<Listener> m_Listeners = new ArrayList<Listener>();
}
