/*
 * Edits a repository reference as plain text in the form "repository:" plus a path, next to a dots
 * button that opens a RepositoryChooser limited by the field's filter. Pressing the button
 * preselects the object named by the current text when that text resolves, and writes the chosen
 * path back if the chooser ends with OK. The text is never validated; getURL returns whatever was
 * typed or set.
 */
package com.alvator.arch.repository;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.repository.TreeNodeFilter;
import com.alvator.ui.SwingFactory;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;

public class RepositoryField extends JPanel
    implements ActionListener
{
    public RepositoryField(String title, FileType type)
    {
        this(title, new RepositoryTree.TypeFilter(type));
    }

    public RepositoryField(String title, FileType types[])
    {
        // Several accepted file types are combined into one MultiTypeFilter.
        this(title, new RepositoryTree.MultiTypeFilter(types));
    }

    public RepositoryField(String title, TreeNodeFilter filter)
    {
        m_Title = title;
        m_Filter = filter;
        m_Field = new JTextField();
        // The panel itself is the dots button's listener, so a click runs actionPerformed below.
        m_Dots = SwingFactory.newDotsButton(this);
        setLayout(new BorderLayout());
        add(m_Field, "Center");
        add(m_Dots, "East");
    }

    public RepositoryField(String title, FileType type, String url)
    {
        this(title, type);
        setURL(url);
    }

    public RepositoryField(String title, FileType types[], String url)
    {
        this(title, types);
        setURL(url);
    }

    public void actionPerformed(ActionEvent ev)
    {
        ElixirFrame f = Elixir.get(ElixirFrame.class);
        RepositoryChooser rc = new RepositoryChooser(f.getFrame(), m_Title, m_Filter);
        Repository r = Elixir.get(Repository.class);
        String name = m_Field.getText();
        // Only text with the "repository:" prefix is resolved. Dropping its 11 characters turns
        // "repository:/lib/a.xml" into "/lib/a.xml"; unresolved or other text leaves the chooser
        // with no preselection.
        if(name.startsWith("repository:"))
        {
            FileObject fo = r.getFileJ(name.substring(11));
            if(fo != null)
                rc.setSelection(fo);
        }
        rc.setLocationRelativeTo(this);
        f.showModal(rc);
        // The text is replaced only after OK; cancelling or closing the chooser leaves it
        // unchanged.
        if(rc.isOk())
            setURL("repository:" + rc.getSelection().getPath());
    }

    public Document getDocument()
    {
        // Exposes the text field's document so callers can listen for edits.
        return m_Field.getDocument();
    }

    public void setURL(String url)
    {
        m_Field.setText(url);
    }

    public String getURL()
    {
        return m_Field.getText();
    }

    private String m_Title;

    private TreeNodeFilter m_Filter;

    private JTextField m_Field;

    private JButton m_Dots;
}
