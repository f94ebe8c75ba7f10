package com.alvator.ui.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The {@code TreeSupport} class adds tree icons, popup menus, editing and
 * double-click activation of tree nodes to a {@link JTree}.
 * <p>
 * The {@code isLeaf} method of the tree model determines whether a node is
 * shown with the leaf icon or the expanded/collapsed icons. The
 * {@code getIcon} method of a {@code TreeModelEx} can provide an icon for
 * individual nodes instead.
 * <p>
 * This class implements the {@link TreeCellRenderer}, the {@link MouseListener}
 * and the {@link KeyListener} interfaces to provide the extended tree
 * functionality and as such, these methods should only be called in the AWT
 * event dispatching thread.
 *
 */
public class TreeSupport extends JLabel implements MouseListener, KeyListener, TreeCellRenderer {
    protected final JTree m_Tree;
    protected Icon m_Expanded;
    protected Icon m_Collapsed;
    protected Icon m_Leaf;

    private Color m_BackgroundSelectionColor;
    private Color m_BackgroundNonSelectionColor;
    private Color m_TextSelectionColor;
    private Color m_TextNonSelectionColor;

    /**
     * Creates a new user interface component for a tree.
     * <p>
     * @param tree      the tree for which the user interface component is
     *                  being created.
     * @param editable  {@code true} if tree is editable; {@code false} if
     *                  not editable.
     */
    public TreeSupport(JTree tree, boolean editable) {
        m_Tree = tree;
        setOpaque(true);
        loadUI();
        m_Tree.addMouseListener(this);
        m_Tree.addKeyListener(this);
        m_Tree.setCellRenderer(this);
        if (editable) {
            m_Tree.setCellEditor(new TCEditor());
        }
    }

    /**
     * Sets the icon used for leaf nodes that have no icon of their own.
     *
     * @param icon  the leaf icon to set.
     */
    public void setLeaf(Icon icon) {
        m_Leaf = icon;
    }

    /**
     * Sets the icon used for expanded nodes that have no icon of their own.
     *
     * @param icon  the expanded icon to set.
     */
    public void setExpanded(Icon icon) {
        m_Expanded = icon;
    }

    /**
     * Sets the icon used for collapsed nodes that have no icon of their own.
     *
     * @param icon  the collapsed icon to set.
     */
    public void setCollapsed(Icon icon) {
        m_Collapsed = icon;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
        boolean isSelected, boolean expanded, boolean leaf, int row,
        boolean hasFocus) {
        // The renderer is a single shared label, so every property must be set on each call or
        // values from the previous cell carry over.
        setBackground(isSelected ? m_BackgroundSelectionColor : m_BackgroundNonSelectionColor);
        setForeground(isSelected ? m_TextSelectionColor : m_TextNonSelectionColor);

        Icon icon = null;
        // Without a TreeModelEx the label is the node's toString, which throws if the node is
        // null.
        String label = value.toString();

        TreeModel tm = tree.getModel();
        if (tm instanceof TreeModelEx) {
            label = ((TreeModelEx)tm).getLabel(value);
            icon = ((TreeModelEx)tm).getIcon(value);
        }
        // A null icon from the model falls back to the leaf, expanded or collapsed icon set here,
        // which may itself be null if the look and feel has none.
        if (icon == null) {
            if (leaf) {
                icon = m_Leaf;
            } else if (expanded) {
                icon = m_Expanded;
            } else {
                icon = m_Collapsed;
            }
        }
        setText(label);
        setIcon(icon);
        setFont(tree.getFont());

        return this;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            doPopup(e);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            doPopup(e);
        }
    }

    /**
     * The popup trigger is tested on press, release and click because platforms report it on
     * different mouse events; a double-click with the trigger flag opens the popup instead.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.isPopupTrigger()) {
            doPopup(e);
        } else if (e.getClickCount() == 2) {
            doDoubleClick(e);
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) { }

    @Override
    public void mouseExited(MouseEvent e) { }

    protected void doPopup(MouseEvent ev) {
        TreeModel tm = m_Tree.getModel();
        if (tm instanceof TreeModelEx) {
            Point pt = ev.getPoint();
            int selRow = m_Tree.getRowForLocation(pt.x, pt.y);
            // Clicks on empty space below or beside the rows give -1 and are ignored, leaving the
            // selection unchanged.
            if(selRow != -1) {
                TreePath selPath = m_Tree.getPathForLocation(pt.x, pt.y);
                // The node is selected first so that actions in the popup work on the node that
                // was right-clicked.
                m_Tree.setSelectionPath(selPath);
                Object obj = selPath.getLastPathComponent();
                JPopupMenu popup = ((TreeModelEx)tm).getPopupMenu(obj);
                if (popup != null) {
                    popup.show(m_Tree, pt.x, pt.y);
                }
                // The event is consumed even when the model returns no menu.
                ev.consume();
            }
        }
    }

    protected void doDoubleClick(MouseEvent ev) {
        TreeModel tm = m_Tree.getModel();
        if (tm instanceof TreeModelEx) {
            Point pt = ev.getPoint();
            int selRow = m_Tree.getRowForLocation(pt.x, pt.y);
            // The path is null exactly when the row is -1, so it is only dereferenced after the
            // row check.
            TreePath selPath = m_Tree.getPathForLocation(pt.x, pt.y);
            if (selRow != -1) {
                Object obj = selPath.getLastPathComponent();
                ((TreeModelEx)tm).doDoubleClick(obj);
                ev.consume();
            }
        }
    }

    @Override
    public void keyPressed(KeyEvent ev) {
        TreeModel tm = m_Tree.getModel();
        if (tm instanceof TreeModelEx) {
            // Enter on the selected node triggers the same model action as a double-click.
            if (ev.getKeyCode() == KeyEvent.VK_ENTER) {
                TreePath selPath = m_Tree.getSelectionPath();
                if (selPath != null) {
                    Object obj = selPath.getLastPathComponent();
                    ((TreeModelEx)tm).doDoubleClick(obj);
                    ev.consume();
                }
            }
        }
    }

    @Override
    public void keyReleased(KeyEvent ev) { }

    @Override
    public void keyTyped(KeyEvent ev) { }

    /*
     * Loads user interface defaults that depend on the current look and feel.
     * The defaults are loaded from the user interface manager at the time the
     * component is created and not at the time the component is rendered.
     */
    private void loadUI() {
        // Values are read once here, so a later look and feel change is not seen by an existing
        // instance.
        m_Expanded = UIManager.getIcon("Tree.openIcon");
        m_Collapsed = UIManager.getIcon("Tree.closedIcon");
        m_Leaf = UIManager.getIcon("Tree.leafIcon");
        m_BackgroundSelectionColor = UIManager.getColor("Tree.selectionBackground");
        m_BackgroundNonSelectionColor = UIManager.getColor("Tree.textBackground");
        m_TextSelectionColor = UIManager.getColor("Tree.selectionForeground");
        m_TextNonSelectionColor = UIManager.getColor("Tree.textForeground");
    }

    /**
     * The {@code TCEditor} class is a text field editor for tree node labels,
     * started by a double-click on the node.
     */
    private static class TCEditor extends JTextField implements TreeCellEditor, ActionListener {
        public TCEditor() {
            // Sixteen columns is only the preferred width of the text field.
            super(16);
            addActionListener(this);
        }

        /**
         * Invoked when the user presses the RETURN key.
         *
         * @param ev    the action event.
         */
        @Override
        public void actionPerformed(ActionEvent ev) {
            System.out.println("actionPerformed");
            // Enter commits the edit through the same path as an external stop.
            stopCellEditing();
        }

        @Override
        public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
            String label = value.toString();
            TreeModel tm = tree.getModel();
            if (tm instanceof TreeModelEx) {
                // The node is remembered only for a TreeModelEx, so edits in a plain model are
                // never written back.
                m_TreeModel = (TreeModelEx)tm;
                label = m_TreeModel.getLabel(value);
                m_Value = value;
            }
            setText(label);
            setFont(tree.getFont());

            return this;
        }

        @Override
        public void addCellEditorListener(CellEditorListener l) {
            m_Listeners.add(l);
        }

        @Override
        public void cancelCellEditing() {
            ChangeEvent ev = new ChangeEvent(this);
            Iterator<CellEditorListener> it = m_Listeners.iterator();
            while (it.hasNext()) {
                it.next().editingCanceled(ev);
            }
            // Clearing the node ensures a later stop without a new edit writes nothing.
            m_Value = null;
        }

        @Override
        public Object getCellEditorValue() {
            return this.getText();
        }

        @Override
        public boolean isCellEditable(EventObject anEvent) {
            if (anEvent instanceof MouseEvent) {
                // Editing starts only on a double-click; keyboard and programmatic starts are
                // refused.
                return ((MouseEvent)anEvent).getClickCount() == 2;
            }
            return false;
        }

        @Override
        public void removeCellEditorListener(CellEditorListener l) {
            m_Listeners.remove(l);
        }

        @Override
        public boolean shouldSelectCell(EventObject anEvent) {
            return true;
        }

        @Override
        public boolean stopCellEditing() {
            ChangeEvent ev = new ChangeEvent(this);
            Iterator<CellEditorListener> it = m_Listeners.iterator();
            while (it.hasNext()) {
                it.next().editingStopped(ev);
            }
            /*
             * Here we need to notify the tree model of a label change.
             */
            if (m_Value != null) {
                // The label is written after listeners are told, so the tree has already left edit
                // mode when the model changes.
                m_TreeModel.setLabel(m_Value, this.getText());
            }

            m_Value = null;
            return true;
        }

        /* attributes */
        private final List<CellEditorListener> m_Listeners = new ArrayList<CellEditorListener>();
        private TreeModelEx m_TreeModel;
        private Object m_Value;
    }
}
