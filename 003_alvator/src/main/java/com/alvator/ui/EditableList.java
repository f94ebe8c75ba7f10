/*
 * Panel that puts a JList beside a vertical column of icon buttons: add, edit, delete, and
 * optionally copy and paste. It never changes the model itself. Button clicks, the Delete, Ctrl+C
 * and Ctrl+V keys, and double clicks become ActionEvents with the command strings below (plus
 * "view"). These go to the registered listeners, which do the work. checkEnabled matches button
 * states to the enabled flag, the selection and the minimum row count, and runs on every selection
 * change.
 */
package com.alvator.ui;

import com.alvator.icons.StandardIcons;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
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

public
class EditableList
    extends JPanel
    implements ListSelectionListener, ActionListener
{
    /**
     * Action commands carried by forwarded events; listeners tell the actions apart by comparing
     * getActionCommand with these.
     */
    public static final String PLUS   = "plus";
    public static final String EDIT   = "edit";
    public static final String MINUS  = "minus";
    public static final String COPY   = "copy";
    public static final String PASTE  = "paste";

    protected JList m_List;
    protected Box     m_Items;
    /**
     * Called in the order they were added; a listener added twice receives each event twice.
     */
    protected List<ActionListener> m_Listeners;   // listeners for buttons and double clicks

    /**
     * Field initializers run before the constructor body, so the buttons exist when initButtons
     * adds them; button() routes their clicks to actionPerformed.
     */
    protected JButton m_Plus     = button(PLUS, "Add", StandardIcons.NEW);
    protected JButton m_Edit     = button(EDIT, "Edit", StandardIcons.PROPERTIES);
    protected JButton m_Minus    = button(MINUS, "Delete", StandardIcons.DELETE);
    protected JButton m_Copy     = button(COPY, "Copy", StandardIcons.COPY);
    protected JButton m_Paste    = button(PASTE, "Paste", StandardIcons.PASTE);

    /**
     * Delete is allowed only while the list has more rows than this; the default 0 lets any
     * selected row be deleted.
     */
    protected int     m_MinRows;
    protected boolean m_CanAdd = true;

    //---------------------------------------------------------------
    // Constructors
    //---------------------------------------------------------------

    public EditableList(ListModel model)
    {
        // Copy and paste are offered by default.
        this(model, true);
    }
    public EditableList(ListModel model, boolean useClipboardActions)
    {
        m_Listeners = new ArrayList<ActionListener>();

        setLayout(new BorderLayout());

        m_Items = new Box(BoxLayout.Y_AXIS);
        initButtons(useClipboardActions);

        m_List = new JList(model);
        m_List.addMouseListener(new ML());
        // Each selection change calls valueChanged, which re-runs checkEnabled.
        m_List.getSelectionModel().addListSelectionListener(this);

        add(m_Items, BorderLayout.WEST);
        add(new JScrollPane(m_List), BorderLayout.CENTER);

        KeyStroke keySt = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
        // The action object serves as its own ActionMap key, linking the InputMap entry to it.
        NamedAction delete = new NamedAction(MINUS);

        m_List.getActionMap().put(delete, delete);
        // Bound WHEN_FOCUSED, so the key works only while the list has focus.
        m_List.getInputMap(JComponent.WHEN_FOCUSED).put(keySt, delete);

        if(useClipboardActions)
        {
          // key bindings are only registered if copy & paste are supported
          keySt = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK);
          NamedAction copy = new NamedAction(COPY);

          m_List.getActionMap().put(copy, copy);
          m_List.getInputMap(JComponent.WHEN_FOCUSED).put(keySt, copy);

          keySt = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK);
          NamedAction paste = new NamedAction(PASTE);

          m_List.getActionMap().put(paste, paste);
          m_List.getInputMap(JComponent.WHEN_FOCUSED).put(keySt, paste);
        }

        // Nothing is selected yet, so edit, delete and copy start disabled.
        checkEnabled();
    }

    //---------------------------------------------------------------
    // Public Methods
    //---------------------------------------------------------------

    public void setEnabled(boolean ok)
    {
        // Disabling the panel also disables the list and every button.
        super.setEnabled(ok);
        m_List.setEnabled(ok);
        checkEnabled();
    }

    public void setModel(ListModel model)
    {
        m_List.setModel(model);
    }

    public void addListSelectionListener(ListSelectionListener l)
    {
        // Registered on the selection model, so these listeners see the same events as
        // valueChanged.
        m_List.getSelectionModel().addListSelectionListener(l);
    }

    public void removeListSelectionListener(ListSelectionListener l)
    {
        m_List.getSelectionModel().removeListSelectionListener(l);
    }

    public JList getList()
    {
        return m_List;
    }

    public void setSingleSelectionMode()
    {
        m_List.getSelectionModel()
              .setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    public void setMinRows(int minRows)
    {
        // Button states follow the new minimum only at the next checkEnabled call.
        m_MinRows = minRows;
    }

    public int getRowCount()
    {
        return m_List.getModel().getSize();
    }

    public void addActionListener(ActionListener listener)
    {
        m_Listeners.add(listener);
    }
    public void removeActionListener(ActionListener listener)
    {
        m_Listeners.remove(listener);
    }

    protected JButton button(String action, String desc, Icon icon)
    {
        // Icon-only button; desc appears as its tooltip.
        JButton button = new JButton(null, icon);
        button.setActionCommand(action);
        button.setToolTipText(desc);
        button.addActionListener(this);
        return button;
    }

    public Dimension getPreferredSize()
    {
        // horizontally fill in - base default on buttons

        Dimension size = super.getPreferredSize();
        // Width comes from the layout, but height comes from the button column, so the list
        // scrolls rather than growing. Example: buttons stacking to 120 px with border insets of 2
        // above and 2 below give 124.
        size.height = m_Items.getPreferredSize().height;

        Border border = getBorder();
        if (border != null)
        {
            Insets i = border.getBorderInsets(this);
            size.height += i.top + i.bottom;
        }
        return size;
    }

    public Dimension getMinimumSize()
    {
        // Keeps layouts from shrinking the panel below the button column.
        return getPreferredSize();
    }

    public int getSelectedRow()
    {
        return m_List.getSelectedIndex();
    }

    public int[] getSelectedRows()
    {
        return m_List.getSelectedIndices();
    }

    public void select(int row)
    {
        m_List.getSelectionModel().setSelectionInterval(row, row);
    }

    public void valueChanged(ListSelectionEvent e)
    {
        checkEnabled();
    }

    public void setCellRenderer(ListCellRenderer c)
    {
        m_List.setCellRenderer(c);
    }

    public void actionPerformed(ActionEvent e)
    {
        // The incoming event is passed on unchanged, so its source is the button, the NamedAction
        // or this panel.
        for (ActionListener l : m_Listeners)
        {
            l.actionPerformed(e);
        }
    }

    public void checkEnabled()
    {
        boolean enabled = isEnabled();
        int selectedRow = m_List.getSelectedIndex();
        m_Plus.setEnabled(enabled);
        // Edit needs exactly one selected row.
        m_Edit.setEnabled(enabled && (selectedRow >= 0) && (m_List.getSelectedIndices().length == 1));
        m_Edit.setToolTipText(enabled? "Edit" : "View");
        // Example: with minRows 1, a one-row list disables delete and a two-row list enables it.
        m_Minus.setEnabled(enabled && selectedRow >= 0 && m_List.getModel().getSize() > m_MinRows);
        m_Copy.setEnabled(enabled && selectedRow >= 0);
        // Paste depends only on the enabled flag, not on a selection.
        m_Paste.setEnabled(enabled);
    }

    protected void initButtons(boolean useClipboardActions)
    {
        m_Items.add(m_Plus);
        m_Items.add(m_Edit);
        m_Items.add(m_Minus);

        // Without clipboard actions the copy and paste buttons are still created and updated by
        // checkEnabled, but never shown.
        if(useClipboardActions)
        {
          m_Items.add(m_Copy);
          m_Items.add(m_Paste);
        }
    }

    protected void edit()
    {
        // Here the event source is this panel, not the edit button.
        actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, EDIT));
    }

    protected void view()
    {
        // "view" has no constant, so listeners must compare against the literal.
        actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "view"));
    }

    private class ML
        extends MouseAdapter
    {
        public void mousePressed(MouseEvent e)
        {
            // On a double click, the second press reports a click count of 2.
            if (e.getClickCount() == 2)
            {
                Point point = e.getPoint();
                int index = m_List.locationToIndex(point);
                // locationToIndex returns the nearest cell even for clicks in the empty space
                // below the last row, so the bounds check ignores those clicks.
                if (index >= 0 && m_List.getCellBounds(index, index).contains(point))
                {
                    // The clicked row is selected first so listeners can read it through
                    // getSelectedRow.
                    m_List.setSelectedIndex(index);
                    // A disabled panel sends "view" instead of "edit".
                    if (isEnabled())
                        edit();
                    else
                        view();
                }
            }
        }
    }

    private class NamedAction extends AbstractAction
    {
        private String name;

        public NamedAction(String name)
        {
          this.name = name;
        }

        public void actionPerformed(ActionEvent e)
        {
          // Key actions need a selection, even paste, which the paste button does not. Delete also
          // respects the minimum row count, the same rule as the delete button.
          if(m_List.getSelectedIndices().length > 0
             && (!MINUS.equals(name) || m_List.getModel().getSize() > m_MinRows))
          {
            // The forwarded event's source is this action and its command is the action's name.
            ActionEvent fwdEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, name);
            EditableList.this.actionPerformed(fwdEvent);
          }
        }
    }
}
