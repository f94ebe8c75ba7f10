/*
 * Mail-composing panel whose message field opens a right-click menu of parameter names. Choosing a
 * name inserts "${name}" at the caret. The constructor rebuilds the inherited panel with
 * ArchLayout, adds a hint label, applies localized texts and lays everything out. setParameters
 * supplies the names: the menu lists at most ten, and beyond that a "more" item opens a dialog
 * with a combo box of all of them.
 */
package com.alvator.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.i18n.Bundle;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class DynamicMailPanel
    extends BasicMailPanel
    implements ActionListener
{
    private static final long serialVersionUID = 8272432348538264407L;
    private String[] m_Params;

    public DynamicMailPanel(int fontSize) {
        removeAll();  // the implicit super() has already built the fields once
        // Replaces the inherited layout, so the components added below are positioned by
        // ArchLayout names.
        m_Layout = new ArchLayout();
        setLayout(m_Layout);
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setFocusCycleRoot(true);

        addComponents();

        Bundle.ARCH_MAP.injectComponents("ComposeMailPanel.", this);

        // Puts the hint label 10 px below the component named "message-panel".
        m_Layout.alignBelow("hint", "message-panel", 10);

        layoutComponents(fontSize, "hint");

        addEmailAddressValidator(new CodeBlock(this, "validateAddressFields"));
    }
    
    @Override
    protected void addComponents() {
        super.addComponents();

        // The popup menu is tied to the message field only.
        m_Message.addMouseListener(new ML());

        // Added after the inherited fields so the "hint" name exists for alignBelow and
        // layoutComponents.
        add(SwingFactory.newLabel("hint"));
    }

    public void actionPerformed(ActionEvent e) {
        // Only the parameter menu items send events here, and their label is the parameter name:
        // choosing "customer" inserts "${customer}".
        if (e.getSource() instanceof JMenuItem) {
            String label = ((JMenuItem) e.getSource()).getText();
            m_Message.insert("${" + label + "}", m_Message.getCaretPosition());
        }
    }

    public void showAllParameters() {
        DynamicParametersDialog d = new DynamicParametersDialog(this,
                Bundle.ARCH_MAP.getString("ComposeMailPanel.PopupMenu.MORE_PARAMETERS"));
        d.showDialog();
        String result = d.getSelectedValue();
        // Nothing is inserted when the dialog returns no value, e.g. when it is closed without
        // choosing.
        if (StringUtil.notEmpty(result)) {
            m_Message.insert("${" + result + "}", m_Message.getCaretPosition());
        }
    }

    public void setParameters(String[] params) {
        // The array is kept by reference and read each time the popup or the dialog is built.
        this.m_Params = params;
    }

    private void doPopup(MouseEvent e) {
        JPopupMenu popup = new JPopupMenu();
        if (m_Params != null && m_Params.length > 0) {
            // Example: with 12 parameters, the first 10 become items, followed by a separator and
            // the "more" item; with exactly 10, there is no "more" item.
            int maxItem = 10;
            for (int i = 0; i < m_Params.length && i < maxItem; i++) {
                JMenuItem item = new JMenuItem(m_Params[i]);
                item.addActionListener(this);
                popup.add(item);
            }
            if (m_Params.length > maxItem) {
                popup.add(new JSeparator());
                JMenuItem item = new JMenuItem(Bundle.ARCH_MAP.getString("ComposeMailPanel.PopupMenu.MORE_PARAMETERS"));
                item.addActionListener(new CodeBlock(this, "showAllParameters"));
                popup.add(item);
            }
        } else {
            // This item has no listener, so choosing it does nothing.
            popup.add(new JMenuItem(Bundle.ARCH_MAP.getString("ComposeMailPanel.PopupMenu.NO_PARAMETERS")));
        }

        popup.show(e.getComponent(), e.getX(), e.getY());
    }

    private class ML
        extends MouseAdapter
    {
        /**
         * Both press and release are checked because the popup trigger comes on a different one of
         * the two depending on the platform.
         */
        public void mousePressed(MouseEvent e) {
            if (e.isPopupTrigger()) {
                doPopup(e);
            }
        }

        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
                doPopup(e);
            }
        }
    }

    private class DynamicParametersDialog
        extends PopupDialogTemplate
    {

        private static final long serialVersionUID = 3972302234829048245L;
        private JComboBox m_ParamList;

        public DynamicParametersDialog(Component parent, String title) {
            super(parent, title);
        }

        @Override
        public void fillContentPanel() {
            m_ParamList = SwingFactory.newComboBox("params");
            // The combo is filled from the outer panel's parameters as they are when the dialog is
            // built.
            m_ParamList.setModel(new DefaultComboBoxModel(DynamicMailPanel.this.m_Params));
            m_ContentPanel.add(m_ParamList);

            ArchLayout l = (ArchLayout) m_ContentPanel.getLayout();
            l.vCenter("params");
            l.hCenter("params");
        }

        public void showDialog() {
            super.showDialog();
        }

        public void ok() {
            if (m_ParamList.getSelectedItem() != null) {
                // The model holds the Strings from m_Params, so the cast holds; with nothing
                // selected the value is left unset.
                setSelectedValue((String) m_ParamList.getSelectedItem());
            }
            dispose();
        }
    }
}
