/*
 * A one-page wizard for safe files. A folder selects add mode with an AddSafePage for that folder;
 * a file selects edit mode with an EditSafePage, and the file's parent becomes the folder. The
 * window title comes from the chosen page, and finishing delegates to it. The name checks guard
 * against clashing with sibling files and against reserved characters.
 */
package com.alvator.arch.safe;

import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.Wizard;
import com.alvator.v2.repository.FileObject;

public class SafeWizard extends Wizard
{

	public SafeWizard(FileObject fo)
	{
		super(null);
		if (fo.isFolder())
		{
			m_Parent = fo;
			m_Child = null;
			m_Page = new AddSafePage(m_Parent);
		}
		else
		{
			m_Parent = fo.getParent();
			m_Child = fo;
			m_Page = new EditSafePage(m_Child);
		}

		// getTitle reads m_Page, so the page must be assigned before this line.
		m_WindowTitle = getTitle();
		m_Page.setWizard(this);
		m_Pages.add(m_Page);
	}

	private String getTitle()
	{
		return m_Page.getName();
	}

	public boolean performFinish()
	{
		m_Page.doFinish();
		return true;
	}

	/**
	 * For example "notes" becomes "notes.safe" before the lookup. In add mode the name is valid
	 * only if no sibling has it; in edit mode it is also valid when the match is the file being
	 * edited, compared by identity.
	 */
	public boolean isValidNewName(String name)
	{
		if (!name.endsWith(EXT))
		{
			name = name + EXT;
		}
		FileObject fo = m_Parent.getChild(name);
		if (m_Child == null)
		{
			return (fo == null);
		}
		return (fo == null || fo == m_Child);
	}
	
	/**
	 * Returns false as soon as the name contains any one of the reserved characters, anywhere in
	 * the name.
	 */
	public boolean isValidCharacter(String name)
	{
		for(int i=0; i< m_ReservedCharacters.length; i++)
			if(name.contains(m_ReservedCharacters[i]))
			{
				return false;
			}
		return true;
	}

	public static final String EXT = ".safe";
	
	private final String[] m_ReservedCharacters  = new String[]{"?","*","\"", "/", "\\", "|", ":" };
	private final FileObject m_Parent;
	private final FileObject m_Child;
	private final IFinishPage m_Page;
}
