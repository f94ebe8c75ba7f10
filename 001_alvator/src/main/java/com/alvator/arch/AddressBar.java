package com.alvator.arch;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Address Bar used to select a panel view to view in the editor.
 */
@SuppressWarnings("ucd")
public class AddressBar extends JComboBox implements IViewModel.ModelListener, ItemListener, PopupMenuListener {

  /**
   * Registers for three sources: model view changes, its own selection changes and popup opening.
   * The model and the combo selection are kept in step both ways.
   */
  public AddressBar(IViewModel model) {

    // save model
    m_Model = model;

    // listen to model for view changes
    m_Model.addModelListener(this);

    // listen to our own changes for view selection changes
    addItemListener(this);

    // listen to popup
    addPopupMenuListener(this);

    // add a renderer to show type/icon
    setRenderer(new CellRenderer());

    // gotta be here
    ToolTipManager.sharedInstance().registerComponent(this);
  }

  /**
   * Called when view changed.
   */
  public void viewChanged() {
    // The item listener is detached while the list is rebuilt. Otherwise removeAllItems, addItem
    // and setSelectedItem would fire SELECTED events that call setCurrentView back into the model.
    removeItemListener(this);
    // The current view is read before the items are cleared and is reselected once they are
    // re-added.
    IPanelView pv = m_Model.getCurrentView();
    refreshViews();
    setSelectedItem(pv);
    addItemListener(this);
  }

  /**
   * Called when a view is selected via the Address Bar.
   */
  public void itemStateChanged(ItemEvent ev) {
    // DESELECTED events from the same change are ignored, so the model is set once per selection.
    if (ev.getStateChange() == ItemEvent.SELECTED) {
      IPanelView pv = (IPanelView) getSelectedItem();
      m_Model.setCurrentView(pv);
    }
  }

  /**
   * Override of getMinimumSize to constrain size
   * @return minimum size
   */
  public Dimension getMinimumSize() {
    Dimension dim = super.getMinimumSize();
    // The minimum width is fixed at 32 whatever the content, so the bar can shrink in a layout.
    // The height stays as computed by the superclass.
    dim.width = 32;
    return dim;
  }

  /**
   * Override of get tool tip text to show the addressbar contents (the value
   * is often truncated) when the user is hovering over it.
   */
  public String getToolTipText() {
    IPanelView sel = (IPanelView) getSelectedItem();
    return sel == null ? null : sel.getName();
  }

  /**
   * Ignored.
   * @param e event
   */
  public void popupMenuCanceled(PopupMenuEvent e) {
  }

  /**
   * Ignored.
   * @param e event
   */
  public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
  }

  /**
   * Called before we become visible.  This method attempts to hack in default
   * functionality where the maximum size of the dropdown is specifically set
   * to the current width of the combo box.  Without this, the width of the
   * dropdown gets larger and larger...but it's not the same as the
   * heavyweight component we're parenting.  This method sets the width of
   * the scroll pane used for the list to no more than the current width.
   * @param e ignored
   */
  public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    // Child 0 of the combo UI is expected to be the popup. If the look and feel returns anything
    // else, the popup is left as it is.
    Object comp = getUI().getAccessibleChild(this, 0);

    if (! (comp instanceof JPopupMenu)) {
      return;
    }

    // The first component of the popup is taken to be the scroll pane that holds the list.
    JComponent scrollPane = (JComponent) (((JPopupMenu) comp).getComponent(0));
    Dimension size = new Dimension();
    // Width is the larger of the current and preferred widths. For example, current 120 and
    // preferred 200 gives 200. Height keeps the scroll pane's own preferred height.
    size.width = Math.max(getSize().width, getPreferredSize().width);
    size.height = scrollPane.getPreferredSize().height;
    scrollPane.setPreferredSize(size);
    scrollPane.setMaximumSize(size);
  }

  /**
   * Refresh list of views.
   */
  protected void refreshViews() {
    List<IPanelView> list = m_Model.getPanelViews();
    removeAllItems();
    IPanelView[] array = new IPanelView[list.size()];
    list.toArray(array);
    // Sorting a copied array leaves the model's list untouched and puts entries in name order,
    // whatever order the model uses.
    Arrays.sort(array, m_PanelViewComparator);

    for (int i = 0; i < array.length; i++) {
      addItem(array[i]);
    }
  }
  private Comparator<IPanelView> m_PanelViewComparator = new PanelViewComparator();
  private IViewModel m_Model;
  private static final long serialVersionUID = 1L;

  /**
   * Comparator used to compare two panel views.
   */
  public static class PanelViewComparator implements Comparator<IPanelView> {

    public int compare (IPanelView v1, IPanelView v2) {
      // A null name throws NullPointerException. String order is case-sensitive, so "Zeta" sorts
      // before "alpha".
      return v1.getName().compareTo(v2.getName());
    }
  }

  /**
   * A custom renderer used to render PanelViews in the dropdown.
   */
  private static class CellRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;

    public Component getListCellRendererComponent(JList list, Object value,
                                           int index, boolean isSelected,
                                           boolean cellHasFocus) {
      JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

      // A null value keeps the default text and no icon.
      if (value != null) {
        IPanelView pv = (IPanelView) value;
        label.setText(pv.getName());
        label.setIcon(pv.getIcon());
      }

      return label;
    }
  }
}
