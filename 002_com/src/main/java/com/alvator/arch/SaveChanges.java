/*
 * Builds a modal dialog with one pre-checked box per savable view, plus select-all, deselect-all,
 * OK and Cancel buttons. The caller shows the dialog and then reads isCancelled to decide whether
 * to go on closing.
 */
package com.alvator.arch;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.WizardMessageBar;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Dialog used to implement
 * {@link IViewModel#preSaveAnyChanges()}.
 * Lists the names of all {@link IPanelView}s that {@link IPanelView#canSave()}
 * with a check box for each one.
 * User may check which ones to save; the checked ones are saved on OK.
 */

public class SaveChanges extends EscapableDialog
{

  private static final long serialVersionUID = 1L;

  private List<Checker> m_Checkers = new ArrayList<SaveChanges.Checker>();

  /**
   * Set only by saveSelected, so leaving the dialog any other way counts as cancelled.
   */
  private boolean m_IsCompleted;
  
  public SaveChanges(JFrame frame)
  {
    // Without an explicit collection, the views come from getPanelViews of the IViewModel service.
    this(frame, getAllPanelViews());
  }

  public SaveChanges(JFrame frame, Collection<IPanelView> pvs)
  {
    super(frame, true);
    // The close box does nothing by itself, so the dialog is normally left through OK or Cancel.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    setTitle(Bundle.ARCH.getString("SaveAnyChanges.Close"));
    Box box = Box.createVerticalBox();

    Iterator<IPanelView> it = pvs.iterator();
    while (it.hasNext()) {
      IPanelView pv = it.next();
      if (pv.canSave()) {
        Checker ch = new Checker(pv);
        box.add(ch.checkBox);
        m_Checkers.add(ch);
      }
    }

    getContentPane().add(new JScrollPane(box), BorderLayout.CENTER);

    WizardMessageBar bar = new WizardMessageBar();
    bar.setTitle(Bundle.ARCH.getString("SaveAnyChanges.Title"));
    // Exactly one savable view gets the singular message; zero or several views get the plural
    // one.
    if (m_Checkers.size() == 1)
      bar.setMessage(Bundle.ARCH.getString("SaveAnyChanges.MessageOne"));
    else
      bar.setMessage(Bundle.ARCH.getString("SaveAnyChanges.MessageMany"));
    getContentPane().add(bar, BorderLayout.NORTH);

    JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    // Each CodeBlock names a public method of this dialog by string. Renaming selectAll,
    // deselectAll, saveSelected or cancel means changing these strings as well.
    south.add(SwingFactory.newButton("SelectAll", new CodeBlock(this, "selectAll")));
    south.add(SwingFactory.newButton("DeselectAll", new CodeBlock(this, "deselectAll")));
    south.add(SwingFactory.newOkButton(new CodeBlock(this, "saveSelected")));
    south.add(SwingFactory.newCancelButton(new CodeBlock(this, "cancel")));
    getContentPane().add(south, BorderLayout.SOUTH);

    Bundle.ARCH_MAP.injectComponents("SaveAnyChanges.", getContentPane());
    pack();
    // Fixes the size at 500 by 400 after pack, replacing the packed size.
    setSize(500, 400);
  }

  public void selectAll()
  {
    Iterator<Checker> it = m_Checkers.iterator();
    while (it.hasNext()) {
      Checker ch = it.next();
      ch.checkBox.setSelected(true);
    }
  }

  public void deselectAll()
  {
    Iterator<Checker> it = m_Checkers.iterator();
    while (it.hasNext()) {
      Checker ch = it.next();
      ch.checkBox.setSelected(false);
    }
  }

  /**
   * Saves the checked views in list order. An IOException on one view is reported with that view's
   * name, and the rest are still saved. The dialog counts as completed even if some saves failed.
   */
  public void saveSelected()
  {
    // do save
    Iterator<Checker> it = m_Checkers.iterator();
    while (it.hasNext()) {
      Checker ch = it.next();
      if (ch.checkBox.isSelected()) {
        try {
          ch.panelView.save();
        }
        catch (IOException ex) {
          String msg = I18NUtil.getString(Bundle.ARCH, "SaveChanges.CANT_SAVE_X", new Object[] { ch.panelView.getName() });
          Elixir.error(msg, ex);
        }
      }
    }
    m_IsCompleted = true;
    dispose();
  }

  public void cancel()
  {
    dispose();
  }

  public boolean isCancelled()
  {
    return !m_IsCompleted;
  }

  private static Collection<IPanelView> getAllPanelViews()
  {
    IViewModel m = Elixir.get(IViewModel.class);
    return m.getPanelViews();
  }

  private static class Checker
  {
    public IPanelView panelView;
    public JCheckBox checkBox;

    public Checker(IPanelView pv)
    {
      panelView = pv;
      checkBox = new JCheckBox();
      checkBox.setText(panelView.getName());
      // Boxes start checked, so pressing OK straight away saves every listed view.
      checkBox.setSelected(true);
    }
  }

}
