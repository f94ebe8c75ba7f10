package com.alvator.ui;

import com.alvator.i18n.Bundle;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JDialog;

/**
 * Wrapper around JColorChooser that can add a transparency panel to the
 * chooser.
 */
public class JColorChooserEx {
    private static final String TITLE = Bundle.ARCH.getString("ChooseColour");

    /**
     * The result is held in a static field, so concurrent dialogs would overwrite each other's
     * result.
     */
    static Color m_Color;

    /**
     * Show a dialog for selecting a colour, allowing the user to select
     * transparency.
     */
    public static Color showDialog(Component parent, Color initialColor) {
        return showDialog(parent, TITLE, initialColor, false);
    }

    /**
     * Show a dialog for selecting a colour, allowing the user to select
     * transparency.
     */
    public static Color showDialog(Component parent, String title,
                                   Color initialColor) {
        return showDialog(parent, title, initialColor, false);
    }

    /**
     * Show a dialog for selecting a colour. The transparency panel is only
     * added when removeChooserPanels is false.
     */
    public static Color showDialog(Component parent, String title,
                                   Color initialColor, boolean removeChooserPanels) {
        // A cancelled or closed dialog leaves this unchanged, so the initial colour, possibly
        // null, is returned.
        m_Color = initialColor;
        final JColorChooser cc;
        if (m_Color != null) {
            cc = new JColorChooser(m_Color);
            if (!removeChooserPanels) {
                // The transparency panel starts at the initial colour's alpha, or at fully opaque
                // 255 when there is no colour.
                cc.addChooserPanel(new TransparencyPanel(m_Color.getAlpha()));
            }
        } else {
            cc = new JColorChooser();
            if (!removeChooserPanels) {
                cc.addChooserPanel(new TransparencyPanel(255));
            }
        }

        ActionListener okListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // OK copies the chooser's colour into the static result.
                m_Color = cc.getColor();
            }

        };
        ActionListener cancelListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            }
        };
        JDialog d = JColorChooser.createDialog(parent, title, true, cc, okListener,
                cancelListener);

        // The dialog is modal, so setVisible blocks until OK or Cancel closes it. The result is
        // read only after that.
        d.setVisible(true);
        d.dispose();
        return m_Color;
    }
}
