/*
 * Modal dialog that shows each given view able to save as a preselected checkbox and lets the user
 * save the chosen ones or cancel. The OK button runs saveSelected, which saves each checked view,
 * records completion and closes; Cancel only closes. After the modal call returns, isCancelled
 * tells the caller whether saving went through.
 */
package com.alvator.arch;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtilJ;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.WizardMessageBar;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SaveChanges extends EscapableDialog {
    private static final long serialVersionUID = 1L;

    public SaveChanges(JFrame frame) {
        this(frame, getAllPanelViews());
    }

    public SaveChanges(JFrame frame, Collection<IPanelView> pvs) {
        super(frame, true);

        // Clicking the window close button does not dispose the dialog; saveSelected and cancel
        // are the paths here that do.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setTitle(Bundle.ARCH.getString("SaveAnyChanges.Close"));

        Box box = Box.createVerticalBox();
        // Views that cannot save are left out, so the checker list can be shorter than pvs, or
        // empty.
        for (IPanelView pv : pvs) {
            if (pv.canSave()) {
                Checker ch = new Checker(pv);
                box.add(ch.checkBox);
                m_Checkers.add(ch);
            }
        }

        getContentPane().add(new JScrollPane(box), BorderLayout.CENTER);

        WizardMessageBar bar = new WizardMessageBar();
        bar.setTitle(Bundle.ARCH.getString("SaveAnyChanges.Title"));

        // Exactly one checker selects the singular message; zero or several fall to MessageMany.
        if (m_Checkers.size() == 1) {
            bar.setMessage(Bundle.ARCH.getString("SaveAnyChanges.MessageOne"));
        } else {
            bar.setMessage(Bundle.ARCH.getString("SaveAnyChanges.MessageMany"));
        }

        getContentPane().add(bar, BorderLayout.NORTH);

        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // Each CodeBlock is given this dialog and the name of one of the public methods below as a
        // string.
        south.add(SwingFactory.newButton("SelectAll", new CodeBlock(this, "selectAll")));
        south.add(SwingFactory.newButton("DeselectAll", new CodeBlock(this, "deselectAll")));
        south.add(SwingFactory.newOkButton(new CodeBlock(this, "saveSelected")));
        south.add(SwingFactory.newCancelButton(new CodeBlock(this, "cancel")));
        getContentPane().add(south, BorderLayout.SOUTH);

        Bundle.ARCH_MAP.injectComponents("SaveAnyChanges.", getContentPane());

        pack();
        // The fixed 500 by 400 size replaces whatever size pack computed.
        setSize(500, 400);
    }

    public void selectAll() {
        for (Checker ch : m_Checkers) {
            ch.checkBox.setSelected(true);
        }
    }

    public void deselectAll() {
        for (Checker ch : m_Checkers) {
            ch.checkBox.setSelected(false);
        }
    }

    public void saveSelected() {
        for (Checker ch : m_Checkers) {
            if (ch.checkBox.isSelected()) {
                // An IOException from one view is reported with that view's name and the loop goes
                // on to the rest; other exceptions leave the dialog open and not completed.
                try {
                    ch.panelView.save();
                } catch (IOException ex) {
                    String msg = I18NUtilJ.getString(Bundle.ARCH, "SaveChanges.CANT_SAVE_X",
                            new Object[] { ch.panelView.getName() });
                    Elixir.error(msg, ex);
                }
            }
        }

        // Completion is recorded even when some saves failed, so isCancelled reports false after
        // any OK.
        m_IsCompleted = true;
        dispose();
    }

    public void cancel() {
        dispose();
    }

    public boolean isCancelled() {
        return !m_IsCompleted;
    }

    private static class Checker {
        public Checker(IPanelView pv) {
            panelView = pv;

            checkBox = new JCheckBox();
            checkBox.setText(panelView.getName());
            checkBox.setSelected(true);
        }

        public IPanelView panelView;
        public JCheckBox checkBox;
    }

    private List<Checker> m_Checkers = new ArrayList<Checker>();
    private boolean m_IsCompleted;

    private static Collection<IPanelView> getAllPanelViews() {
        IViewModel model = Elixir.get(IViewModel.class);
        return model.getPanelViews();
    }
}
