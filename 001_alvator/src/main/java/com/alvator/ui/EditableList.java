/*
 * Wraps a JList in a panel with a vertical column of buttons: add, edit, delete, and optionally
 * copy and paste. It performs none of these operations itself. Button presses, double-clicks and
 * the Delete, Ctrl+C and Ctrl+V keys become ActionEvents whose command is PLUS, EDIT, MINUS, COPY,
 * PASTE or "view". These events go to the registered ActionListeners, which must change the model.
 * checkEnabled recalculates the button states from the enabled flag, the selection and m_MinRows.
 * It runs on every selection change, on setEnabled and at the end of construction.
 */
package com.alvator.ui;

import com.alvator.i18n.Bundle;
import com.alvator.icons.StandardIcons;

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
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class
EditableList
        extends JPanel
        implements ListSelectionListener, ActionListener {
    public
    EditableList(final ListModel model) {
        // Copy and paste are on by default.
        this(model, true);
    }

    public
    EditableList(final ListModel model, boolean copyPaste) {
        setLayout(new BorderLayout());

        // The button fields are filled by their initializers, which run before this constructor
        // body. initButtons can therefore add them to the box created here.
        m_Items = new Box(BoxLayout.Y_AXIS);
        initButtons(copyPaste);
        m_List = SwingFactory.newList(model);
        m_List.addMouseListener(new ML());
        final ListSelectionModel sel = m_List.getSelectionModel();
        // The panel listens to its own selection so the button states follow the selected rows.
        sel.addListSelectionListener(this);

        add(m_Items, BorderLayout.WEST);

        final JScrollPane sp = new JScrollPane(m_List);
        add(sp, BorderLayout.CENTER);

        KeyStroke delete = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
        Action deleteAction = new NamedAction(MINUS);
        // The action serves as its own ActionMap key, and the input map binds the key stroke to
        // that same object.
        m_List.getActionMap().put(deleteAction, deleteAction);
        m_List.getInputMap(JComponent.WHEN_FOCUSED).put(delete, deleteAction);

        if (copyPaste) {
            KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK);
            Action copyAction = new NamedAction(COPY);
            m_List.getActionMap().put(copyAction, copyAction);
            m_List.getInputMap(JComponent.WHEN_FOCUSED).put(copy, copyAction);

            KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK);
            Action pasteAction = new NamedAction(PASTE);
            m_List.getActionMap().put(pasteAction, pasteAction);
            m_List.getInputMap(JComponent.WHEN_FOCUSED).put(paste, pasteAction);
        }

        // Sets the initial button states; with nothing selected, only add and paste are enabled.
        checkEnabled();
    }

    public void
    setEnabled(boolean b) {
        super.setEnabled(b);
        m_List.setEnabled(b);
        checkEnabled();
    }

    public void
    setModel(final ListModel model) {
        // Only the data model is replaced; the selection model and its listeners stay in place.
        m_List.setModel(model);
    }

    public void
    addListSelectionListener(final ListSelectionListener lsl) {
        final ListSelectionModel sel = m_List.getSelectionModel();
        sel.addListSelectionListener(lsl);
    }

    public void
    removeListSelectionListener(final ListSelectionListener lsl) {
        final ListSelectionModel sel = m_List.getSelectionModel();
        sel.removeListSelectionListener(lsl);
    }

    public JList
    getList() {
        return m_List;
    }

    public void
    setSingleSelectionMode() {
        final ListSelectionModel sel = m_List.getSelectionModel();
        sel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    public void
    setMinRows(final int min) {
        m_MinRows = min;
    }

    public int
    getRowCount() {
        return m_List.getModel().getSize();
    }

    public void
    addActionListener(ActionListener al) {
        m_Listeners.add(al);
    }

    public void
    removeActionListener(final ActionListener al) {
        m_Listeners.remove(al);
    }

    protected JButton
    button(final String name, final String tip, final Icon icon) {
        final JButton b = new JButton(null, icon);
        b.setActionCommand(name);
        // The tip argument is a bundle key, such as "Add", and the tooltip is its localized text.
        b.setToolTipText(Bundle.ARCH.getString(tip));
        b.addActionListener(this);
        return b;
    }

    public Dimension
    getPreferredSize() {
        final Dimension sz = super.getPreferredSize();
        // The preferred height follows the button column plus any border insets. The width comes
        // from the layout.
        sz.height = m_Items.getPreferredSize().height;
        final Border b = getBorder();
        if (b != null) {
            final Insets in = b.getBorderInsets(this);
            sz.height += in.top + in.bottom;
        }
        return sz;
    }

    public Dimension
    getMinimumSize() {
        // The minimum equals the preferred size, so the list is never laid out shorter than its
        // buttons.
        return getPreferredSize();
    }

    public int
    getSelectedRow() {
        return m_List.getSelectedIndex();
    }

    public int[]
    getSelectedRows() {
        return m_List.getSelectedIndices();
    }

    public void
    select(final int idx) {
        // Replaces any existing selection with the single row idx.
        m_List.getSelectionModel().setSelectionInterval(idx, idx);
    }

    public void
    valueChanged(
            final ListSelectionEvent ev) {
        checkEnabled();
    }

    public void
    setCellRenderer(final ListCellRenderer renderer) {
        m_List.setCellRenderer(renderer);
    }

    public void
    actionPerformed(final ActionEvent ev) {
        // Every listener gets the same event and must use its action command to tell the
        // operations apart.
        for (ActionListener al : m_Listeners) {
            al.actionPerformed(ev);
        }
    }

    public void
    checkEnabled() {
        final boolean enabled = isEnabled();
        final int idx = m_List.getSelectedIndex();
        m_Plus.setEnabled(enabled);
        // Edit needs exactly one selected row; a multiple selection disables it.
        m_Edit.setEnabled(enabled && idx >= 0 && m_List.getSelectedIndices().length == 1);
        m_Edit.setToolTipText(enabled ? Bundle.ARCH.getString("Edit") : Bundle.ARCH.getString("View"));
        // Delete is enabled only while the row count is above m_MinRows. For example, with a
        // minimum of 1 and a single row, delete is disabled.
        m_Minus.setEnabled(enabled && idx >= 0 && m_List.getModel().getSize() > m_MinRows);
        // Copy needs a selection; paste depends only on the enabled flag.
        m_Copy.setEnabled(enabled && idx >= 0);
        m_Paste.setEnabled(enabled);
    }

    protected void
    initButtons(boolean copyPaste) {
        m_Items.add(m_Plus);
        m_Items.add(m_Edit);
        m_Items.add(m_Minus);

        // The copy and paste buttons always exist but are added to the column only when copy and
        // paste are on.
        if (copyPaste) {
            m_Items.add(m_Copy);
            m_Items.add(m_Paste);
        }
    }

    protected void
    edit() {
        final ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, EDIT);
        actionPerformed(ev);
    }

    protected void
    view() {
        // The "view" command has no public constant, so listeners must compare against the literal
        // string.
        final ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "view");
        actionPerformed(ev);
    }


    public static final String PLUS = "plus";
    public static final String EDIT = "edit";
    public static final String MINUS = "minus";
    public static final String COPY = "copy";
    public static final String PASTE = "paste";

    /**
     * The data list.
     */
    protected JList m_List;
    protected Box m_Items;
    protected List<ActionListener> m_Listeners = new ArrayList<ActionListener>();
    /**
     * The buttons are built in field initializers, so each registers this panel as its
     * ActionListener before the constructor body runs.
     */
    protected JButton m_Plus = button(PLUS, "Add", StandardIcons.NEW);
    protected JButton m_Edit = button(EDIT, "Edit", StandardIcons.PROPERTIES);
    protected JButton m_Minus = button(MINUS, "Delete", StandardIcons.DELETE);
    protected JButton m_Copy = button(COPY, "Copy", StandardIcons.COPY);
    protected JButton m_Paste = button(PASTE, "Paste", StandardIcons.PASTE);
    /**
     * The default of 0 allows deleting as long as any row exists.
     */
    protected int m_MinRows;
    protected boolean m_CanAdd = true;


    private class
    ML
            extends MouseAdapter {
        public void
        mousePressed(
                final MouseEvent ev) {
            // A double click is detected on the press, using the click count.
            if (ev.getClickCount() == 2) {
                final Point pt = ev.getPoint();
                final int row = m_List.locationToIndex(pt);
                // locationToIndex returns the nearest row even for a click below the last row. The
                // bounds check makes sure the click actually landed on a cell.
                if (row >= 0 && m_List.getCellBounds(row, row).contains(pt)) {
                    m_List.setSelectedIndex(row);
                    // On a disabled list, a double click still sends "view" so the entry can be
                    // viewed but not edited.
                    if (isEnabled()) {
                        edit();
                    } else {
                        view();
                    }
                }
            }
        }
    }

    private class
    NamedAction
            extends AbstractAction {

        public
        NamedAction(String name) {
            m_Name = name;
        }

        public void
        actionPerformed(ActionEvent aev) {
            // Every key action needs at least one selected row, including paste. Delete also needs
            // the row count to be above m_MinRows, the same rule that enables the delete button.
            if (m_List.getSelectedIndices().length > 0
                    && (!MINUS.equals(m_Name) || m_List.getModel().getSize() > m_MinRows)) {
                // The event's source is this action rather than the list, and its command is the
                // action's name.
                ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, m_Name);
                EditableList.this.actionPerformed(ev);
            }
        }

        private String m_Name;

    }
}

/* end of EditableList.java */
