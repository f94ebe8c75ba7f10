package com.alvator.ui;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.i18n.Bundle;
import com.alvator.util.CodeBlock;

/**
 * Abstract template class to implement a popup dialog that is used to select a single value
 */
public abstract class PopupDialogTemplate extends javax.swing.JDialog
{

    /**
     * Starts as "", so Ok with no selection returns an empty string. Cancel returns null.
     */
    private String m_SelectedValue= "";
    private static final long serialVersionUID = -7577912261928085390L;
    protected javax.swing.JPanel m_ContentPanel;
    private javax.swing.JButton m_OkButton;
    private java.awt.Component m_Parent;

    /**
     * Creates a new instance
     * @param parent parent component
     * @param titleText text to be displayed in the dialog's title bar
     */
    public PopupDialogTemplate (java.awt.Component parent, String titleText)
        {
        super();
        // The position is computed in showDialog, after pack() gives the dialog its size.
        m_Parent = parent;
        this.setTitle(titleText);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Closing the window counts as Cancel.
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent e) {
                cancel();
            }
        });

        // fill in the content
        m_ContentPanel = new javax.swing.JPanel();
        m_ContentPanel.setName("content-pane");
        m_ContentPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(20,20,20,20));
        ArchLayout layout = new ArchLayout();
        m_ContentPanel.setLayout(layout);
        // This runs from the superclass constructor, so subclass field initializers have not run
        // yet. m_OkButton is still null here, so a setSelectedValue call from fillContentPanel
        // would throw.
        fillContentPanel();

        // setup the fixed buttons
        javax.swing.JPanel buttonPanel = new javax.swing.JPanel();
        buttonPanel.setName("south-pane");
        m_OkButton = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
        m_OkButton.setText(Bundle.ARCH_MAP.getString("SwingFactory.Ok.text"));
        javax.swing.JButton cancelButton = SwingFactory.newCancelButton(new CodeBlock(this, "cancel"));
        cancelButton.setText(Bundle.ARCH_MAP.getString("SwingFactory.Cancel.text"));
        buttonPanel.add(m_OkButton);
        buttonPanel.add(cancelButton);

        // put m_ContentPanel and buttonPanel together inside the content pane
        this.setLayout(new java.awt.BorderLayout());
        java.awt.Container container = this.getContentPane();
        container.add(m_ContentPanel, java.awt.BorderLayout.CENTER);
        container.add(buttonPanel, java.awt.BorderLayout.SOUTH);
        } // PopupDialogTemplate

    /**
     * User has typed Ok
     */
    public void ok()
        {
        dispose();
        } // ok


    /**
     * User has typed cancel
     */
    public void cancel()
        {
        // Null is how getSelectedValue tells a cancel apart from an Ok.
        m_SelectedValue = null;
        dispose();
        } // cancel


    /**
     * Sets the selected value
     * @param value new value
     */
    public void setSelectedValue (String value)
        {
        // The value is stored even when it fails validation. Only the Ok button is disabled.
        m_SelectedValue = value;
        if (!validateSelectedValue()) {
            m_OkButton.setEnabled(false);
        }
        else {
            m_OkButton.setEnabled (true);
        }
        } // setSelectedValue


    /**
     * Validates the selected value. If true, Ok button is enabled
     * @return true if validated
     */
    public boolean validateSelectedValue ()
        {
        return true;
        } // validateSelectedValue


    /**
     * Abstract method to fill inside m_ContentPanel
     */
    protected abstract void fillContentPanel ();


    /**
     * Show then do the modal
     */
    public void showDialog ()
        {
        pack();
        this.setLocationRelativeTo(m_Parent);
        // The cast assumes the registered ElixirFrame service is present.
        ElixirFrame frame = (ElixirFrame)Elixir.get(ElixirFrame.class);
        frame.showModal(this);
        } // showDialog


    /**
     * Returns the string chosen by the user
     * @return the string, null if canceled
     */
    public String getSelectedValue ()
        {
        return m_SelectedValue;
        } // getSelectedValue

    } // class PopupDialogTemplate
