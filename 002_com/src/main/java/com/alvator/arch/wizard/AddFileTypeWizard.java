/*
 * Narrows AddFileWizard to a single given file type. On finish it does not run the type's add
 * action; it only records the chosen parent, which callers read back through getSelectedParent.
 */
package com.alvator.arch.wizard;

import com.alvator.arch.repository.FileType;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import javax.swing.DefaultListModel;

public class AddFileTypeWizard extends AddFileWizard
{
    public AddFileTypeWizard (Repository r, FileType ft)
    {
	super(r);

	m_FileType = ft;

	// The superclass constructor calls the overridden, empty buildPages before m_FileType is
	// assigned. Pages are built here instead, once getFileTypes can return the type.
	super.buildPages(r);
    }

    protected void buildPages (Repository r)
    {
    }

    public FileObject getSelectedParent ()
    {
	return m_Parent;
    }

    protected DefaultListModel getFileTypes ()
    {
	DefaultListModel model = new DefaultListModel();
	model.addElement(m_FileType);
	return model;
    }

    /**
     * Overrides the superclass's deferred add action with a plain record of the parent, so the
     * caller decides what to create.
     */
    protected void add (FileType type, FileObject parent)
    {
	assert(type == m_FileType);

	m_Parent = parent;
    }

    private FileType m_FileType;
    private FileObject m_Parent;
}
