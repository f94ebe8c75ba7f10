/*
 * Shows one button per item in a grid and keeps the set of selected item names, plus a flag
 * telling whether the user changed it. Both constructors go through addButtons, which builds the
 * grid, a help label and a bar of select-all/none/inverse actions. A single click updates the set
 * by button name, and a bulk action sets every button and then rebuilds the set from the button
 * states. initSelectedItems seeds the buttons after construction and clears the flag. An optional
 * legend on the west shows a sample selected and unselected button.
 */
package com.alvator.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.i18n.Bundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Allows the user to select multiple items from a list.
 */
public class ItemSelectionPanel
    extends JPanel
    implements ActionListener
{
    private static final long serialVersionUID = -3867526461383562380L;

    /**
     * Maps item string to its button; if an item string repeats, only the last button made for it
     * stays in the map.
     */
    private Map<String, ItemSelectionButton> m_Buttons = new HashMap<>();
    private List<String> m_Items;
    /**
     * Starts as a HashSet; initSelectedItems swaps in a TreeSet copy, so from then on
     * getSelectedItems iterates in sorted order.
     */
    private Set<String> m_SelectedItems = new HashSet<>();
    /**
     * Set by any click or bulk action and cleared only by initSelectedItems.
     */
    private boolean m_IsDirty;
    private JPanel m_LegendPanel;
    private JPanel m_ButtonPanel;
    
    /**
     * Constructor
     * 
     * @param itemsList A list of items from which to choose.
     */
    public ItemSelectionPanel(List<String> itemsList, int gridRows, int gridCols, boolean showLegend)
    {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

        addButtons(itemsList, gridRows, gridCols);
        if (showLegend)
            addLegend();
    }

    public ItemSelectionPanel(String[] itemsList, int gridRows, int gridCols, boolean showLegend)
    {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

    	// Copies the array into a list so both constructors share addButtons; an empty array gives
    	// an empty grid.
    	List<String> items = new ArrayList<String>();
		for (String str : itemsList)
			items.add(str);
        addButtons(items, gridRows, gridCols);
        if (showLegend)
            addLegend();
    }
    
    /**
     * Initializes the selected items.
     * 
     * @param selected The set of selected items.
     */
    public void initSelectedItems(Set<String> selected)
    {
        // The copy keeps the caller's set apart from the panel's own set; a null argument makes
        // the TreeSet constructor throw NullPointerException.
        m_SelectedItems = new TreeSet<String>(selected);
        
        // Walks the items in list order; names in the given set that match no item stay in the set
        // but have no button.
        for (String item : m_Items) {
            ItemSelectionButton button = m_Buttons.get(item);
            button.setSelected(m_SelectedItems.contains(item));
        }
        
        // Seeding is not a user change, so the flag is cleared even though buttons were toggled.
        m_IsDirty = false;
    }
    
    /**
     * Updates the selected items.
     */
    public void actionPerformed(ActionEvent e)
    {
        // Only buttons built in addButtons register this listener, so the cast holds.
        ItemSelectionButton clickedButton = (ItemSelectionButton) e.getSource();
        // The name is the item string given in addButtons, so the set holds item strings.
        String name = clickedButton.getName();
        
        if (clickedButton.isSelected())
            m_SelectedItems.add(name);
        else
            m_SelectedItems.remove(name);
        
        m_IsDirty = true;
    }
    
    /**
     * Gets the set of selected items.
     * 
     * @return The set of selected items.
     */
    public Set<String> getSelectedItems()
    {
        // Returns the live set, so later clicks change what the caller holds.
        return m_SelectedItems;
    }
    
    /**
     * Returns true if the user has made changes to the list of selected items.
     * 
     * @return True if the user has made changes to the list of selected items.
     */
    public boolean isDirty()
    {
        return m_IsDirty;
    }
    
    private void addButtons(List<String> items, int gridRows, int gridCols)
    {
        m_Items = items;

        // With GridLayout a non-zero row count wins over the column count; for example, 0 rows and
        // 3 columns gives as many rows of three as the items need, while 0 and 0 makes GridLayout
        // throw IllegalArgumentException.
        m_ButtonPanel = new JPanel(new GridLayout(gridRows, gridCols, 0, 0));
        m_ButtonPanel.setName("buttons");
        m_ButtonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        for (String item : items) {
            ItemSelectionButton button = new ItemSelectionButton(item);
            // Naming the button after its item lets actionPerformed map a click back to the item.
            button.setName(item);
            button.addActionListener(this);
            m_ButtonPanel.add(button);
            m_Buttons.put(item, button);
        }
        
        JLabel helpMsg = new JLabel(Bundle.ARCH_MAP.getString("ItemSelectionPanel.HelpMessage"));

        // Help text goes north, the grid in the centre and the bulk actions south; this whole
        // panel fills the centre of the outer BorderLayout.
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(helpMsg, BorderLayout.NORTH);
        buttonPanel.add(m_ButtonPanel);
        buttonPanel.add(new SelectionActions(), BorderLayout.SOUTH);
        add(buttonPanel);
    }
    
    private void addLegend()
    {
        m_LegendPanel = new JPanel();
        m_LegendPanel.setName("legend");
        m_LegendPanel.setBorder(BorderFactory.createTitledBorder(Bundle.ARCH_MAP.getString("ItemSelectionPanel.Legend.Title")));
        
        ArchLayout legendLayout = new ArchLayout();
        m_LegendPanel.setLayout(legendLayout);

        JLabel legendForSelected = new JLabel(Bundle.ARCH_MAP.getString("ItemSelectionPanel.Legend.Selected"));
        legendForSelected.setName("legend-selected");

        JLabel legendForNotSelected = new JLabel(Bundle.ARCH_MAP.getString("ItemSelectionPanel.Legend.NotSelected"));
        legendForNotSelected.setName("legend-not-selected");
        
        // The legend samples are 20x20 buttons without item text, one shown selected and one not.
        ItemSelectionButton selected = new ItemSelectionButton();
        selected.disableEvents();
        selected.setName("selected-button");
        selected.setPreferredSize(new Dimension(20, 20));
        selected.setSelected(true);

        ItemSelectionButton notSelected = new ItemSelectionButton();
        notSelected.disableEvents();
        notSelected.setName("not-selected-button");
        notSelected.setPreferredSize(new Dimension(20, 20));
        
        m_LegendPanel.add(selected);
        m_LegendPanel.add(notSelected);
        m_LegendPanel.add(legendForSelected);
        m_LegendPanel.add(legendForNotSelected);

        // The selected sample sits top-left with its label 5 px to its right; the unselected
        // sample sits 5 px below it, with its label below the first sample and right of the
        // second.
        legendLayout.stickTop("selected-button");
        legendLayout.stickLeft("selected-button");
        legendLayout.putRight("legend-selected", "selected-button", 5);
        legendLayout.stickTop("legend-selected");
        legendLayout.stickLeft("not-selected-button");
        legendLayout.putBelow("not-selected-button", "selected-button", 5);

        legendLayout.putBelow("legend-not-selected", "selected-button", 5);
        legendLayout.putRight("legend-not-selected", "not-selected-button", 5);
        
        // The legend sits west of the button area.
        add(m_LegendPanel, BorderLayout.WEST);
    }

    /**
     * Bar of select-all, select-none and invert actions that act on every button at once.
     */
    class SelectionActions
        extends JPanel
        implements ActionListener
    {
        private JButton m_SelectAll;
        private JButton m_SelectNone;
        private JButton m_SelectInverse;

        SelectionActions()
        {
            setName("select-actions");
            setLayout(new FlowLayout());

            JLabel selectLabel = SwingFactory.newLabel("select");
            selectLabel.setText(Bundle.ARCH_MAP.getString("Select"));

            // The buttons are made by SwingFactory with this bar as their listener, so their
            // clicks arrive at the actionPerformed below.
            m_SelectAll = SwingFactory.newButton("all", this);
            m_SelectNone = SwingFactory.newButton("none", this);
            m_SelectInverse = SwingFactory.newButton("inverse", this);

            add(selectLabel);
            add(m_SelectAll);
            add(m_SelectNone);
            add(m_SelectInverse);

            m_SelectAll.setText(Bundle.ARCH_MAP.getString("All"));
            m_SelectNone.setText(Bundle.ARCH_MAP.getString("None"));
            m_SelectInverse.setText(Bundle.ARCH_MAP.getString("Inverse"));
        }

        public void actionPerformed(ActionEvent e)
        {
            Object obj = e.getSource();
            // Every action loops over the map's buttons, so only the last button of a repeated
            // item is changed.
            Collection<ItemSelectionButton> btns = m_Buttons.values();

            if (obj == m_SelectAll) {
                for(ItemSelectionButton itemSelectionButton : btns) {
                    itemSelectionButton.setSelected(true);
                }
                m_IsDirty = true;
            }
            else if (obj == m_SelectNone) {
                for(ItemSelectionButton itemSelectionButton : btns) {
                    itemSelectionButton.setSelected(false);
                }
                m_IsDirty = true;
            }
            else if (obj == m_SelectInverse) {
                for(ItemSelectionButton itemSelectionButton : btns) {
                    itemSelectionButton.setSelected(!itemSelectionButton.isSelected());
                }
                m_IsDirty = true;
            }

            // Uses the outer dirty flag, so after any earlier change the set is rebuilt here even
            // for an unmatched source; the rebuild takes each selected button's getText, while the
            // outer actionPerformed uses getName.
            if (m_IsDirty) {
                m_SelectedItems.clear();
                Collection<ItemSelectionButton> cols = m_Buttons.values();

                for(ItemSelectionButton itemSelectionButton : cols) {
                    if (itemSelectionButton.isSelected()) {
                        m_SelectedItems.add(itemSelectionButton.getText());
                    }
                }
            }
        }
    }
}
