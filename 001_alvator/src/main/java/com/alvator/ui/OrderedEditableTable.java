/*
 * Extends EditableTable with Move up and Move down buttons. They are created in initButtons, added
 * to the shared item list, and enabled from the current selection each time checkEnabled runs.
 */
package com.alvator.ui;

import com.alvator.i18n.Bundle;
import com.alvator.icons.StandardIcons;

import javax.swing.JButton;
import javax.swing.table.TableModel;

public class OrderedEditableTable extends EditableTable
{
	public static final String UP = "up";
	public static final String DOWN = "down";

	public OrderedEditableTable(TableModel model)
	{
		super(model);		
	}

	public OrderedEditableTable(TableModel model, boolean showEdit)
	{
		super(model, showEdit);		
	}

	public OrderedEditableTable(TableModel model, boolean showEdit, boolean showCopyPaste)
	{
		super(model, showEdit, showCopyPaste);		
	}

	public OrderedEditableTable(TableModel model, boolean showEdit, boolean showCopyPaste, boolean showAddDelete)
	{
		super(model, showEdit, showCopyPaste, showAddDelete);		
	}

	public OrderedEditableTable(TableModel model, boolean showEdit, boolean showCopyPaste, boolean showAddDelete, boolean showOrder)
	{
		super(model, showEdit, showCopyPaste, showAddDelete);

		// The buttons were already created and added through initButtons, so hiding them means
		// removing them from the item list again.
		if(!showOrder)
		{
			m_Items.remove(m_MoveUp);
			m_Items.remove(m_MoveDown);
		}
	}

	/**
	 * Turning ordering off keeps both buttons disabled, even with a suitable selection.
	 */
	public void allowOrdering(boolean b)
	{
		m_AllowOrdering = b;

		checkEnabled();
	}

	public void checkEnabled()
	{
		super.checkEnabled();

		// When the table is disabled, both buttons are off whatever the selection.
		if(m_Table.isEnabled())
		{
			int[] is = m_Table.getSelectedRows();

			int max = m_Table.getRowCount() - 1;

			// Up needs exactly one selected row that is not the first, and down needs one that is
			// not the last; for example, with 5 rows, selecting row 4 disables down.
			m_MoveUp.setEnabled(m_AllowOrdering && is.length == 1 && is[0] > 0);

			m_MoveDown.setEnabled(m_AllowOrdering && is.length == 1 && is[0] < max);
		}
		else
		{
			m_MoveUp.setEnabled(false);

			m_MoveDown.setEnabled(false);
		}
	}

	protected void initButtons()
	{
		super.initButtons();

		m_MoveUp = button(UP, Bundle.ARCH.getString("MoveUp"), StandardIcons.UP);

		m_MoveDown = button(DOWN, Bundle.ARCH.getString("MoveDown"), StandardIcons.DOWN);

		m_Items.add(m_MoveUp);
		m_Items.add(m_MoveDown);

		m_MoveUp.setMnemonic('U');
		m_MoveDown.setMnemonic('J');
	}

	protected boolean m_ShowOrder = true;

	protected JButton m_MoveUp, m_MoveDown;

	protected boolean m_AllowOrdering = true;
}
