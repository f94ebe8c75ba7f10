/*
 * Opens a modal dialog with one tab for each registered global tab component, then refreshes the
 * current view. showProperties can also be called directly with a property id to preselect that
 * property.
 */
package com.alvator.arch;

import com.alvator.i18n.Bundle;
import com.alvator.ui.property.PropertyDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

/**
 * Launches the global properties dialog.
 */
public class GlobalPropertiesAction extends ArchAction {

  /**
   * Constructor.
   */
  public GlobalPropertiesAction() {
    super("Application.GlobalProperties");
    // The action starts disabled when no global tab components are registered.
    setEnabled (! Elixir.getAll(IGlobalTabComponent.class).isEmpty());
  }

  /**
   * Called to launch the global properties dialog.
   */
  public void actionPerformed(ActionEvent ev) {
    showProperties(null);
  }

  public static void showProperties(String id) {
    ElixirFrame f = Elixir.get (ElixirFrame.class);

    String title = Bundle.ARCH.getString("Application.GlobalProperties.Tip");
    PropertyDialog dlg = new PropertyDialog(f.getFrame(), false, title, null);

    for (IGlobalTabComponent tab : Elixir.getAll(IGlobalTabComponent.class)) {
      dlg.addTab(tab);
      tab.entered();
    }

    if (id != null) {
      dlg.selectProperty(id);
    }

    dlg.pack();
    Dimension dim = dlg.getSize();
    dim.width = 500;
    // The width is fixed at 500 and the packed height is kept, but never below 400; for example, a
    // packed 620x350 becomes 500x400.
    dim.height = Math.max(400, dim.height);
    dlg.setSize(dim);

    dlg.setLocationRelativeTo (f.getFrame());
    f.showModal(dlg);

    // refresh view as properties may have changed
    IViewModel model = Elixir.get(IViewModel.class);
    // This runs after showModal returns, so the view picks up any property changes.
    model.refreshView();
  }

  private static final long serialVersionUID = 1L;
}
