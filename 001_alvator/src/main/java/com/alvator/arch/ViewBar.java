/*
 * Builds the toolbar above the panel views: repository and file actions on the west, an address
 * bar in the center, and a close button plus an optional throbber on the east. The bar listens to
 * the view model, and on every view change it re-checks which actions are enabled against the
 * model's current view. Save, Save As, Properties and the close actions act on whichever view the
 * model reports at click time. The close variants first collect views that can save, ask about
 * them in a modal dialog, and only then remove views from the model. Ctrl+S is bound on the
 * frame's content pane, so saving works from anywhere in the focused window.
 */
package com.alvator.arch;

import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.IFileTypeManager;
import com.alvator.arch.repository.IRepositoryExplorer;
import com.alvator.arch.repository.RepositorySaveWizard;
import com.alvator.i18n.Bundle;
import com.alvator.v2.repository.FileObject;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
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

public class ViewBar extends JToolBar implements IViewModel.ModelListener
{
   private static final long serialVersionUID = 1L;

   /**
    * Frame property key. Any non-null value leaves the collapse button and its separator out of
    * the bar.
    */
   public static final String HIDE_COLLAPSE = "ViewBar.HideCollapse";

   /**
    * Model shared by every inner action. The actions ask it for the current view each time instead
    * of keeping a view of their own.
    */
   IViewModel m_Model;

   // Actions
   private CollapseAction m_CollapseAction;
   private SaveViewAction m_SaveViewAction;
   private SaveViewAsAction m_SaveViewAsAction;
   private PropertiesAction m_PropertiesAction;
   private GlobalPropertiesAction m_GlobalPropertiesAction;
   private HelpAction m_HelpAction;
   private AdminAction m_AdminAction;
   private CloseViewAction m_CloseViewAction;

   public ViewBar(ElixirFrame f, IViewModel model)
   {
      JToolBar west, east;
      
      setLayout(new BorderLayout());
      setFloatable(false);
      setMargin(new Insets(2, 2, 3, 2));
      
      // Must be set before the actions below are built, because their constructors call
      // checkEnabled, which reads the current view through this field.
      m_Model = model;
      
      west = new JToolBar();
      west.setRollover(true);
      west.setFloatable(false);
      west.setBorderPainted(false);

      m_CollapseAction = new CollapseAction();
      m_SaveViewAction = new SaveViewAction();
      m_SaveViewAsAction = new SaveViewAsAction();
      m_PropertiesAction = new PropertiesAction();
      
      // The help button exists only when a help manager is registered and reports help as
      // available. Otherwise m_HelpAction stays null and is skipped when the bar is filled.
      IHelpManager hm = (IHelpManager)Elixir.get(IHelpManager.class);
      if (hm != null && hm.isHelpAvailable())
         m_HelpAction = new HelpAction();
      
      // Unlike help, the admin button depends only on an admin manager being registered.
      IAdminManager am = (IAdminManager)Elixir.get(IAdminManager.class);
      if (am != null)
         m_AdminAction = new AdminAction();
      
      m_CloseViewAction = new CloseViewAction();

      String hideCollapse = f.getFrameProperty(HIDE_COLLAPSE);
      if (hideCollapse == null)
      {
         west.add(m_CollapseAction);
         west.addSeparator();
      }

      west.add(m_SaveViewAction);
      west.add(m_SaveViewAsAction);
      west.add(m_PropertiesAction);
      west.addSeparator();
      
      // The global properties action is never re-checked in viewChanged, because its state does
      // not follow the current view.
      m_GlobalPropertiesAction = new GlobalPropertiesAction();
      west.add(m_GlobalPropertiesAction);

      if (m_HelpAction != null)
         west.add(m_HelpAction);
      
      if (m_AdminAction != null)
         west.add(m_AdminAction);
      
      add(west, "West");

      add(new AddressBar(model), "Center");

      east = new JToolBar();
      east.setRollover(true);
      east.setFloatable(false);
      east.setBorderPainted(false);
      
      // JToolBar.add(Action) returns the JButton it made for the action. That button gets a
      // listener that opens a right-click menu with Close This, Close Others and Close All.
      JButton closeButton = (JButton)east.add(m_CloseViewAction);
      closeButton.addMouseListener(new ClosePopupListener());
      
      east.addSeparator();

      // The registered throbber is added as a component, so it has to be a JComponent or this cast
      // fails.
      IThrobber throbber = (IThrobber)Elixir.get(IThrobber.class);
      if (throbber != null)
         east.add((JComponent)throbber);

      add(east, "East");

      // Registered only after every action exists, since viewChanged dereferences four of them.
      m_Model.addModelListener(this);
      
      JComponent frame;
      KeyStroke save;

      frame = (JComponent)f.getFrame().getContentPane();

      save = KeyStroke.getKeyStroke('S', InputEvent.CTRL_MASK);
      
      // The action object is used as its own key in the action map. The input map sends the Ctrl+S
      // keystroke to that same key, so the binding reaches this action.
      frame.getActionMap().put(m_SaveViewAction, m_SaveViewAction);
      frame.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(save, m_SaveViewAction);
   }

   /**
    * Re-evaluates only the view-dependent actions. Collapse, global properties, help and admin do
    * not depend on which view is current.
    */
   public void viewChanged()
   {
      m_SaveViewAction.checkEnabled();
      m_SaveViewAsAction.checkEnabled();
      m_PropertiesAction.checkEnabled();
      m_CloseViewAction.checkEnabled();
   }

   /**
    * Works even when the collapse button is hidden, because the action is always created.
    */
   public void setCollapsedState(boolean b)
   {
      m_CollapseAction.setCollapsedState(b);
   }

   protected IPanelView getView()
   {
      return m_Model.getCurrentView();
   }

// Actions

   private static class CollapseAction extends ArchAction
   {
      private static final long serialVersionUID = 1L;

      private boolean m_Collapsed;

      public CollapseAction()
      {
         super("Repository.Collapse");
         
         updateState();
      }

      public void setCollapsedState(boolean b)
      {
         m_Collapsed = b;
         updateState();
      }

      /**
       * Asks the designer to expand or collapse but never flips m_Collapsed itself. The icon and
       * tooltip change only when setCollapsedState reports the new state.
       */
      public void actionPerformed(ActionEvent ev)
      {
         if (m_Collapsed)
         {
            IDesigner d = (IDesigner)Elixir.get(IDesigner.class);
            d.expandRepositoryExplorer();
         }
         else
         {
            IDesigner d = (IDesigner)Elixir.get(IDesigner.class);
            d.collapseRepositoryExplorer();
         }
      }
      
      /**
       * The button offers the opposite of the current state. When collapsed it shows the Expand
       * icon and tip, otherwise the Collapse ones.
       */
      protected void updateState()
      {
         if (m_Collapsed)
         {
            putValue(Action.SMALL_ICON, getIcon(Bundle.ARCH, "Repository.Expand"));
            setTip(Bundle.ARCH, "Repository.Expand");
         }
         else
         {
            putValue(Action.SMALL_ICON, getIcon(Bundle.ARCH, "Repository.Collapse"));
            setTip(Bundle.ARCH, "Repository.Collapse");
         }
      }
   }
   
   private class SaveViewAction extends ArchAction
   {
      private static final long serialVersionUID = 1L;

      public SaveViewAction()
      {
         super("File.Save");

         checkEnabled();
      }

      /**
       * Saves only if the current view still says it can save. After saving it refreshes only when
       * that same view is still the registered model's current view. Any IOException is shown
       * through Elixir.error with a localized message.
       */
      public void actionPerformed(ActionEvent ev)
      {
         try
         {
            IPanelView pv = getView();
            if (pv.canSave())
            {
               pv.save();
               
               IViewModel em = (IViewModel)Elixir.get(IViewModel.class);
               if (em.getCurrentView() == pv)
                  em.refreshView();
            }
         }
         catch (IOException ex)
         {
            Elixir.error(Bundle.ARCH.getString("ViewBar.SAVE_ERROR"), ex);
         }
      }

      protected void checkEnabled()
      {
         IPanelView pv = getView();
         // canSave also serves as the "has unsaved changes" test in the close actions below.
         setEnabled(pv != null && pv.canSave());
      }
   }

   private class SaveViewAsAction extends ArchAction
   {
      private static final long serialVersionUID = 1L;

      public SaveViewAsAction()
      {
         super("File.SaveAs");

         checkEnabled();
      }

      /**
       * The action's tooltip becomes the wizard title, and the wizard starts from the view's
       * present file. isFinished is checked as soon as showWizard returns. Only on finish does the
       * view save to the chosen file, the view refresh, and the repository explorer select the new
       * file.
       */
      public void actionPerformed(ActionEvent ev)
      {
         try
         {
            IPanelView pv = getView();
            
            ElixirFrame f = (ElixirFrame)Elixir.get(ElixirFrame.class);
            String title = (String)getValue(SHORT_DESCRIPTION);
            FileObject oldFO = pv.getFileObject();
            RepositorySaveWizard chooser = new RepositorySaveWizard(title, oldFO);
            f.showWizard(chooser);
            if (chooser.isFinished())
            {
               FileObject fo = chooser.getSelection();
               pv.saveAs(fo);
               
               IViewModel em = (IViewModel)Elixir.get(IViewModel.class);
               em.refreshView();
               
               IRepositoryExplorer re = (IRepositoryExplorer)Elixir.get(IRepositoryExplorer.class);
               re.select(fo);
            }
         }
         catch (IOException ex)
         {
            Elixir.error(Bundle.ARCH.getString("ViewBar.SAVE_ERROR"), ex);
         }
      }
      
      protected void checkEnabled()
      {
         IPanelView pv = getView();
         setEnabled(pv != null && pv.canSaveAs());
      }
   }
   
   private class PropertiesAction extends ArchAction
   {
      private static final long serialVersionUID = 1L;

      public PropertiesAction()
      {
         super("File.Properties");

         checkEnabled();
      }

      /**
       * Enabled state is re-checked at click time, because the file type's own action may have
       * changed since the last viewChanged.
       */
      public void actionPerformed(ActionEvent ev)
      {
         Action a = getAction();
         if (a != null && a.isEnabled())
         {
            a.actionPerformed(ev);
         }
      }

      /**
       * getAction is called only after the null check, because it dereferences the current view
       * without checking it.
       */
      protected void checkEnabled()
      {
         boolean ok = false;
         
         IPanelView pv = getView();
         if (pv != null)
         {
            Action a = getAction();
            ok = (a != null && a.isEnabled());
         }
         
         setEnabled(ok);
      }
      
      /**
       * Finds the current view's file, looks up its file type and returns that type's properties
       * action for the file. It returns null when the view has no file or no type is found.
       */
      protected Action getAction()
      {
         IPanelView pv = getView();
         
         FileObject fo = pv.getFileObject();
         if (fo != null)
         {
            IFileTypeManager re = (IFileTypeManager)Elixir.get(IFileTypeManager.class);
            // getOrElse(null) turns an empty lookup result into null, which the next check
            // handles.
            FileType ft = (FileType)re.getFileType(fo).getOrElse(null);
            if (ft != null)
            {
               return ft.getPropertiesAction(fo);
            }
         }
         
         return null;
      }
   }
   
   private static class HelpAction extends ArchAction
   {
      private static final long serialVersionUID = 1L;

      public HelpAction()
      {
         super("Help.Open");
      }

      /**
       * The manager is looked up again at click time instead of keeping the instance found in the
       * ViewBar constructor.
       */
      public void actionPerformed(ActionEvent ev)
      {
         IHelpManager hm = (IHelpManager)Elixir.get(IHelpManager.class);
         hm.show();
      }
   }
   
   private static class AdminAction extends ArchAction
   {
      private static final long serialVersionUID = 1L;

      public AdminAction()
      {
         super("Admin.Open");
      }

      public void actionPerformed(ActionEvent ev)
      {
         IAdminManager am = (IAdminManager)Elixir.get(IAdminManager.class);
         am.show();
      }
   }
   
   private class CloseViewAction extends ElixirAction
   {
      private static final long serialVersionUID = 1L;
      
      /**
       * Protected so subclasses can reuse the close behavior under another resource key.
       */
      protected CloseViewAction(ResourceBundle base, String name)
      {
         super(base, name);
         
         checkEnabled();
      }
      
      public CloseViewAction()
      {
         this(Bundle.ARCH, "File.Close");
      }
      
      /**
       * Asks about unsaved changes only when the view can save, passing a one-element list to
       * SaveChanges. If the dialog is cancelled, the view stays open. Otherwise the view is
       * removed from the model.
       */
      public void actionPerformed(ActionEvent ev)
      {
         IPanelView pv = m_Model.getCurrentView();

         if (pv.canSave())
         {
            ElixirFrame frame = (ElixirFrame)Elixir.get(ElixirFrame.class);
            
            List<IPanelView> pvs = new ArrayList<IPanelView>();
            pvs.add(pv);
            
            SaveChanges dlg = new SaveChanges(frame.getFrame(), pvs);
            dlg.setLocationRelativeTo(frame.getFrame());
            frame.showModal(dlg);
            if (dlg.isCancelled())
               return;
         }
         
         m_Model.removeView(pv);
      }
      
      public void checkEnabled()
      {
         setEnabled(getView() != null);
      }
   }
   
   /**
    * Same behavior as the close button, but with its own label for the popup menu.
    */
   private class CloseThisViewAction extends CloseViewAction
   {
      public CloseThisViewAction()
      {
         super(Bundle.ARCH, "File.CloseThis");
      }
   }
   
   private class CloseOtherViewsAction extends ArchAction
   {
      private static final long serialVersionUID = 1L;
      
      public CloseOtherViewsAction()
      {
         super("File.CloseOthers");
         
         checkEnabled();
      }
      
      public void actionPerformed(ActionEvent ev)
      {
         // Works on a copy so that removing the current view does not alter the model's own list.
         List<IPanelView> allViews = new ArrayList<IPanelView>();
         allViews.addAll(m_Model.getPanelViews());
         
         IPanelView currentView = m_Model.getCurrentView();
         allViews.remove(currentView);
         
         Iterator<IPanelView> it = allViews.iterator();
         List<IPanelView> dirtyViews = new ArrayList<IPanelView>();
         while (it.hasNext())
         {
            IPanelView pv = it.next();
            if (pv.canSave())
               dirtyViews.add(pv);
         }
         
         if (dirtyViews.size() > 0)
         {
            ElixirFrame frame = (ElixirFrame)Elixir.get(ElixirFrame.class);
            
            SaveChanges dlg = new SaveChanges(frame.getFrame(), dirtyViews);
            dlg.setLocationRelativeTo(frame.getFrame());
            frame.showModal(dlg);
            if (dlg.isCancelled())
               return;
         }
         
         // Example: views A, B and C with B current. A and C are checked for unsaved changes, then
         // removed, and B is set current again so it stays selected.
         m_Model.removeViews(allViews);
         m_Model.setCurrentView(currentView);
      }
      
      public void checkEnabled()
      {
         // Enabled only when there is more than one view, since otherwise there are no other views
         // to close.
         setEnabled(m_Model.getPanelViews().size() > 1);
      }
   }
   
   private class CloseAllViewsAction extends ArchAction
   {
      private static final long serialVersionUID = 1L;
      
      public CloseAllViewsAction()
      {
         super("File.CloseAll");
         
         checkEnabled();
      }
      
      /**
       * Same flow as Close Others, but nothing is excluded: every view that can save goes to the
       * dialog, and a cancel keeps them all open.
       */
      public void actionPerformed(ActionEvent ev)
      {
         List<IPanelView> allViews = new ArrayList<IPanelView>();
         allViews.addAll(m_Model.getPanelViews());
         
         Iterator<IPanelView> it = allViews.iterator();
         List<IPanelView> dirtyViews = new ArrayList<IPanelView>();
         while (it.hasNext())
         {
            IPanelView pv = it.next();
            if (pv.canSave())
               dirtyViews.add(pv);
         }
         
         if (dirtyViews.size() > 0)
         {
            ElixirFrame frame = (ElixirFrame)Elixir.get(ElixirFrame.class);
            
            SaveChanges dlg = new SaveChanges(frame.getFrame(), dirtyViews);
            dlg.setLocationRelativeTo(frame.getFrame());
            frame.showModal(dlg);
            if (dlg.isCancelled())
               return;
         }
         
         m_Model.removeViews(allViews);
      }
      
      public void checkEnabled()
      {
         setEnabled(m_Model.getPanelViews().size() > 0);
      }
   }
   
   /**
    * Both press and release are checked because platforms differ on which of them is the popup
    * trigger.
    */
   private class ClosePopupListener extends MouseAdapter
   {
      public void mousePressed(MouseEvent e)
      {
         if (e.isPopupTrigger())
            doPopup(e);
      }
      
      public void mouseReleased(MouseEvent e)
      {
         if (e.isPopupTrigger())
            doPopup(e);
      }

      /**
       * Fresh actions are built for each popup, so their constructors compute enabled states from
       * the model at that moment.
       */
      protected void doPopup(MouseEvent e)
      {
         JPopupMenu pm = new JPopupMenu();
         pm.add(new CloseThisViewAction());
         pm.add(new CloseOtherViewsAction());
         pm.add(new CloseAllViewsAction());
         pm.show(e.getComponent(), e.getX(), e.getY());
      }
   }
}
