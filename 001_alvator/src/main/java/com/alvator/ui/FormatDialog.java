/*
 * Shows a FormatPanel for one format in a modal dialog with OK and Cancel buttons and records
 * which button closed it. Only the OK command sets the flag. Cancel, or closing the window, leaves
 * it false. The caller should check isOk after the dialog returns, and only then trust getFormat.
 */
package com.alvator.ui;

import com.alvator.i18n.Bundle;
import com.alvator.util.format.IFormat;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class FormatDialog extends JDialog
    implements ActionListener
{
    private static final String OK = "ok";
    private static final String CANCEL = "cancel";

    private FormatPanel m_FormatPanel;
    private boolean m_IsOk;

    public FormatDialog(
        JFrame parent, String title, IFormat format,
        Class<? extends IFormat> cls)
    {
        // Modal, so setVisible(true) blocks the caller until dispose runs in actionPerformed or
        // the window is closed.
        super(parent, true);

        setTitle(title);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());

        m_FormatPanel = new FormatPanel(cls);
        m_FormatPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        m_FormatPanel.setFormat(format);
        getContentPane().add(m_FormatPanel, BorderLayout.CENTER);

        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = SwingFactory.newOkButton(this);
        // Both buttons send their events to this dialog, so the action command is the only way
        // actionPerformed can tell them apart.
        ok.setActionCommand(OK);
        JButton cancel = SwingFactory.newCancelButton(this);
        cancel.setActionCommand(CANCEL);
        south.add(ok);
        south.add(cancel);
        Bundle.ARCH_MAP.injectComponents("FormatDialog.", south);
        getContentPane().add(south, BorderLayout.SOUTH);
        pack();
    }

    /**
     * Reads the panel's current state whether or not OK was pressed.
     */
    public IFormat getFormat() { return m_FormatPanel.getFormat(); }
    public boolean isOk() { return m_IsOk; }

    public void actionPerformed(ActionEvent event)
    {
        if(OK.equals(event.getActionCommand())) { m_IsOk = true; }
        // Every button disposes the dialog, so a modal caller resumes after either choice.
        dispose();
    }
}
