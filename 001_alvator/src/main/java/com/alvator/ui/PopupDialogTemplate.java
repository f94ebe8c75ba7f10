/*
 * Base class for modal choice dialogs. A subclass fills the bordered content panel and reports its
 * choice through setSelectedValue, which enables OK only while validateSelectedValue accepts the
 * value. OK keeps the chosen value and closes the dialog. Cancel, or closing the window, clears
 * the value to null, so a caller reading getSelectedValue after the dialog closes treats null as
 * cancelled. showDialog sizes the dialog, places it relative to the parent, and hands it to the
 * application frame to show modally.
 */
package com.alvator.ui;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.i18n.Bundle;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public abstract class PopupDialogTemplate extends JDialog
{
	public PopupDialogTemplate(Component parent, String title)
	{
		// The position is computed in showDialog, after pack() gives the dialog its size.
		m_Parent = parent;
		setTitle(title);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Closing the window counts as Cancel.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});

		m_ContentPanel = new JPanel();
		String contentPaneName = "content-pane";
		m_ContentPanel.setName(contentPaneName);
		m_ContentPanel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
		ArchLayout layout = new ArchLayout();
		m_ContentPanel.setLayout(layout);
		// This runs during this constructor, before a subclass's own field initializers have run,
		// so it must not rely on subclass fields.
		fillContentPanel();
		
		JPanel south = new JPanel();
		String southPaneName = "south-pane";
		south.setName(southPaneName);

		m_OkButton = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
		// The button texts are replaced with the ARCH_MAP bundle strings.
		m_OkButton.setText(Bundle.ARCH_MAP.getString("SwingFactory.Ok.text"));
		final JButton CancelButton = SwingFactory.newCancelButton(new CodeBlock(this, "cancel"));
		CancelButton.setText(Bundle.ARCH_MAP.getString("SwingFactory.Cancel.text"));

		south.add(m_OkButton );
		south.add(CancelButton);

		setLayout(new BorderLayout());
		Container dialogPane=getContentPane(); 
		dialogPane.add(m_ContentPanel, BorderLayout.CENTER);
		dialogPane.add(south, BorderLayout.SOUTH);
	}

	protected abstract void fillContentPanel();


	public void setSelectedValue(String selected)
	{
		m_SelectedValue = selected;
		if(validateSelectedValue())
		{
			m_OkButton.setEnabled(true);
		}
		else 
		{
			m_OkButton.setEnabled(false);
		}
	}
	
	/**
	 * Subclasses override this to reject a value; the default accepts every value, including null.
	 */
	public boolean validateSelectedValue()
	{
		return true;
	}
	
	public void showDialog()
	{
		this.pack();
		setLocationRelativeTo(m_Parent);
		ElixirFrame f = (ElixirFrame)Elixir.get(ElixirFrame.class);
		f.showModal(this);
	}
	public String getSelectedValue()
	{
		return m_SelectedValue;
	}

	public void ok()
	{
		dispose();
	}

	public void cancel()
	{
		m_SelectedValue = null;

		dispose();
	}
	
	/**
	 * Starts empty rather than null, so a dialog confirmed without any choice yields "" and not
	 * the cancel marker.
	 */
	private String m_SelectedValue = "";
	private static final long serialVersionUID = -7577912261928085390L;
	protected JPanel m_ContentPanel;
	private JButton m_OkButton;
	private Component m_Parent;
}
