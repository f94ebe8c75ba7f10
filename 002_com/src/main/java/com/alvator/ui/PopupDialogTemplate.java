package com.alvator.ui;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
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

/**
 * Implements a modular dialog for an attribute or other model element.
 * 
 */
abstract public class PopupDialogTemplate extends JDialog {

	private static final long serialVersionUID = -7577912261928085390L;
	
	private String m_SelectedValue = "";
	private JButton m_OkButton;
	private Component m_Parent;
	
	
	/**
	 * Constructor requires a parent component for initial placement and a title
	 * to be displayed on the dialog.
	 * 
	 * @param parent component to which the dialog is positioned
	 * @param title of the dialog
	 */
	public PopupDialogTemplate(Component parent, String title) {
		
		// The position is computed in showDialog, after pack() gives the dialog its size.
		m_Parent = parent;
		setTitle(title);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Closing the window counts as Cancel.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
		
		// Content pane
		m_ContentPanel = new JPanel();
		String contentPaneName = "content-pane";
		m_ContentPanel.setName(contentPaneName);		
		m_ContentPanel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
		ArchLayout layout = new ArchLayout();
		m_ContentPanel.setLayout(layout);
		// This is called from the constructor, so subclass fields are not yet initialized when
		// fillContentPanel runs, and m_OkButton is still null.
		fillContentPanel();
		
		// Dialog actions
		JPanel south = new JPanel();
		String southPaneName = "south-pane";
		south.setName(southPaneName);
		// The OK and Cancel actions call ok() and cancel() on this dialog by name, so subclasses
		// that override them keep this wiring.
		m_OkButton = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
		m_OkButton.setText(Bundle.ARCH_MAP.getString("SwingFactory.Ok.text"));
		JButton CancelButton = SwingFactory.newCancelButton(new CodeBlock(this, "cancel"));
		CancelButton.setText(Bundle.ARCH_MAP.getString("SwingFactory.Cancel.text"));
		south.add(m_OkButton);
		south.add(CancelButton);
		
		// Add panels to content pane
		setLayout(new BorderLayout());
		Container dialogPane = getContentPane();
		dialogPane.add(m_ContentPanel, BorderLayout.CENTER);
		dialogPane.add(south, BorderLayout.SOUTH);
	}
	
	/**
	 * Abstract method called from the constructor. Implementing this method should add
	 * the view components onto the m_ContentPanel.
	 */
	protected abstract void fillContentPanel();
	
	/**
	 * Sets the selected or "current" value based on the user action.  Checks the validity of the value
	 * using {@link #validateSelectedValue()} to see if the OK button should be enabled.
	 * 
	 * @param selected the new value
	 */
	public void setSelectedValue(String selected) {
	  
	  // Validation runs after the assignment so that validateSelectedValue sees the new value
	  // through getSelectedValue.
	  m_SelectedValue = selected;
	  
	  // Enable ok button if value is valid
	  if (!validateSelectedValue()) {
	    m_OkButton.setEnabled(false);
	  } else {
	    m_OkButton.setEnabled(true);	    
	  }
	  
	}
	
	/**
	 * Validates the current value of {@link #getSelectedValue()}.  Default always returns true,
	 * for subclasses to override.
	 * 
	 * @return  True if the current value is valid.
	 */
	public boolean validateSelectedValue() {
	  
	  return true;
	  
	}
		
	/**
	 * "Pack"s the dialog and shows the dialog over the frame of the Elixir application. 
	 */
	public void showDialog(){
		
		pack();
		setLocationRelativeTo(m_Parent);

		ElixirFrame f = Elixir.get(ElixirFrame.class);
		// This assumes an ElixirFrame is registered with Elixir; otherwise f is null and the call
		// throws.
		f.showModal(this);
	}
	
	/**
	 * Returns the value that was selected.
	 * 
	 * @return String the selected value
	 */
	public String getSelectedValue(){
		return m_SelectedValue;
	}
	
	/**
	 * Invoke when closing the dialog with Ok.  Default just closes the dialog.
	 */
	public void ok() {
	  
	  this.dispose();
	  
	}
	
	/**
	 * Invoked when closing the dialog with cancel.  Resets the selected value.
	 */
	public void cancel() {
	  
		// A null value after the dialog closes means it was cancelled, while the initial value is
		// "".
		m_SelectedValue = null;
		this.dispose();
		
	}
		
	protected JPanel m_ContentPanel;
}
