/*
 * Lays out one toggle button per item string in a grid, with a help line above, All/None/Inverse
 * actions below and an optional legend on the left. The selected items are tracked as a set of
 * item strings. A click on a button reaches actionPerformed, which adds or removes that item. The
 * bulk actions set the buttons silently and then rebuild the whole set from the button states.
 * initSelectedItems adopts the caller's set as the live selection and clears the dirty flag;
 * isDirty then reports whether anything has changed since.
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
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ItemSelectionPanel extends JPanel implements ActionListener
{
	private static final long serialVersionUID = -3867526461383562380L;

	public ItemSelectionPanel(List<String> items, int gridRows, int gridCols, boolean showLegend)
	{
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		addButtons(items, gridRows, gridCols);
		if (showLegend)
			addLegend();
	}

	public void initSelectedItems(Set<String> selected)
	{
		// The caller's set is kept, not copied, so later clicks and bulk actions change it
		// directly; it must not be null.
		m_SelectedItems = selected;
		for (String item : m_Items)
		{
			ItemSelectionButton isb = m_Buttons.get(item);
			// setSelected fires no action event, so this loop never reaches actionPerformed and
			// cannot mark the panel dirty.
			isb.setSelected(m_SelectedItems.contains(item));
		}
		m_IsDirty = false;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Only ItemSelectionButtons register this panel, so the cast holds. The button's name was
		// set to its item string in addButtons.
		ItemSelectionButton cb = (ItemSelectionButton) e.getSource();
		String name = cb.getName();
		if (cb.isSelected())
			m_SelectedItems.add(name);
		else
			m_SelectedItems.remove(name);
		m_IsDirty = true;
	}

	public Set<String> getSelectedItems()
	{
		return m_SelectedItems;
	}

	public boolean isDirty()
	{
		return m_IsDirty;
	}

	private void addButtons(List<String> items, int gridRows, int gridCols)
	{
		m_Items = items;
		// GridLayout throws if gridRows and gridCols are both zero. A zero in only one of them
		// lets that dimension grow with the number of items.
		m_ButtonPanel = new JPanel(new GridLayout(gridRows, gridCols, 0, 0));

		m_ButtonPanel.setName("buttons");
		m_ButtonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		for (String item : items)
		{
			ItemSelectionButton btn = new ItemSelectionButton(item);
			// The name is the key that actionPerformed uses to map a click back to its item.
			btn.setName(item);
			btn.addActionListener(this);
			m_ButtonPanel.add(btn);
			// With duplicate item strings, only the last button is kept in the map, so the earlier
			// one is left out of initSelectedItems and the bulk actions.
			m_Buttons.put(item, btn);
		}

		final JLabel helpMsg = new JLabel(Bundle.ARCH_MAP.getString("ItemSelectionPanel.HelpMessage"));
		final JPanel buttonPanel = new JPanel(new BorderLayout());

		buttonPanel.add(helpMsg, BorderLayout.NORTH);
		// Added with no constraint, the grid takes the centre, between the help line and the
		// select actions.
		buttonPanel.add(m_ButtonPanel);
		buttonPanel.add(new SelectionActions(), BorderLayout.SOUTH);

		add(buttonPanel);
	}

	private void addLegend()
	{
		m_LegendPanel = new JPanel();
		m_LegendPanel.setName("legend");
		m_LegendPanel.setBorder(BorderFactory.createTitledBorder(
				Bundle.ARCH_MAP.getString("ItemSelectionPanel.Legend.Title")));

		ArchLayout legendLayout = new ArchLayout();
		m_LegendPanel.setLayout(legendLayout);

		final JLabel legendForSelected = new JLabel(Bundle.ARCH_MAP.getString("ItemSelectionPanel.Legend.Selected"));
		legendForSelected.setName("legend-selected");

		final JLabel legendForNotSelected = new JLabel(Bundle.ARCH_MAP.getString("ItemSelectionPanel.Legend.NotSelected"));
		legendForNotSelected.setName("legend-not-selected");

		final ItemSelectionButton selected = new ItemSelectionButton();
		// The legend samples only show the two colour states, so they must not toggle when
		// pressed.
		selected.disableEvents();
		selected.setName("selected-button");
		selected.setPreferredSize(new Dimension(20, 20));
		selected.setSelected(true);

		final ItemSelectionButton notSelected = new ItemSelectionButton();
		notSelected.disableEvents();
		notSelected.setName("not-selected-button");
		notSelected.setPreferredSize(new Dimension(20, 20));

		m_LegendPanel.add(selected);
		m_LegendPanel.add(notSelected);
		m_LegendPanel.add(legendForSelected);
		m_LegendPanel.add(legendForNotSelected);

		// These constraints refer to components by the names set above, so renaming one means
		// changing both places.
		legendLayout.stickTop("selected-button");
		legendLayout.stickLeft("selected-button");
		legendLayout.putRight("legend-selected", "selected-button", 5);
		legendLayout.stickTop("legend-selected");
		legendLayout.stickLeft("not-selected-button");
		legendLayout.putBelow("not-selected-button", "selected-button", 5);
		legendLayout.putBelow("legend-not-selected", "selected-button", 5);
		legendLayout.putRight("legend-not-selected", "not-selected-button", 5);

		add(m_LegendPanel, BorderLayout.WEST);
	}

	class SelectionActions extends JPanel implements ActionListener
	{
		SelectionActions()
		{
			setName("select-actions");
			setLayout(new FlowLayout());

			final JLabel selectLabel = SwingFactory.newLabel("select");
			selectLabel.setText(Bundle.ARCH_MAP.getString("Select"));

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
			final Object obj = e.getSource();
			// setSelected notifies no listener, so none of these loops reaches the outer
			// actionPerformed.
			final Collection<ItemSelectionButton> btns = m_Buttons.values();
			if (obj == m_SelectAll)
			{
				for (ItemSelectionButton btn : btns)
					btn.setSelected(true);
				m_IsDirty = true;
			}
			else if (obj == m_SelectNone)
			{
				for (ItemSelectionButton btn : btns)
					btn.setSelected(false);
				m_IsDirty = true;
			}
			else if (obj == m_SelectInverse)
			{
				for (ItemSelectionButton btn : btns)
					btn.setSelected(!btn.isSelected());
				m_IsDirty = true;
			}
			// m_IsDirty may also still be true from earlier changes. Either way, this rebuild is
			// what keeps the set in step with the buttons after a bulk action.
			if (m_IsDirty)
			{
				// Clearing empties the very set passed to initSelectedItems, because the same
				// object is held.
				m_SelectedItems.clear();
				final Collection<ItemSelectionButton> cols = m_Buttons.values();
				for (ItemSelectionButton btn : cols)
				{
					// The button text equals its item string, since both were set from the item in
					// addButtons.
					if (btn.isSelected())
						m_SelectedItems.add(btn.getText());
				}
			}
		}

		private JButton m_SelectAll;
		private JButton m_SelectNone;
		private JButton m_SelectInverse;
	}

	private JPanel m_LegendPanel;
	private JPanel m_ButtonPanel;
	private Map<String, ItemSelectionButton> m_Buttons = new HashMap<String, ItemSelectionButton>();
	private List<String> m_Items;
	/**
	 * Starts as an empty internal set until initSelectedItems replaces it.
	 */
	private Set<String> m_SelectedItems = new HashSet<String>();
	private boolean m_IsDirty;
}
