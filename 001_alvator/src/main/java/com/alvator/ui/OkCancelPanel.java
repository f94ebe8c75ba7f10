/*
 * A right-aligned row of OK and Cancel buttons built by SwingFactory, each given a CodeBlock made
 * from the owner and the name "ok" or "cancel"; the getters expose the buttons for further setup.
 */
package com.alvator.ui;

import com.alvator.util.CodeBlock;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public class OkCancelPanel extends JPanel
{
	public OkCancelPanel(Object owner)
	{
		setLayout(new FlowLayout(FlowLayout.RIGHT));

		m_Ok = SwingFactory.newOkButton(new CodeBlock(owner, "ok"));

		m_Cancel = SwingFactory.newCancelButton(new CodeBlock(owner, "cancel"));

		add(m_Ok);
		add(m_Cancel);
	}

	public JButton getOk()
	{
		return m_Ok;
	}

	public JButton getCancel()
	{
		return m_Cancel;
	}

	private final JButton m_Ok, m_Cancel;
}
