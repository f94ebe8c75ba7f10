/*
 * Extends the mail compose panel so the message can contain ${name} placeholders for dynamic
 * parameters. Right-clicking the message area opens a popup listing up to ten parameter names
 * given to setParameters. Choosing a name inserts its placeholder at the caret. With more than ten
 * names, a final menu entry opens a dialog with a combo box holding all of them. The constructor
 * also adds a hint label, loads texts under the "ComposeMailPanel." prefix, places the hint below
 * the message panel and hooks up address validation.
 */
package com.alvator.ui;

import com.alvator.util.StringUtil;
import com.alvator.i18n.Bundle;
import com.alvator.util.CodeBlock;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class
DynamicMailPanel
        extends BasicMailPanel
        implements ActionListener {
    private static final long serialVersionUID = 8272432348538264407L;

    public
    DynamicMailPanel(final int leftIndent)
    {
        m_Layout = new ArchLayout();
        setLayout(m_Layout);

        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setFocusCycleRoot(true);

        addComponents();
        // This runs after addComponents, so the components, including the hint label, already
        // exist when the bundle texts are applied.
        Bundle.ARCH_MAP.injectComponents("ComposeMailPanel.", this);

        // The hint is placed 10 pixels below the message panel, and its name is passed on as the
        // component above the attachment area.
        m_Layout.alignBelow("hint", "message-panel", 10);
        String aboveAttachment = "hint";

        layoutComponents(leftIndent, aboveAttachment);

        // The validator gets a CodeBlock bound to this panel and the method name
        // validateAddressFields.
        addEmailAddressValidator(new CodeBlock(this, "validateAddressFields"));
    }

    protected void
    addComponents()
    {
        super.addComponents();
        // The ML listener opens the parameter popup on the message area.
        m_Message.addMouseListener(new ML());

        final JLabel hint = SwingFactory.newLabel("hint");
        add(hint);
    }

    @Override
    public void
    actionPerformed(final ActionEvent e) {
        if (e.getSource() instanceof JMenuItem) {
            final JMenuItem selectedItem = (JMenuItem) e.getSource();
            // The menu item's text is the parameter name, so item labels must match the names
            // exactly.
            String paramName = selectedItem.getText();

            // For example, choosing "recipient" inserts "${recipient}" at the caret position.
            m_Message.insert("${" + paramName + "}", m_Message.getCaretPosition());
        }
    }

    public void
    showAllParameters() {
        final DynamicParametersDialog dialog = new DynamicParametersDialog(this,
                Bundle.ARCH_MAP.getString("ComposeMailPanel.PopupMenu.MORE_PARAMETERS"));

        dialog.showDialog();
        // The value stays empty when the dialog is closed without a selection, and the notEmpty
        // check then inserts nothing.
        String paramName = dialog.getSelectedValue();

        if (StringUtil.notEmpty(paramName)) {
            m_Message.insert("${" + paramName + "}", m_Message.getCaretPosition());
        }
    }

    public void
    setParameters(final String[] params) {
        m_Params = params;
    }

    private void
    doPopup(final MouseEvent ev) {
        final JPopupMenu popup = new JPopupMenu();

        // A null or empty parameter array gives a single entry with no listener, so choosing it
        // does nothing.
        if (m_Params != null && m_Params.length > 0) {
            // 10 maximum parameters display. Others go to the "more parameters" dialog
            int maxParamsToShow = 10;
            // With 14 parameters, the popup shows the first 10, a separator and the "more
            // parameters" entry; the dialog then lists all 14.
            for (int i = 0; i < m_Params.length && i < maxParamsToShow; ++i) {
                JMenuItem menuItem = new JMenuItem(m_Params[i]);
                menuItem.addActionListener(this);
                popup.add(menuItem);
            }

            if (m_Params.length > maxParamsToShow) {
                popup.add(new JSeparator());
                JMenuItem menuItem = new JMenuItem(Bundle.ARCH_MAP.getString("ComposeMailPanel.PopupMenu.MORE_PARAMETERS"));
                menuItem.addActionListener(new CodeBlock(this, "showAllParameters"));
                popup.add(menuItem);
            }
        } else {
            // No parameters assigned.
            JMenuItem menuItem = new JMenuItem(Bundle.ARCH_MAP.getString("ComposeMailPanel.PopupMenu.NO_PARAMETERS"));
            popup.add(menuItem);
        }

        // The popup opens at the mouse position on the component that was clicked.
        popup.show(ev.getComponent(), ev.getX(), ev.getY());
    }

    private class
    ML
            extends MouseAdapter
    {
        public void
        mousePressed(final MouseEvent e)
        {
            // Both the press and the release are checked because platforms differ on which of them
            // is the popup trigger.
            if (e.isPopupTrigger())
            {
                doPopup(e);
            }
        }

        public void
        mouseReleased(final MouseEvent e)
        {
            if (e.isPopupTrigger())
            {
                doPopup(e);
            }
        }
    }

    private class
    DynamicParametersDialog
            extends PopupDialogTemplate {
        private static final long serialVersionUID = 3972302234829048245L;

        private JComboBox m_ParamList;

        public
        DynamicParametersDialog(final Component parent, final String title) {
            super(parent, title);
        }

        /*
         * (non-Javadoc)
         *
         * @see com.alvator.ui.PopupDialogTemplate#fillContentPanel()
         */
        public void
        fillContentPanel() {
            m_ParamList = SwingFactory.newComboBox("params");
            // The combo box lists the outer panel's current m_Params array at the time the dialog
            // content is built.
            m_ParamList.setModel(new DefaultComboBoxModel(m_Params));
            m_ContentPanel.add(m_ParamList);

            final ArchLayout layout = (ArchLayout) m_ContentPanel.getLayout();
            layout.vCenter("params");
            layout.hCenter("params");
        }

        @Override
        public void
        ok()
        {
            // A value is stored only if something is selected, and the dialog closes either way.
            if (m_ParamList.getSelectedItem() != null) {
                setSelectedValue((String) m_ParamList.getSelectedItem());
            }
            dispose();
        }


    }

    private String[] m_Params;
}

/* end of DynamicMailPanel.java */
