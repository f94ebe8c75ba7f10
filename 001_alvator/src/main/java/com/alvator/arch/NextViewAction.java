/*
 * Switches to the next open view in the order of AddressBar.PanelViewComparator, wrapping from
 * last to first; does nothing with fewer than two views.
 */
package com.alvator.arch;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
public class NextViewAction extends AbstractAction {
    public static final String ACTION_NAME = "NextViewAction";

    @Override
    public void actionPerformed(ActionEvent e) {
        IViewModel vm = Elixir.get(IViewModel.class);
        List<IPanelView> views = new ArrayList<IPanelView>();
        views.addAll(vm.getPanelViews());
        if (views.size() > 1) {
            Collections.sort(views, new AddressBar.PanelViewComparator());

            IPanelView pv = vm.getCurrentView();
            // With the current view at index 2 of three this gives 3, which wraps to 0; a current
            // view not in the list gives indexOf -1, so 0.
            int nextIdx = views.indexOf(pv) + 1;
            if (nextIdx >= views.size()) {
                nextIdx = 0;
            }

            vm.setCurrentView(views.get(nextIdx));
        }
    }
}
