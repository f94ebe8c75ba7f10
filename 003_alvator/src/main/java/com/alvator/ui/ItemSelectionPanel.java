/*
 * Shows one ItemSelectionButton per item name in a grid under a help label, with an optional
 * legend of two inert sample buttons. The panel listens to every button and keeps the names of the
 * selected items in a set, marking itself dirty on any toggle. initSelectedItems is meant to run
 * after construction to load a selection into the buttons and clear the dirty flag. ArchLayout
 * places components by their names, so each setName call must match the strings used in the stick
 * and put calls.
 */
package com.alvator.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.i18n.Bundle;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A JPanel containing a set of items which can be selected.
 */
public class ItemSelectionPanel extends JPanel implements ActionListener {

    /**
     * Places only the "legend" and "buttons-panel" children, in adjustLayout.
     */
    private ArchLayout m_PageLayout;
    private JPanel m_LegendPanel;
    private JPanel m_ButtonPanel;
    /**
     * Keyed by item name; with duplicate names, the later button replaces the earlier one here,
     * although both are added to the grid.
     */
    private Map<String, ItemSelectionButton> m_Buttons = new HashMap<>();
    private List<String> m_Items;
    /**
     * Replaced by the caller's set in initSelectedItems; from then on actionPerformed changes that
     * same set and getSelectedItems returns it.
     */
    private Set<String> m_SelectedItems = new HashSet<>();
    private boolean m_IsDirty;
    private static final long serialVersionUID = -3867526461383562380L;

    public ItemSelectionPanel(List<String> items, int rows, int columns, boolean showLegend) {
        m_PageLayout = new ArchLayout();
        setLayout(m_PageLayout);
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The legend must be built before adjustLayout, which picks the arrangement by whether
        // m_LegendPanel is null.
        addButtons(items, rows, columns);
        if (showLegend) {
            addLegend();
        }
        adjustLayout();
    }

    /**
     * Names in the set with no button are kept but shown nowhere. setSelected fires no action
     * event, so the set is not changed while the buttons are updated.
     */
    public void initSelectedItems(Set<String> selectedItems) {
        m_SelectedItems = selectedItems;

        for (String item : m_Items)
            m_Buttons.get(item).setSelected(m_SelectedItems.contains(item));
        m_IsDirty = false;
    }

    /**
     * The item name comes from the component name set in addButtons. The button has already
     * toggled its own state before this is called.
     */
    public void actionPerformed(ActionEvent e) {
        ItemSelectionButton b = (ItemSelectionButton) e.getSource();
        String itemName = b.getName();
        if (b.isSelected())
            m_SelectedItems.add(itemName);
        else
            m_SelectedItems.remove(itemName);
        // Set on every toggle, even one that restores the original selection.
        m_IsDirty = true;
    }

    public Set<String> getSelectedItems() {
        return m_SelectedItems;
    }

    public boolean isDirty() {
        return m_IsDirty;
    }

    private void addButtons(List<String> items, int rows, int columns) {
        m_Items = items;

        m_ButtonPanel = new JPanel();
        m_ButtonPanel.setName("buttons");
        // With rows non-zero, GridLayout derives the column count from the number of buttons: rows
        // 2 and 7 items give 2 rows of 4 columns. The zero gaps make the buttons touch.
        GridLayout l = new GridLayout(rows, columns);
        l.setVgap(0);
        l.setHgap(0);
        m_ButtonPanel.setLayout(l);

        for (Iterator<String> it = items.iterator(); it.hasNext();) {
            String item = (String) it.next();
            ItemSelectionButton button = new ItemSelectionButton(item);
            button.setName(item);
            button.addActionListener(this);
            m_ButtonPanel.add(button);
            m_Buttons.put(item, button);
        }

        // The help message sits top-left and the grid 15 pixels below it, also left-aligned.
        JLabel helpMsg = new JLabel(Bundle.ARCH_MAP.getString("ItemSelectionPanel.HelpMessage"));
        helpMsg.setName("help-message");
        ArchLayout layout = new ArchLayout();
        JPanel buttonPanel = new JPanel(layout);
        buttonPanel.setName("buttons-panel");
        buttonPanel.add(helpMsg);
        buttonPanel.add(m_ButtonPanel);
        layout.stickTop("help-message");
        layout.stickLeft("help-message");
        layout.putBelow("buttons", "help-message", 15);
        layout.stickLeft("buttons");
        add(buttonPanel);
    }

    private void addLegend() {
        m_LegendPanel = new JPanel();
        m_LegendPanel.setName("legend");
        m_LegendPanel.setBorder(BorderFactory.createTitledBorder(Bundle.ARCH_MAP.getString("ItemSelectionPanel.Legend.Title")));

        ArchLayout l = new ArchLayout();
        m_LegendPanel.setLayout(l);

        JLabel selectedLabel = new JLabel(Bundle.ARCH_MAP.getString("ItemSelectionPanel.Legend.Selected"));
        selectedLabel.setName("legend-selected");
        JLabel notSelectedLabel = new JLabel(Bundle.ARCH_MAP.getString("ItemSelectionPanel.Legend.NotSelected"));
        notSelectedLabel.setName("legend-not-selected");
        // Sample buttons with mouse events off, one selected and one not, so they show the two
        // colours.
        ItemSelectionButton b = new ItemSelectionButton();
        b.disableEvents();
        b.setName("selected-button");
        b.setPreferredSize(new Dimension(20, 20));
        b.setSelected(true);
        ItemSelectionButton c = new ItemSelectionButton();
        c.disableEvents();
        c.setName("not-selected-button");
        c.setPreferredSize(new Dimension(20, 20));

        m_LegendPanel.add(b);
        m_LegendPanel.add(c);
        m_LegendPanel.add(selectedLabel);
        m_LegendPanel.add(notSelectedLabel);
        l.stickTop("selected-button");
        l.stickLeft("selected-button");
        l.putRight("legend-selected", "selected-button", 5);
        l.stickTop("legend-selected");
        l.stickLeft("not-selected-button");
        // Both second-row components are placed 5 pixels below the selected sample button.
        l.putBelow("not-selected-button", "selected-button", 5);
        l.putBelow("legend-not-selected", "selected-button", 5);
        l.putRight("legend-not-selected", "not-selected-button", 5);
        add(m_LegendPanel);
    }

    /**
     * With a legend, the legend goes top-left and the buttons panel 20 pixels to its right.
     * Without one, the buttons panel is centred both ways.
     */
    private void adjustLayout() {
        if (m_LegendPanel != null) {
            m_PageLayout.stickTop("legend");
            m_PageLayout.stickLeft("legend");
            m_PageLayout.stickTop("buttons-panel");
            m_PageLayout.putRight("buttons-panel", "legend", 20);
        } else {
            m_PageLayout.vCenter("buttons-panel");
            m_PageLayout.hCenter("buttons-panel");
        }
    }

}
