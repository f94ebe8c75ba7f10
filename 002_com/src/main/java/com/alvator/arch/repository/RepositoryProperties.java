/*
 * Settings tab for the repository explorer. It holds a hide flag, a list of working sets and the
 * working set currently chosen. The constructor loads all three from the IUser store. The
 * EditableList's plus, edit and minus actions change the list in memory. performFinish writes the
 * values back and applies them to the RepositoryExplorer. The combo box has a "none" entry at
 * index 0, so working set i sits at combo index i+1. m_WorkingSets, the combo model and the list
 * model are kept in the same sorted order.
 */
package com.alvator.arch.repository;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IGlobalTabComponent;
import com.alvator.arch.IUser;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.i18n.Bundle;
import com.alvator.ui.EditableList;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TabComponent;
import com.alvator.util.StringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;

public class RepositoryProperties extends TabComponent
   implements IGlobalTabComponent, ActionListener
{
   /**
    * User-store key for the hide flag, stored as the string "true" or "false".
    */
   public static final String HIDE = "RepositoryProperties.FileHide";

   /**
    * CHOICES holds every working set's data joined with ':'. CHOICE holds the saved combo index,
    * where 0 means no working set.
    */
   private static final String CHOICES = "RepositoryProperties.WorkingSets";
   private static final String CHOICE  = "RepositoryProperties.CurrentWorkingSet";

   public RepositoryProperties()
   {
      // Get the working sets available.
      IUser user = Elixir.get(IUser.class);
      String choices = user.getString(CHOICES, "");
      // The working sets must be loaded before buildModels runs, because the models are filled
      // from m_WorkingSets.
      buildWorkingSets(choices);

      // Index of the currently chosen working set.
      int choice = user.getInt(CHOICE, 0);

      setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      setLayout(m_Layout);

      String hide = user.getString(HIDE, "true");
      add(SwingFactory.newLabel("hide-label"));
      m_HideFileObject = SwingFactory.newCheckBox("hide");
      m_HideFileObject.setSelected(Boolean.parseBoolean(hide));
      add(m_HideFileObject);

      add(SwingFactory.newLabel("choice-label"));
      buildModels();
      m_Choice = SwingFactory.newComboBox("choice", m_ChoiceModel);
      // The saved index assumes the same sorted order of working sets as when it was stored.
      m_Choice.setSelectedIndex(choice);
      add(m_Choice);

      add(SwingFactory.newLabel("sets-label"));
      m_List = new EditableList(m_ListModel, false);
      m_List.setName("sets");
      m_List.addActionListener(this);
      add(m_List);

      // The layout constraints refer to components by the names given above, so a renamed
      // component must also be renamed here.
      m_Layout.stickTop("hide");
      m_Layout.stickLeft("hide-label");
      m_Layout.vCenter("hide-label", "hide");
      m_Layout.putRight("hide", "hide-label", 10);
      m_Layout.putBelow("choice-label", "hide");
      m_Layout.stickLeft("choice-label");
      m_Layout.vCenter("choice-label", "choice");
      m_Layout.putBelow("choice", "hide");
      m_Layout.putRight("choice", "choice-label", 10);
      m_Layout.stickRight("choice");
      m_Layout.putBelow("sets-label", "choice", 10);
      m_Layout.stickLeft("sets-label");
      m_Layout.putBelow("sets", "sets-label");
      m_Layout.stickLeft("sets");
      m_Layout.stickRight("sets");
      m_Layout.stickBottom("sets");

      // Runs after every component has been added, so each named component receives its bundle
      // resources.
      Bundle.ARCH_MAP.injectComponents("RepositoryProperties.", this);
   }

   /**
    * Handles the EditableList commands "plus", "edit" and "minus".
    */
   public void actionPerformed(ActionEvent ev)
   {
      String cmd = ev.getActionCommand();
      if("plus".equals(cmd))
      {
         ElixirFrame f = Elixir.get(ElixirFrame.class);
         WorkingSetDialog dlg = new WorkingSetDialog(this);
         f.showModal(dlg);
         if(dlg.isOk())
         {
            WorkingSet ws = dlg.getWorkingSet();
            // The choice is remembered before the models are rebuilt, because the new combo model
            // would lose the selection. It is restored afterwards by object.
            Object sel = m_Choice.getSelectedItem();
            m_WorkingSets.add(ws);
            Collections.sort(m_WorkingSets);
            buildModels();
            m_Choice.setModel(m_ChoiceModel);
            m_Choice.setSelectedItem(sel);
            m_List.setModel(m_ListModel);
            // After sorting, the new set is found again by indexOf so that its row is the one
            // selected.
            m_List.select(m_WorkingSets.indexOf(ws));
         }
      }
      else if("edit".equals(cmd))
      {
         WorkingSet ws = m_WorkingSets.get(m_List.getSelectedRow());
         ElixirFrame f = Elixir.get(ElixirFrame.class);
         WorkingSetDialog dlg = new WorkingSetDialog(this, ws);
         f.showModal(dlg);
         if(dlg.isOk())
         {
            Object sel = m_Choice.getSelectedItem();
            WorkingSet ws2 = dlg.getWorkingSet();
            // If the set being edited was the chosen one, the choice moves to its replacement,
            // since the old object is removed.
            if(sel == ws)
               sel = ws2;
            m_WorkingSets.remove(ws);
            m_WorkingSets.add(ws2);
            Collections.sort(m_WorkingSets);
            buildModels();
            m_Choice.setModel(m_ChoiceModel);
            m_Choice.setSelectedItem(sel);
            m_List.setModel(m_ListModel);
            m_List.select(m_WorkingSets.indexOf(ws2));
         }
      }
      else if("minus".equals(cmd))
      {
         int idx = m_List.getSelectedRow();
         WorkingSet del = m_WorkingSets.get(idx);
         m_WorkingSets.remove(del);
         // Removing the chosen set first resets the choice to "none". Here the models are edited
         // in place instead of being rebuilt.
         if(del.equals(m_ChoiceModel.getSelectedItem()))
            m_Choice.setSelectedIndex(0);
         m_ChoiceModel.removeElement(del);
         m_ListModel.removeElement(del);
         int sz = m_ListModel.getSize();
         if(sz > 0)
         {
            // Keeps a row selected after deletion. Removing the last of three rows (idx 2, sz 2)
            // selects row 1; otherwise the row that moved into idx is selected.
            if(idx == sz)
               m_List.select(idx - 1);
            else
               m_List.select(idx);
         }
      }
   }

   public boolean containsProperty(String name)
   {
      return false;
   }

   public void entered()
   {
   }

   public void exited()
   {
   }

   public JComponent getComponent()
   {
      return this;
   }

   public String getName()
   { return Bundle.ARCH.getString("RepositoryProperties.NAME");
   }

   public String getMessage()
   {
      return Bundle.ARCH.getString("RepositoryProperties.MESSAGE");
   }

   /**
    * Persists all three settings and then pushes the hide flag and working set into the explorer.
    * For example, choice 2 maps to m_WorkingSets.get(1), and choice 0 maps to null.
    */
   public void performFinish()
   {
      String choices = buildChoicesString();
      int choice = m_Choice.getSelectedIndex();
      boolean hide = m_HideFileObject.isSelected();

      IUser user = Elixir.get(IUser.class);
      user.setString(HIDE, Boolean.toString(hide));
      user.setString(CHOICES, choices);
      user.setInt(CHOICE, choice);

      RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
      WorkingSet ws = (choice == 0) ? null : m_WorkingSets.get(choice - 1);
      re.setHideFileObject(hide);
      re.setWorkingSet(ws);
   }

   /**
    * Uses the same index mapping as performFinish, giving null when "none" is chosen.
    */
   public WorkingSet getCurrent()
   {
      int choice = m_Choice.getSelectedIndex();
      return (choice == 0) ? null : m_WorkingSets.get(choice - 1);
   }

   /**
    * Clears only the chosen working set, both in the user store and in the explorer. The hide flag
    * and the list of sets are left as they are.
    */
   public void deselectWorkingSet()
   {
      m_Choice.setSelectedIndex(0);

      IUser user = Elixir.get(IUser.class);
      user.setInt(CHOICE, 0);

      RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
      re.setWorkingSet(null);
   }

   /**
    * Parses the colon-joined CHOICES string. An empty string leaves the list empty, and the result
    * is sorted so that stored indices line up.
    */
   private void buildWorkingSets(String sets)
   {
      m_WorkingSets.clear();
      if(StringUtil.notEmpty(sets))
      {
         String[] ss = sets.split(":");
         for(String s : ss)
            m_WorkingSets.add(new WorkingSet(s));
         Collections.sort(m_WorkingSets);
      }
   }

   /**
    * Builds new combo and list models instead of reusing the old ones. The combo model starts with
    * the localized "none" entry.
    */
   private void buildModels()
   {
      m_ChoiceModel = new DefaultComboBoxModel();
      m_ChoiceModel.addElement(Bundle.ARCH.getString("RepositoryProperties.NONE"));
      m_ListModel = new DefaultListModel();
      for(WorkingSet ws : m_WorkingSets)
      {
         m_ChoiceModel.addElement(ws);
         m_ListModel.addElement(ws);
      }
   }

   /**
    * Inverse of buildWorkingSets: it joins each set's asData() with ':' and puts no trailing
    * separator. An empty list gives "".
    */
   private String buildChoicesString()
   {
      StringBuilder sb = new StringBuilder();
      for(Iterator<WorkingSet> it = m_WorkingSets.iterator(); it.hasNext(); )
      {
         sb.append(it.next().asData());
         if(it.hasNext())
            sb.append(":");
      }
      return sb.toString();
   }

   private ArchLayout m_Layout = new ArchLayout();
   /**
    * Kept sorted after every change, because combo and list indices are computed from its order.
    */
   private List<WorkingSet> m_WorkingSets = new ArrayList<WorkingSet>();
   private JCheckBox m_HideFileObject;
   private JComboBox m_Choice;
   private EditableList m_List;
   private DefaultComboBoxModel m_ChoiceModel;
   private DefaultListModel m_ListModel;
}
