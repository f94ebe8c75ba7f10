/*
 * Shows a modal dialog with a filtered repository tree and OK and Cancel buttons, and lets the
 * caller read back the chosen file objects after it closes. Every constructor stores the filter
 * and calls init. init builds the tree and buttons, sizes the window, and registers a selection
 * listener that calls checkEnabled, so OK is enabled only for an acceptable selection. Callers
 * show the dialog and check isOk before reading getSelection or getSelections, because cancelling
 * or closing leaves isOk false. Disposing the dialog also disposes its tree.
 */
package com.alvator.arch.repository;

import com.alvator.arch.Elixir;
import com.alvator.i18n.Bundle;
import com.alvator.repository.TreeNodeFilter;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class RepositoryChooser extends JDialog
{
    /**
     * The FileType constructors wrap the type in a RepositoryTree.TypeFilter and delegate.
     */
    public RepositoryChooser(Frame parent, String title, FileType type)
    {
        this(parent, title, new RepositoryTree.TypeFilter(type));
    }

    public RepositoryChooser(Frame parent, String title, TreeNodeFilter filter)
    {
        // The second argument makes the dialog modal, so showing it blocks until ok, cancel or
        // close disposes it.
        super(parent, true);
        setTitle(title);
        m_FileFilter = filter;
        init();
    }

    public RepositoryChooser(Dialog parent, String title, FileType type)
    {
        this(parent, title, new RepositoryTree.TypeFilter(type));
    }

    public RepositoryChooser(Dialog parent, String title, TreeNodeFilter filter)
    {
        super(parent, true);
        setTitle(title);
        m_FileFilter = filter;
        init();
    }

    protected void init()
    {
        // Closing the window goes through dispose(), which also disposes the tree, and leaves isOk()
        // false.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        Container c = getContentPane();
        c.setLayout(new BorderLayout());
        Repository r = Elixir.get(Repository.class);
        // The tree is named after the dialog title, so the filter must already be stored before
        // init runs.
        m_Tree = new RepositoryTree("RepositoryChooser:" + getTitle(), r, m_FileFilter);
        m_Tree.addTreeSelectionListener(new CodeBlock(this, "checkEnabled"));
        c.add(new JScrollPane(m_Tree));
        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        m_Ok = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
        south.add(m_Ok);
        south.add(SwingFactory.newCancelButton(new CodeBlock(this, "cancel")));
        c.add(south, "South");
        Bundle.ARCH_MAP.injectComponents("RepositoryChooser.", this);
        pack();
        // Keeps the packed height but widens the dialog to at least 250 pixels: a packed width of
        // 180 becomes 250, while 400 stays 400.
        Dimension dim = getPreferredSize();
        dim.width = Math.max(250, dim.width);
        setSize(dim);
        // Sets the OK button for the initial, possibly empty, selection.
        checkEnabled();
    }

    /**
     * Takes effect on the next checkEnabled call, such as the next selection change or
     * setSelection; it does not refresh the OK button by itself.
     */
    public void setCanSelectFolders(boolean b)
    {
        m_CanSelectFolders = b;
    }

    public void setSelection(FileObject fo)
    {
        m_Tree.setSelection(fo);
        checkEnabled();
    }

    public FileObject getSelection()
    {
        return m_Tree.getSelection();
    }

    public List<FileObject> getSelections()
    {
        return m_Tree.getSelections();
    }

    public void ok()
    {
        // The flag is set before disposing, so isOk is already true when the modal show returns.
        m_IsOk = true;
        dispose();
    }

    public void cancel()
    {
        dispose();
    }

    public boolean isOk()
    {
        return m_IsOk;
    }

    public void dispose()
    {
        // Guards against a tree that was never built.
        if(m_Tree != null)
            m_Tree.dispose();
        super.dispose();
    }

    public void checkEnabled()
    {
        // When folders are allowed, any selection enables OK; otherwise only a data object does,
        // and no selection always disables it.
        FileObject sel = m_Tree.getSelection();
        if(m_CanSelectFolders)
            m_Ok.setEnabled(sel != null);
        else
            m_Ok.setEnabled(sel != null && sel.isData());
    }

    private static final long serialVersionUID = 1L;

    private TreeNodeFilter m_FileFilter;

    private RepositoryTree m_Tree;

    private boolean m_IsOk;

    private JButton m_Ok;

    private boolean m_CanSelectFolders;

}
