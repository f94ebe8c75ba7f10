/*
 * Adds move-up and move-down buttons to an EditableTable and keeps each enabled only when a single
 * selected row can move in that direction. initButtons appends the two buttons after the parent's,
 * and checkEnabled adds the ordering rule to the parent's enabling. allowOrdering switches the
 * rule on or off and re-evaluates the buttons at once.
 */
package com.alvator.ui;

import com.alvator.i18n.Bundle;
import com.alvator.icons.StandardIcons;

import javax.swing.JButton;
import javax.swing.table.TableModel;

public class OrderedEditableTable extends EditableTable
{
    //-----------Static Variables---------------
    public static final String UP = "up";
    public static final String DOWN = "down";

    //-----------Member Variables---------------
    protected JButton m_MoveUp;
    protected JButton m_MoveDown;
    protected boolean m_AllowOrdering = true;

    //--------------Constructor-----------------
    /**
     * Create a table
     */
    public OrderedEditableTable(TableModel model)
    {
        super(model);
    }

    /**
     * Create a table with selection option
     */
    public OrderedEditableTable(TableModel model, boolean isSimpleSelection)
    {
        super(model, isSimpleSelection);
    }

    /**
     * Create a table with selection option
     */
    public OrderedEditableTable(TableModel model, boolean isSimpleSelection, boolean showIcon)
    {
        super(model, isSimpleSelection, showIcon);
    }

    // allow moving up/down
    public void allowOrdering(boolean allow)
    {
        m_AllowOrdering = allow;
        checkEnabled();
    }

    @Override
    public void checkEnabled(){
        super.checkEnabled();

        if (m_Table.isEnabled() == true) {
            int[] rows = m_Table.getSelectedRows();
            int last = m_Table.getRowCount() - 1;

            // A row can move only when exactly one row is selected and ordering is allowed;
            // because enable is tested first, rows[0] is read only when that single row exists.
            boolean enable = m_AllowOrdering && (rows.length == 1);
            // With 4 rows, selecting row 0 enables only Down, row 3 only Up, and row 1 both.
            m_MoveUp.setEnabled(enable && rows[0] > 0);
            m_MoveDown.setEnabled(enable && rows[0] < last);
        }
        else {
            m_MoveUp.setEnabled(false);
            m_MoveDown.setEnabled(false);
        }

    }

    @Override
    protected void initButtons() {
        super.initButtons();

        // up/down
        m_MoveUp = button(UP, Bundle.ARCH.getString("MoveUp"), StandardIcons.UP);
        m_MoveDown = button(DOWN, Bundle.ARCH.getString("MoveDown"), StandardIcons.DOWN);

        // The two buttons are appended after the ones the parent created in its initButtons.
        m_Items.add(m_MoveUp);
        m_Items.add(m_MoveDown);

        // set up button mnemonics
        m_MoveUp.setMnemonic('U');
        m_MoveDown.setMnemonic('J');
    }

}
