/*
 * Builds the frame's view toolbar: a west strip of action buttons, an AddressBar in the center,
 * and an east strip with the close button and an optional throbber. Most actions act on the
 * current view, which getView reads from the shared IViewModel on every call. The toolbar
 * registers itself as a model listener, so each view change re-evaluates the enabled state of the
 * view-dependent actions. The constructor also binds Ctrl+S on the frame's content pane to the
 * same save action the toolbar button uses. Right-clicking the close button opens a menu of close
 * variants that is rebuilt on each click.
 */
package com.alvator.arch;

import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositorySaveWizard;
import com.alvator.i18n.Bundle;
import com.alvator.v2.repository.FileObject;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * This is the view toolbar of the application frame. It supports standard
 * actions such as saving views, showing the console and help frames, etc.
 */
public class ViewBar extends JToolBar implements IViewModel.ModelListener, IUINavigator {

    private static final long serialVersionUID = 1L;

    // Resource: Hide the collapse button
    public static final String HIDE_COLLAPSE = "ViewBar.HideCollapse";

    /** The model to display panel views in the address bar. */
    IViewModel m_Model;

    /** Collapse the repository action */
    private CollapseAction m_CollapseAction;

    /** Save the view action. */
    private SaveViewAction m_SaveViewAction;

    /** Save the view as action. */
    private SaveViewAsAction m_SaveViewAsAction;

    /** View properties action. */
    private PropertiesAction m_PropertiesAction;

    /** Global properties. */
    private GlobalPropertiesAction m_GlobalPropertiesAction;

    /** Help Action. */
    private HelpAction m_HelpAction;

    /** Console Action. */
    private ConsoleAction m_ConsoleAction;

    /** Action for closing a view. */
    private CloseViewAction m_CloseViewAction;

    /**
     * Constructor.
     * 
     * @param f Frame
     * @param model View model.
     */
    public ViewBar(ElixirFrame f, IViewModel model) {
        setLayout(new BorderLayout());
        setFloatable(false);
        setMargin(new Insets(2, 2, 3, 2));

        // The model is stored before any action is created, because the save, save-as, properties
        // and close constructors call checkEnabled, which reads the current view through m_Model.
        m_Model = model;

        JToolBar west = new JToolBar();
        west.setRollover(true);
        west.setFloatable(false);
        west.setBorderPainted(false);

        // Create toolbar actions
        m_CollapseAction = new CollapseAction();
        m_SaveViewAction = new SaveViewAction();
        m_SaveViewAsAction = new SaveViewAsAction();
        m_PropertiesAction = new PropertiesAction();

        // Help and console actions are optional: each is created only when its manager is found,
        // and help also needs isHelpAvailable. The later adds are guarded by null checks, so a
        // missing manager simply leaves out the button.
        IHelpManager hm = Elixir.get(IHelpManager.class);
        if (hm != null && hm.isHelpAvailable()) {
            m_HelpAction = new HelpAction();
        }

        IConsoleManager cm = Elixir.get(IConsoleManager.class);
        if (cm != null) {
            m_ConsoleAction = new ConsoleAction();
        }

        m_CloseViewAction = new CloseViewAction();

        // Add remaining toolbar buttons
        String hideCollapse = f.getFrameProperty(HIDE_COLLAPSE);
        // Any non-null value hides the collapse button, including "false"; only an absent property
        // shows it along with its separator.
        if (hideCollapse == null) {
            west.add(m_CollapseAction);
            west.addSeparator();
        }

        west.add(m_SaveViewAction);
        west.add(m_SaveViewAsAction);
        west.add(m_PropertiesAction);
        west.addSeparator();

        // Add global properties action
        m_GlobalPropertiesAction = new GlobalPropertiesAction();
        west.add(m_GlobalPropertiesAction);

        if (m_HelpAction != null) west.add(m_HelpAction);

        if (m_ConsoleAction != null) west.add(m_ConsoleAction);

        // Add the west toolbar and the address bar
        add(west, BorderLayout.WEST);
        // The address bar receives the same model, so it and this toolbar follow one current view.
        add(new AddressBar(model), BorderLayout.CENTER);

        JToolBar east = new JToolBar();
        east.setRollover(true);
        east.setFloatable(false);
        east.setBorderPainted(false);

        // Add the close view button.
        JButton closeButton = east.add(m_CloseViewAction);
        // Only this button gets the popup listener, so the close-this, close-others and close-all
        // menu is reached by right-clicking the close button.
        closeButton.addMouseListener(new ClosePopupListener());
        east.addSeparator();

        // Add the throbber
        IThrobber throbber = Elixir.get(IThrobber.class);
        // The throbber service is cast to JComponent, so any implementation found here must also
        // be a Swing component.
        if (throbber != null) east.add((JComponent) throbber);

        // Add the east component
        add(east, BorderLayout.EAST);

        // Registration comes after every action field is assigned, because viewChanged calls
        // checkEnabled on four of them.
        m_Model.addModelListener(this);

        // Add the save action
        JComponent contentPane = (JComponent) f.getFrame().getContentPane();
        KeyStroke save = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK);
        // The action object itself is the ActionMap key and also the InputMap value, which links
        // the keystroke to the action. With WHEN_IN_FOCUSED_WINDOW, Ctrl+S fires wherever focus
        // sits in the frame, and Swing skips the binding while the action is disabled.
        contentPane.getActionMap().put(m_SaveViewAction, m_SaveViewAction);
        contentPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(save, m_SaveViewAction);
    }

    /**
     * Implement IUINavigator.showUINavigator().
     */
    public void showUINavigator(UINavigatorPath path) {
        // Consumes just one path segment and dispatches it as an action name against this toolbar.
        // An empty path does nothing, and segments after the first are not read here.
        if (path.hasNext()) {
            String name = path.next();
            UINavigatorUtil.processAction(this, name);
        }
    }

    /**
     * Called when the current view has changed.
     */
    @Override
    public void viewChanged() {
        // Only these four actions depend on the current view; collapse, global properties, help
        // and console keep their state across view changes.
        m_SaveViewAction.checkEnabled();
        m_SaveViewAsAction.checkEnabled();
        m_PropertiesAction.checkEnabled();
        m_CloseViewAction.checkEnabled();
    }

    /**
     * Set the collapsed state of the repository.
     */
    public void setCollapsedState(boolean b) {
        m_CollapseAction.setCollapsedState(b);
    }

    /**
     * @return the current view.
     */
    protected IPanelView getView() {
        // May return null when the model has no current view, which is why each checkEnabled tests
        // for null before using the view.
        return m_Model.getCurrentView();
    }

    /**
     * Toggle the collapsed/expanded state of the repository.
     */
    private static class CollapseAction extends ArchAction {

        private static final long serialVersionUID = 1L;
        /**
         * Changes only through setCollapsedState and never in actionPerformed. After a click, the
         * icon and the branch taken on the next click follow the state the owner reports back.
         */
        private boolean m_Collapsed;

        public CollapseAction() {
            super("Repository.Collapse");
            updateState();
        }

        public void setCollapsedState(boolean b) {
            m_Collapsed = b;
            updateState();
        }

        public void actionPerformed(ActionEvent ev) {
            // A collapsed repository is expanded and an expanded one is collapsed, both through
            // the IDesigner looked up at click time.
            if (m_Collapsed) {
                IDesigner d = Elixir.get(IDesigner.class);
                d.expandRepositoryExplorer();
            } else {
                IDesigner d = Elixir.get(IDesigner.class);
                d.collapseRepositoryExplorer();
            }
        }

        /**
         * The icon and tooltip name the action a click will perform: Repository.Expand when
         * collapsed, otherwise Repository.Collapse.
         */
        protected void updateState() {
            if (m_Collapsed) {
                putValue(SMALL_ICON, getIcon(Bundle.ARCH, "Repository.Expand"));
                setTip(Bundle.ARCH, "Repository.Expand");
            } else {
                putValue(SMALL_ICON, getIcon(Bundle.ARCH, "Repository.Collapse"));
                setTip(Bundle.ARCH, "Repository.Collapse");
            }
        }
    }

    /**
     * Save the current view.
     */
    private class SaveViewAction extends ArchAction {

        private static final long serialVersionUID = 1L;

        public SaveViewAction() {
            super("File.Save");
            checkEnabled();
        }

        public void actionPerformed(ActionEvent ev) {
            try {
                IPanelView pv = getView();
                // The canSave check is repeated here because the Ctrl+S binding can invoke the
                // action without going through the toolbar button.
                if (pv.canSave()) {
                    pv.save();

                    // Refresh if the saved view is still the current one
                    IViewModel model = Elixir.get(IViewModel.class);
                    // The model is looked up again and compared by identity. The refresh runs only
                    // if the saved view is still current, so a different view is not refreshed for
                    // this save.
                    if (model.getCurrentView() == pv) {
                        model.refreshView();
                    }
                }
            } catch (IOException ex) {
                Elixir.error(Bundle.ARCH.getString("ViewBar.SAVE_ERROR"), ex);
            }
        }

        protected void checkEnabled() {
            IPanelView pv = getView();
            setEnabled(pv != null && pv.canSave());
        }
    }

    /**
     * Save the current view under a new name.
     */
    private class SaveViewAsAction extends ArchAction {

        private static final long serialVersionUID = 1L;

        public SaveViewAsAction() {
            super("File.SaveAs");
            checkEnabled();
        }

        public void actionPerformed(ActionEvent ev) {
            try {
                IPanelView pv = getView();
                ElixirFrame f = Elixir.get(ElixirFrame.class);
                // The action's tooltip text doubles as the save wizard's title.
                String title = (String) getValue(Action.SHORT_DESCRIPTION);

                FileObject oldFO = pv.getFileObject();
                RepositorySaveWizard chooser = new RepositorySaveWizard(title, oldFO);
                // The wizard is shown through the frame, and the outcome is read afterwards from
                // isFinished and getSelection. If it is not finished, nothing is changed.
                f.showWizard(chooser);

                if (chooser.isFinished()) {
                    // The "PanelView" attribute moves with the view: it is cleared from the old
                    // file object, the view is written to the chosen one, and then the attribute
                    // is set there.
                    oldFO.setAttribute("PanelView", null);
                    FileObject fo = chooser.getSelection();
                    pv.saveAs(fo);
                    fo.setAttribute("PanelView", pv);

                    // Refresh the view selector
                    IViewModel model = Elixir.get(IViewModel.class);
                    model.refreshView();

                    // Select the new file
                    RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
                    // The explorer selection is moved to the newly written file so the tree
                    // matches the view's new location.
                    re.select(fo);
                }
            } catch (IOException ex) {
                Elixir.error(Bundle.ARCH.getString("ViewBar.SAVE_ERROR"), ex);
            }
        }

        protected void checkEnabled() {
            IPanelView pv = getView();
            setEnabled(pv != null && pv.canSaveAs());
        }
    }

    /**
     * View properties action.
     */
    private class PropertiesAction extends ArchAction {

        private static final long serialVersionUID = 1L;

        public PropertiesAction() {
            super("File.Properties");
            checkEnabled();
        }

        public void actionPerformed(ActionEvent ev) {
            Action a = getAction();
            // The delegate's enabled state is checked again at click time because it may have
            // changed since this action's last checkEnabled.
            if (a != null && a.isEnabled()) {
                a.actionPerformed(ev);
            }
        }

        /**
         * Check the enabled state of the properties action.
         */
        protected void checkEnabled() {
            // Enabled only when a current view exists and its file type supplies an enabled
            // properties action, so this button mirrors the delegate as of the last view change.
            boolean ok = false;
            IPanelView pv = getView();
            if (pv != null) {
                Action a = getAction();
                ok = (a != null && a.isEnabled());
            }

            setEnabled(ok);
        }

        /**
         * @return the action.
         */
        protected Action getAction() {
            // The view must be non-null here; checkEnabled checks this before calling.
            IPanelView pv = getView();
            FileObject fo = pv.getFileObject();

            // The null result covers two cases: a view without a file object, and a file whose
            // type the explorer does not recognise.
            if (fo != null) {
                // Get the action from the registered type
                RepositoryExplorer re =
                        Elixir.get(RepositoryExplorer.class);
                FileType ft = re.getFileType(fo);

                if (ft != null) {
                    return ft.getPropertiesAction(fo);
                }
            }

            return null;
        }
    }

    /**
     * Open help action.
     */
    private static class HelpAction extends ArchAction {

        private static final long serialVersionUID = 1L;

        public HelpAction() {
            super("Help.Open");
        }

        public void actionPerformed(ActionEvent ev) {
            IHelpManager hm = Elixir.get(IHelpManager.class);
            hm.show();
        }
    }

    /**
     * Open console action
     */
    private static class ConsoleAction extends ArchAction {

        private static final long serialVersionUID = 1L;

        public ConsoleAction() {
            super("Console.Open");
        }

        public void actionPerformed(ActionEvent ev) {
            IConsoleManager cm = Elixir.get(IConsoleManager.class);
            cm.show();
        }
    }

    /**
     * Close a view.
     */
    private class CloseViewAction extends ElixirAction {

        private static final long serialVersionUID = 1L;

        /**
         * The bundle and key are parameters so subclasses can reuse the close behaviour under
         * another label. checkEnabled runs in this constructor, so subclasses are also initialised
         * enabled or disabled.
         */
        protected CloseViewAction(ResourceBundle base, String name) {
            super(base, name);
            checkEnabled();
        }

        public CloseViewAction() {
            this(Bundle.ARCH, "File.Close");
        }

        public void actionPerformed(ActionEvent ev) {
            IPanelView pv = m_Model.getCurrentView();
            // A view that can be saved is offered to the SaveChanges dialog first. Cancelling
            // returns before removeView, so the view stays open.
            if (pv.canSave()) {
                ElixirFrame frame = Elixir.get(ElixirFrame.class);
                List<IPanelView> pvs = new ArrayList<IPanelView>();
                pvs.add(pv);
                SaveChanges dlg = new SaveChanges(frame.getFrame(), pvs);
                dlg.setLocationRelativeTo(frame.getFrame());
                frame.showModal(dlg);
                if (dlg.isCancelled()) return;
            }

            m_Model.removeView(pv);
        }

        public void checkEnabled() {
            setEnabled(getView() != null);
        }
    }

    /**
     * Close the current view.
     */
    private class CloseThisViewAction extends CloseViewAction {

        /**
         * Behaves exactly like CloseViewAction and differs only in its label, File.CloseThis, for
         * use in the popup menu.
         */
        public CloseThisViewAction() {
            super(Bundle.ARCH, "File.CloseThis");
        }
    }

    /**
     * Close all views but the current view.
     */
    private class CloseOtherViewsAction extends ArchAction {

        private static final long serialVersionUID = 1L;

        public CloseOtherViewsAction() {
            super("File.CloseOthers");
            checkEnabled();
        }

        public void actionPerformed(ActionEvent ev) {
            // The model's views are copied into a new list, so removing the current view and
            // filtering below do not touch the model's own collection.
            List<IPanelView> allViews = new ArrayList<IPanelView>();
            allViews.addAll(m_Model.getPanelViews());
            IPanelView currentView = m_Model.getCurrentView();
            allViews.remove(currentView);

            Iterator<IPanelView> it = allViews.iterator();
            List<IPanelView> dirtyViews = new ArrayList<IPanelView>();
            while (it.hasNext()) {
                IPanelView pv = it.next();
                // Only views that can be saved go to the dialog, but every non-current view is
                // closed unless the user cancels. For example, with views A (current), B (savable)
                // and C, the dialog lists only B, and both B and C are then removed.
                if (pv.canSave()) dirtyViews.add(pv);
            }

            if (dirtyViews.size() > 0) {
                ElixirFrame frame = Elixir.get(ElixirFrame.class);
                SaveChanges dlg = new SaveChanges(frame.getFrame(), dirtyViews);
                dlg.setLocationRelativeTo(frame.getFrame());
                frame.showModal(dlg);
                if (dlg.isCancelled()) return;
            }

            m_Model.removeViews(allViews);
            // The current view is set again after the bulk removal so that the view the user kept
            // stays selected.
            m_Model.setCurrentView(currentView);
        }

        public void checkEnabled() {
            // Needs at least two views, since with one view there is nothing besides the current
            // one to close. The state is computed only in the constructor, which is enough because
            // the popup builds new instances each time it opens.
            setEnabled(m_Model.getPanelViews().size() > 1);
        }
    }

    /**
     * Close all views.
     */
    private class CloseAllViewsAction extends ArchAction {

        private static final long serialVersionUID = 1L;

        public CloseAllViewsAction() {
            super("File.CloseAll");
            checkEnabled();
        }

        public void actionPerformed(ActionEvent ev) {
            List<IPanelView> allViews = new ArrayList<IPanelView>();
            // Same flow as close-others but with nothing excluded: savable views are confirmed in
            // one dialog, and a cancel leaves every view open.
            allViews.addAll(m_Model.getPanelViews());

            Iterator<IPanelView> it = allViews.iterator();
            List<IPanelView> dirtyViews = new ArrayList<IPanelView>();
            while (it.hasNext()) {
                IPanelView pv = it.next();
                if (pv.canSave()) dirtyViews.add(pv);
            }

            if (dirtyViews.size() > 0) {
                ElixirFrame frame = Elixir.get(ElixirFrame.class);
                SaveChanges dlg = new SaveChanges(frame.getFrame(), dirtyViews);
                dlg.setLocationRelativeTo(frame.getFrame());
                frame.showModal(dlg);
                if (dlg.isCancelled()) return;
            }

            m_Model.removeViews(allViews);
        }

        public void checkEnabled() {
            setEnabled(m_Model.getPanelViews().size() > 0);
        }
    }

    /**
     * Listen for right clicks to show the popup menu.
     */
    private class ClosePopupListener extends MouseAdapter {

        /**
         * Both press and release are checked because isPopupTrigger is true on press on some
         * platforms and on release on others.
         */
        public void mousePressed(MouseEvent e) {
            if (e.isPopupTrigger()) doPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) doPopup(e);
        }

        protected void doPopup(MouseEvent e) {
            // The menu and its three actions are rebuilt on every popup so their constructors
            // compute enabled states from the current view count. The menu is shown at the click
            // point on the close button.
            JPopupMenu pm = new JPopupMenu();
            pm.add(new CloseThisViewAction());
            pm.add(new CloseOtherViewsAction());
            pm.add(new CloseAllViewsAction());
            pm.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
