/*
 * Modal dialog that hosts an IWizard. The constructor registers itself as the wizard's container,
 * builds the message bar at the top and the button row at the bottom, then shows the starting page
 * in the center. next() asks the wizard for the following page, stores the current page as that
 * page's previous page and swaps the displayed component; previous() walks back along those stored
 * links. Each page change refreshes buttons, message bar and window title. Finish and Cancel close
 * the dialog only when the wizard agrees, and closing also disposes the wizard.
 */
package com.alvator.ui.wizard;

import com.alvator.i18n.Bundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Wizard is a dialog that allows a user to navigate back and forth among a set of pages to get some
 * information from the user and then perform a 'finish'.
 *
 * <p>The wizard creates a visual panel at the top which shows a title, an icon, a message and an
 * error message.
 *
 * <p>The center area contains the panel that represents the current page. The bottom area contains
 * the navigation, finish and cancel buttons.
 */
public class WizardDialog extends JDialog implements IWizardContainer {
    /**
     * Used only to position the dialog when it is shown.
     */
    private final JFrame m_Parent;
    private final IWizard m_Wizard;
    private JButton m_Previous;
    private JButton m_Next;
    private JButton m_Finish;
    private JButton m_Cancel;

    /**
     * Null until the constructor's showPage; updateButtons and updateMessage dereference it.
     */
    private IWizardPage m_CurrentPage;

    private WizardMessageBar m_Message;

    public static final Font TITLE_FONT = new Font("Serif", Font.BOLD, 16);
    public static final Font MESSAGE_FONT = new Font("Serif", Font.PLAIN, 14);

    private static final Logger m_Log = Logger.getLogger(WizardDialog.class);

    public WizardDialog(JFrame parent, IWizard wizard) {
        super(parent, true);
        setTitle("Wizard");

        // The window close button does not hide the dialog; WL routes it to cancel() so the wizard
        // can refuse.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WL());
        m_Parent = parent;
        m_Wizard = wizard;
        // Registered before the first page is shown, so code reaching the container through the
        // wizard finds this dialog.
        m_Wizard.setContainer(this);

        // Must run before showPage: updateButtons and updateMessage use m_Finish and m_Message,
        // which are created here.
        buildUI();

        // start at the first page
        showPage(m_Wizard.getStartingPage());
    }

    /** @return Returns the wizard */
    public IWizard getWizard() {
        return m_Wizard;
    }

    /** @see java.awt.Dialog#setVisible(boolean) */
    public void setVisible(boolean flag) {
        // Size is recomputed on every call, including setVisible(false): a fixed 500 by 400, or
        // the preferred size of the contents.
        if (m_Wizard.isStandardSize()) {
            setSize(new Dimension(500, 400));
        } else pack();

        setLocationRelativeTo(m_Parent);
        super.setVisible(flag);
    }

    // Returns the current wizard page
    public IWizardPage getCurrentPage() {
        return m_CurrentPage;
    }

    // sets the current wizard page
    public void showPage(IWizardPage page) {
        // The old page's component is removed explicitly; otherwise it would stay a child of the
        // content pane behind the new CENTER component.
        if (m_CurrentPage != null) {
            m_CurrentPage.setVisible(false);
            if (m_CurrentPage.getComponent() != null) {
                getContentPane().remove(m_CurrentPage.getComponent());
            }
        }
        m_CurrentPage = page;
        // page must be non-null; next() checks for null, and previous() relies on Previous being
        // enabled only when a back link exists.
        Component component = m_CurrentPage.getComponent();
        // A page without a component still becomes current, but is never told it is visible.
        if (component != null) {
            getContentPane().add(component, BorderLayout.CENTER);
            m_CurrentPage.setVisible(true);
            validate();
        }
        // All three refreshes read the new current page, so they run after it is set.
        updateButtons();
        updateMessage();
        updateTitleBar();
        repaint();
    }

    // should be invoked when the state of the buttons must be
    // recalculated
    public void updateButtons() {
        IWizardPage page = getCurrentPage();
        // Previous and Next are null when the wizard asked for no navigation buttons; Finish
        // always exists.
        if (m_Previous != null) {
            // Depends only on the back link that next() stores, so the starting page has Previous
            // disabled unless a link was set elsewhere.
            m_Previous.setEnabled(page.getPreviousPage() != null);
        }
        if (m_Next != null) m_Next.setEnabled(m_Wizard.canFlipToNextPage(page));
        // Finish is wizard-wide: with Wizard it needs every page complete and the wizard not read
        // only.
        m_Finish.setEnabled(m_Wizard.canFinish());
    }

    public void updateMessage() {
        IWizardPage page = getCurrentPage();
        m_Message.setTitle(page.getTitle());
        m_Message.setIcon(page.getIcon());
        m_Message.setMessage(page.getMessage());
        m_Message.setError(page.getError());
        m_Message.repaint();
    }

    // should be invoked when the title bar of the container needs
    // to be recalculated.
    public void updateTitleBar() {
        setTitle(m_Wizard.getWindowTitle());
    }

    protected void buildUI() {
        JComponent content = (JComponent) getContentPane();
        JRootPane rootPane = getRootPane();
        ActionMap actionMap = rootPane.getActionMap();
        // These bindings fire while focus is anywhere inside the dialog.
        InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // ==========================
        // North portion for title, icon, error and information message
        // ==========================
        m_Message = new WizardMessageBar();
        content.add(m_Message, BorderLayout.NORTH);

        // ==========================
        // South portion for buttons
        // ==========================

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        if (m_Wizard.needsPreviousAndNextButtons()) {
            Action previousAction = new PreviousAction();
            m_Previous = new JButton(previousAction);
            // Shortcuts share the buttons' Action objects, so keys and clicks reach the same
            // methods, and those methods check the buttons' enabled state.
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_DOWN_MASK), "previous");
            actionMap.put("previous", previousAction);
            panel.add(m_Previous);

            Action nextAction = new NextAction();
            m_Next = new JButton(nextAction);
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_DOWN_MASK), "next");
            actionMap.put("next", nextAction);
            panel.add(m_Next);
        }

        Action finishAction = new FinishAction();
        m_Finish = new JButton(finishAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_DOWN_MASK), "finish");
        actionMap.put("finish", finishAction);
        panel.add(m_Finish);

        Action cancelAction = new CancelAction();
        m_Cancel = new JButton(cancelAction);
        // Escape has no modifier, unlike the Alt shortcuts.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        actionMap.put("cancel", cancelAction);
        panel.add(m_Cancel);

        content.add(panel, BorderLayout.SOUTH);
    }

    public void previous() {
        // This check makes keyboard, button and navigator calls respect the current button state.
        if (m_Previous.isEnabled()) {
            try {
                IWizardPage currentPage = getCurrentPage();
                // No back link is written here, so the earlier page keeps its own link. Example:
                // after A to B to C, previous goes to B, then to A.
                showPage(currentPage.getPreviousPage());
            } catch (Exception ex) {
                // Errors are logged and swallowed; the dialog stays open.
                m_Log.error("previous error: " + ex, ex);
            }
        }
    }

    public void next() {
        if (m_Next.isEnabled()) {
            try {
                IWizardPage currentPage = getCurrentPage();
                IWizardPage page = m_Wizard.getNextPage(currentPage);
                // A null next page leaves the dialog where it is.
                if (page != null) {
                    // Revisiting a page by another route overwrites this link, so Previous always
                    // follows the route actually taken.
                    page.setPreviousPage(currentPage);
                    showPage(page);
                }
            } catch (Exception ex) {
                m_Log.error("next error: " + ex, ex);
            }
        }
    }

    public void finish() {
        if (m_Finish.isEnabled()) {
            // A false result keeps the dialog open, for example when a OnePageWizard page refuses
            // to finish.
            if (m_Wizard.performFinish()) dispose();
        }
    }

    public void cancel() {
        if (m_Cancel.isEnabled()) {
            // Window closing also arrives here, so a wizard that refuses cancel keeps the window
            // open.
            if (m_Wizard.performCancel()) dispose();
        }
    }

    @Override
    public void dispose() {
        // The window is released before the wizard disposes its pages; calling this directly skips
        // performFinish and performCancel.
        super.dispose();
        m_Wizard.dispose();
    }

    protected static String getString(String key) {
        // Supplies the button labels via the keys Cancel, Finish, Next and Previous.
        return Bundle.BASE.getString(key);
    }

    private class WL extends WindowAdapter {
        public void windowClosing(WindowEvent ev) {
            cancel();
        }
    }

    private class CancelAction extends AbstractAction {
        public CancelAction() {
            super(getString("Cancel"));
        }

        public void actionPerformed(ActionEvent ev) {
            cancel();
        }
    }

    private class FinishAction extends AbstractAction {
        public FinishAction() {
            super(getString("Finish"));
        }

        public void actionPerformed(ActionEvent ev) {
            finish();
        }
    }

    private class NextAction extends AbstractAction {
        public NextAction() {
            super(getString("Next"));
        }

        public void actionPerformed(ActionEvent ev) {
            next();
        }
    }

    private class PreviousAction extends AbstractAction {
        public PreviousAction() {
            super(getString("Previous"));
        }

        public void actionPerformed(ActionEvent ev) {
            previous();
        }
    }
}
