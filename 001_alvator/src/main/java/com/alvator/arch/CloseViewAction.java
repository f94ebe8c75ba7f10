package com.alvator.arch;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * This action closes the currently selected view.  If the view can be saved,
 * the user is first asked about saving changes and may cancel the close.
 */
public class CloseViewAction extends AbstractAction {

  public static final String ACTION_NAME = "CloseViewAction";

  public void actionPerformed(ActionEvent e) {
    IViewModel vm = Elixir.get(IViewModel.class);
    IPanelView pv = vm.getCurrentView();

    if (pv != null) {
      // Views that cannot be saved are closed without asking.
      if (pv.canSave()) {
        ElixirFrame frame = Elixir.get(ElixirFrame.class);
        List<IPanelView> pvs = new ArrayList<IPanelView>();
        pvs.add(pv);
        SaveChanges dlg = new SaveChanges(frame.getFrame(), pvs);
        dlg.setLocationRelativeTo(frame.getFrame());
        frame.showModal(dlg);

        // Cancelling keeps the view open. Otherwise it is removed, whether or not the user chose
        // to save.
        if (dlg.isCancelled()) {
          return;
        }
      }

      vm.removeView(pv);
    }
  }
}
