/*
 * Wraps a table in a panel with a vertical column of icon buttons (add, edit, delete, copy, paste)
 * on the west and the scrolling table in the center. Button presses, the Delete, Ctrl+C and Ctrl+V
 * keys, and double-clicks on a row all end in actionPerformed. It commits any open cell edit and
 * forwards the event to the registered listeners, whose action command is one of the constants
 * below. The panel itself never changes rows. After every action and every settled selection
 * change, checkEnabled recomputes the button states from the table's enabled flag, the selection,
 * the row count and m_MinRows.
 */
package com.alvator.ui;

import com.alvator.i18n.Bundle;
import com.alvator.icons.StandardIcons;
import com.alvator.ui.table.ElxTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The EditableTable is a JTable on a panel (!!!) which provides
 * various buttons as well as making the table appropriately editable.
 */
public class EditableTable extends JPanel implements ListSelectionListener,
	ActionListener
{
    //
    // Action Commands:
    //

    public static final String PLUS = "plus";
    /**
     * Action commands carried by the events sent to listeners; EDIT also comes from double-clicks
     * through edit().
     */
    public static final String EDIT = "edit";
    public static final String MINUS = "minus";
    public static final String COPY = "copy";
    public static final String PASTE = "paste";

    /**
     * Create an EditableTable showing all buttons.
     * @param model
     */
    public EditableTable(TableModel model)
    {
	// All three button groups are shown.
	this(model, true, true);
    }

    public EditableTable(TableModel model, boolean showEdit)
    {
	this(model, showEdit, true);
    }

    public EditableTable(TableModel model, boolean showEdit,
	    boolean showCopyPaste)
    {
	this(model, showEdit, showCopyPaste, true);
    }

    public EditableTable(final TableModel model, boolean showEdit,
	    boolean showCopyPaste, boolean showAddDelete)
    {
	// The flags must be stored before initButtons, which reads them to choose which buttons go
	// into the box; all five buttons are still created, so checkEnabled can set them without null
	// checks.
	m_ShowAddDelete = showAddDelete;
	m_ShowEdit = showEdit;
	m_ShowCopyPaste = showCopyPaste;
	setLayout(new BorderLayout());
	initButtons();
	// Put the table in a JScrollPane
	initTable(model);
	// Activation Selection Keys
	m_Plus.setMnemonic('N');
	m_Minus.setMnemonic('D');
	m_Edit.setMnemonic('E');
	m_Copy.setMnemonic('C');
	m_Paste.setMnemonic('V');
	// Action Keys
	KeyStroke delete = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
	KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK);
	KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK);
	// The Delete key is bound only when add/delete is shown, and NamedAction fires MINUS only
	// while a row is selected and the Minus button is enabled.
	Action deleteAction = new NamedAction(EditableTable.MINUS);
	if (showAddDelete)
	{
	    // The action object serves as its own key in the action map, and the input map points the
	    // keystroke at that same key.
	    m_Table.getActionMap().put(deleteAction, deleteAction);
	    m_Table.getInputMap(JComponent.WHEN_FOCUSED).put(delete, deleteAction);
	}
	if (m_ShowCopyPaste)
	{
	    Action copyAction = new NamedAction(EditableTable.COPY);
	    Action pasteAction = new NamedAction(EditableTable.PASTE);
	    m_Table.getActionMap().put(copyAction, copyAction);
	    m_Table.getActionMap().put(pasteAction, pasteAction);
	    m_Table.getInputMap(JComponent.WHEN_FOCUSED).put(copy, copyAction);
	    m_Table.getInputMap(JComponent.WHEN_FOCUSED).put(paste, pasteAction);
	}
	// With no selection yet, Edit, Delete and Copy start disabled while Add and Paste start
	// enabled.
	checkEnabled();
    }

    @Override
    public void setEnabled(boolean b)
    {
	// Only the table is enabled or disabled, and checkEnabled reads the table's state, so all
	// buttons follow it.
	m_Table.setEnabled(b);
	checkEnabled();
    }

    public void setModel(TableModel model)
    {
	m_Table.setModel(model);
    }

    public void setAutoCreateColumns(boolean b)
    {
	m_Table.setAutoCreateColumns(b);
    }

    public void addListSelectionListener(ListSelectionListener lsl)
    {
	ListSelectionModel sel = m_Table.getSelectionModel();
	sel.addListSelectionListener(lsl);
    }

    public void removeListSelectionListener(ListSelectionListener lsl)
    {
	ListSelectionModel sel = m_Table.getSelectionModel();
	sel.removeListSelectionListener(lsl);
    }

    public JTable getTable()
    {
	return m_Table;
    }

    public void setColumnWidth(int col, int width)
    {
	// Sets only the maximum width; the column's preferred and minimum widths are unchanged.
	m_Table.getColumnModel().getColumn(col).setMaxWidth(width);
    }

    public void setSingleSelectionMode()
    {
	ListSelectionModel sel = m_Table.getSelectionModel();
	sel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    public void setAutoResizeMode(int mode)
    {
	m_Table.setAutoResizeMode(mode);
    }

    /**
     * Delete stays enabled only while the row count exceeds this value; it defaults to 0.
     */
    public void setMinRows(int min)
    {
	m_MinRows = min;
    }

    /**
     * Return the current number of rows in the table
     */
    public int getRowCount()
    {
	return m_Table.getRowCount();
    }

    public void addActionListener(ActionListener al)
    {
	m_Listeners.add(al);
    }

    public void removeActionListener(ActionListener al)
    {
	m_Listeners.remove(al);
    }

    /**
     * Select the row and start editing the given cell.
     * @param row
     * @param col
     */
    public void editCell(int row, int col)
    {
	// Replaces any selection with this row; editCellAt returns false for a cell that cannot be
	// edited, which ends the method early.
	select(row);
	m_Table.requestFocusInWindow();
	if (!m_Table.editCellAt(row, col))
	    return;
	// Move the focus into the editor once it exists
	SwingUtilities.invokeLater(new Runnable()
	    {
		public void run()
		{
		    m_Table.getEditorComponent().requestFocusInWindow();
		}
	    });
    }

    /**
     * The two arrays are parallel: editors[i] goes on the column at columnIndices[i] in the column
     * model, so editors must be at least as long.
     */
    public void setColumnEditors(int[] columnIndices, DefaultCellEditor[] editors)
    {
	TableColumnModel model = m_Table.getColumnModel();
	int len = columnIndices.length;
	for (int i = 0; i < len; i++)
	{
	    TableColumn tc = model.getColumn(columnIndices[i]);
	    tc.setCellEditor(editors[i]);
	}
    }

    /**
     * Icon-only button whose action command lets listeners tell the buttons apart; the panel is
     * its listener, so every press reaches actionPerformed.
     */
    protected JButton button(String name, String tip, Icon icon)
    {
	JButton b = new JButton(null, icon);
	b.setActionCommand(name);
	b.setToolTipText(tip);
	b.addActionListener(this);
	return b;
    }

    /**
     * Returns the preferred size; the height follows the button column.
     */
    public Dimension getPreferredSize()
    {
	// Width comes from the layout, but height is replaced by the button column's height plus the
	// border insets; for example, a 120-pixel button box with 2-pixel top and bottom insets gives
	// 124, and the scroll pane fills that height.
	Dimension sz = super.getPreferredSize();
	sz.height = m_Items.getPreferredSize().height;
	Border b = getBorder();
	if (b != null)
	{
	    Insets in = b.getBorderInsets(this);
	    sz.height += in.top + in.bottom;
	}
	return sz;
    }

    /**
     * Returns the minimum size, which is the preferred size.
     */
    public Dimension getMinimumSize()
    {
	// Keeps layouts from shrinking the panel below the height of the button column.
	return getPreferredSize();
    }

    //
    // Selection handling.
    //

    public int getSelectedRow()
    {
	return m_Table.getSelectedRow();
    }

    public int[] getSelectedRows()
    {
	return m_Table.getSelectedRows();
    }

    /**
     * Select a single row the Table.
     * @param idx
     */
    public void select(int idx)
    {
	// setSelectionInterval replaces the existing selection instead of adding to it.
	m_Table.getSelectionModel().setSelectionInterval(idx, idx);
    }

    /**
     * Select the specified range of rows.
     * @param start
     * @param stop
     */
    public void select(int start, int stop)
    {
	ListSelectionModel sel = m_Table.getSelectionModel();
	// In single-selection mode, only the start row is selected.
	if (sel.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
	{
	    // Ignore 2nd request...
	    select(start);
	}
	else
	{
	    m_Table.getSelectionModel().setSelectionInterval(start, stop);
	}
    }

    public void select(int[] sels)
    {
	ListSelectionModel sel = m_Table.getSelectionModel();
	// Clears first, then adds each row as its own interval; an empty array leaves nothing
	// selected.
	sel.clearSelection();
	for (int i = 0; i < sels.length; i++)
	{
	    sel.addSelectionInterval(sels[i], sels[i]);
	}
    }

    //
    // Interface ListSelectionListener
    //

    /**
     * Handle a value changed event.
     */
    public void valueChanged(ListSelectionEvent ev)
    {
	// Skips events fired during a drag, so button states update once when the selection settles.
	if (!ev.getValueIsAdjusting()) checkEnabled();
    }

    //
    // Specialized methods.
    //
    public void disposeEditor()
    {
	TableCellEditor editor = m_Table.getCellEditor();
	if (editor != null)
	{
	    // stopCellEditing commits the edited value, and removeEditor then drops the editor
	    // whatever stopCellEditing returned.
	    editor.stopCellEditing();
	    m_Table.removeEditor();
	}
    }

    /**
     * Use normal JTable method.
     * @param cls
     * @param renderer
     */
    public void setDefaultRenderer(Class<?> cls, TableCellRenderer renderer)
    {
	m_Table.setDefaultRenderer(cls, renderer);
    }

    /**
     * Use normal JTable method.
     * @param cls
     * @param editor
     */
    public void setDefaultEditor(Class<?> cls, TableCellEditor editor)
    {
	m_Table.setDefaultEditor(cls, editor);
    }

    public void setColumnRenderer(int column, TableCellRenderer r)
    {
	m_Table.setColumnRenderer(column, r);
    }

    //
    // Abstract method.
    //

    /**
     * Receive the actions from the Buttons.
     */
    public void actionPerformed(ActionEvent ev)
    {
	// Commits the open edit before listeners run, so they see the edited value in the model.
	disposeEditor();
	// Call the listeners
	for (ActionListener al : m_Listeners)
	{
	    al.actionPerformed(ev);
	}
	// Runs after the listeners because they may have added or removed rows.
	checkEnabled();
    }

    /**
     * Actions are already taken by the button, just need to update the
     * enabled state as appropriate.
     */
    public void checkEnabled()
    {
	// For example, with 3 rows, m_MinRows 3 and one row selected: Edit and Copy are enabled, and
	// Delete is disabled because 3 > 3 is false. Add and Paste depend only on the table being
	// enabled.
	if (m_Table.isEnabled())
	{
	    int[] is = m_Table.getSelectedRows();
	    m_Plus.setEnabled(true);
	    if (m_ShowEdit) m_Edit.setEnabled(is.length == 1);
	    m_Minus.setEnabled(is.length > 0 && m_Table.getRowCount() > m_MinRows);
	    m_Copy.setEnabled(is.length > 0);
	    m_Paste.setEnabled(true);
	}
	else
	{
	    m_Plus.setEnabled(false);
	    if (m_ShowEdit) m_Edit.setEnabled(false);
	    m_Minus.setEnabled(false);
	    m_Copy.setEnabled(false);
	    m_Paste.setEnabled(false);
	}
    }

    protected void initButtons()
    {
	// Buttons stack top to bottom in this order: add, edit, delete, copy, paste.
	m_Items = new Box(BoxLayout.Y_AXIS);
	m_Plus = button(PLUS, Bundle.ARCH.getString("Add"), StandardIcons.NEW);
	m_Edit = button(EDIT, Bundle.ARCH.getString("Edit"), StandardIcons.PROPERTIES);
	m_Minus = button(MINUS, Bundle.ARCH.getString("Delete"), StandardIcons.DELETE);
	m_Copy = button(COPY, Bundle.ARCH.getString("Copy"), StandardIcons.COPY);
	m_Paste = button(PASTE, Bundle.ARCH.getString("Paste"), StandardIcons.PASTE);
	if (m_ShowAddDelete) m_Items.add(m_Plus);
	if (m_ShowEdit) m_Items.add(m_Edit);
	if (m_ShowAddDelete) m_Items.add(m_Minus);
	if (m_ShowCopyPaste) m_Items.add(m_Copy);
	if (m_ShowCopyPaste) m_Items.add(m_Paste);
	add(m_Items, BorderLayout.WEST);
    }

    protected void initTable(TableModel model)
    {
	// Put the table in a JScrollPane
	m_Table = newTable(model);
	// The mouse listener handles popups and double-clicks; AUTO_RESIZE_OFF lets columns keep their
	// widths and scroll horizontally.
	m_Table.addMouseListener(new EditableTable.ML());
	m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	ListSelectionModel sel = m_Table.getSelectionModel();
	// The panel listens to its own table's selection so that valueChanged can drive checkEnabled.
	sel.addListSelectionListener(this);
	JScrollPane sp = new JScrollPane(m_Table);
	add(sp, BorderLayout.CENTER);
    }

    /**
     * Override this to create a special JTable!!!
     * @param model
     * @return
     */
    protected JTableEx newTable(TableModel model)
    {
	// Subclasses may return a subclass, but it must be a JTableEx, because setAutoCreateColumns
	// and setColumnRenderer call methods found only there.
	return new JTableEx(model);
    }

    protected void edit()
    {
	// When the edit button is hidden, a double-click does nothing.
	if (m_ShowEdit)
	{
	    ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, EDIT);
	    actionPerformed(ev);
	}
    }

    /**
     * Override this to supply a popup menu.
     * @param ev
     */
    protected void doPopup(MouseEvent ev)
    {
    }

    /**
     * Listeners are called in registration order.
     */
    protected List<ActionListener> m_Listeners = new ArrayList<ActionListener>();
    protected JTableEx m_Table;
    protected JButton m_Plus;
    protected JButton m_Edit;
    protected JButton m_Minus;
    protected JButton m_Copy;
    protected JButton m_Paste;
    protected int m_MinRows;
    protected Box m_Items;
    protected boolean m_ShowAddDelete;
    protected boolean m_ShowEdit;
    protected boolean m_ShowCopyPaste;

    /**
     * Key-binding action that replays one of the button commands through the outer
     * actionPerformed.
     */
    private class NamedAction extends AbstractAction
    {
	private String m_Name;

	public NamedAction(String name)
	{
	    m_Name = name;
	}

	/**
	 * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent aev)
	{
	    // All three key commands need at least one selected row, and MINUS also needs the Minus
	    // button enabled, so the Delete key obeys m_MinRows. The event source is this action, not
	    // a button.
	    if (m_Table.getSelectedRowCount() > 0
		    && (!EditableTable.MINUS.equals(m_Name) || m_Minus.isEnabled()))
	    {
		ActionEvent ev = new ActionEvent(this,
			ActionEvent.ACTION_PERFORMED, m_Name);
		EditableTable.this.actionPerformed(ev);
	    }
	}
    }

    /**
     * Table which supports per-column renderers and switching
     * automatic column creation on or off.
     */
    public static class JTableEx extends ElxTable
    {
	/**
	 * Per-column renderers indexed by the column index passed to getCellRenderer, sized to the
	 * model's column count on the first setColumnRenderer call.
	 */
	private TableCellRenderer[] m_ColumnRenderers;

	public JTableEx(TableModel model)
	{
	    setModel(model);
	}

	public void setAutoCreateColumns(boolean b)
	{
	    // autoCreateColumnsFromModel is JTable's protected field; when false, a new model no
	    // longer rebuilds the columns.
	    autoCreateColumnsFromModel = b;
	}

	public void setColumnRenderer(int column, TableCellRenderer r)
	{
	    // The array is sized only once, so a column index at or beyond the column count at that
	    // first call overflows it.
	    if (m_ColumnRenderers == null)
		m_ColumnRenderers = new TableCellRenderer[getModel().getColumnCount()];
	    m_ColumnRenderers[column] = r;
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column)
	{
	    TableCellRenderer tcr = null;
	    // Null entries and columns past the array fall back to the normal class-based renderer.
	    if (m_ColumnRenderers != null && column < m_ColumnRenderers.length)
	    {
		tcr = m_ColumnRenderers[column];
	    }
	    if (tcr == null)
	    {
		tcr = super.getCellRenderer(row, column);
	    }
	    return tcr;
	}
    }

    /**
     * Handle popup menus.
     */
    private class ML extends MouseAdapter
    {
	@Override
	public void mousePressed(MouseEvent e)
	{
	    // The popup trigger is checked on both press and release because platforms differ in which
	    // event carries it.
	    if (e.isPopupTrigger())
		doPopup(e);
	    else
		super.mousePressed(e);
	}

	public void mouseReleased(MouseEvent e)
	{
	    if (e.isPopupTrigger())
		doPopup(e);
	    else
		super.mousePressed(e);
	}

	public void mouseClicked(MouseEvent ev)
	{
	    // Only double-clicks on an actual row count; a click below the last row gives rowAtPoint
	    // -1 and is ignored.
	    if (ev.getClickCount() == 2)
	    {
		if (m_Table.isEnabled())
		{
		    // Find out which indexes were clicked on.
		    Point pt = ev.getPoint();
		    int row = m_Table.rowAtPoint(pt);
		    if (row >= 0)
		    {
			edit();
		    }
		}
	    }
	}
    }
}
