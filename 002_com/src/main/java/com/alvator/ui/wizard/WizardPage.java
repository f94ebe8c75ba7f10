/*
 * Base wizard page that holds a title, message, error, icon and the name of the page that follows
 * it, resolving that name to a page through its wizard. When the dialog fetches the page's panel,
 * the page first aligns the panel's enabled state with the wizard's read-only flag. This only
 * changes the panel when that flag differs from the value last applied. Subclasses build content
 * into m_Component and override completeness and the always-enabled components.
 */
package com.alvator.ui.wizard;

import com.alvator.ui.ImageManager;
import com.alvator.ui.SwingUtils;

import java.awt.Component;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JPanel;

public class WizardPage implements IWizardPage
{
	private static final String BASE = "com/alvator/ui/wizard/";

	public static final Icon ICON = ImageManager.getIconResource(BASE + "default-image.png");

	protected JPanel m_Component;

	protected Icon m_Icon;

	protected String m_Title;

	protected String m_Message;

	protected String m_Error;

	protected final String m_Name;

	protected IWizard m_Wizard;

	protected IWizardPage m_PreviousPage;

	/**
	 * Next page stored by name; null means there is no next page.
	 */
	protected String m_NextPage;

	private boolean m_ReadOnly;

	public WizardPage(String name, String next)
	{
		m_Name = name;
		m_NextPage = next;
		m_Component = new JPanel();
		m_ReadOnly = false;
		m_Icon = ICON;
	}

	@Override
	public void dispose()
	{
		// Drops the panel reference.
		m_Component = null;
	}

	@Override
	public Component getComponent()
	{
		updateReadOnlyStatus();
		return m_Component;
	}

	private void updateReadOnlyStatus()
	{
		// Needs setWizard to have been called first. Re-applies the enabled state only when the
		// wizard's flag has changed since the last call.
		if (m_Wizard.isReadOnly() != m_ReadOnly)
		{
			setReadOnly(m_Wizard.isReadOnly());
			m_ReadOnly = m_Wizard.isReadOnly();
		}
	}

	protected void setReadOnly(boolean readOnly)
	{
		SwingUtils.setComponentEnabled(m_Component, !readOnly, getAlwaysEnabledComponents());
	}

	protected Set<Component> getAlwaysEnabledComponents()
	{
		// Default has no exceptions; subclasses return components that must stay usable in
		// read-only mode.
		return new HashSet<>();
	}

	@Override
	public Icon getIcon()
	{
		return m_Icon;
	}

	@Override
	public String getMessage()
	{
		return m_Message;
	}

	@Override
	public String getError()
	{
		return m_Error;
	}

	@Override
	public String getTitle()
	{
		return m_Title;
	}

	@Override
	public void performHelp()
	{
	}

	@Override
	public void setIcon(Icon icon)
	{
		m_Icon = icon;
	}

	@Override
	public void setTitle(String title)
	{
		m_Title = title;
	}

	@Override
	public void setMessage(String message)
	{
		// Surrounding whitespace is trimmed; a blank message becomes an empty string rather than
		// null.
		m_Message = (message != null) ? message.trim() : null;
	}

	@Override
	public void setError(String error)
	{
		m_Error = (error != null) ? error.trim() : null;
	}

	@Override
	public void setVisible(boolean visible)
	{
	}

	@Override
	public boolean canFlipToNextPage()
	{
		// Depends only on whether a next page name is set, not on whether the page is complete.
		return (m_NextPage != null);
	}

	@Override
	public String getName()
	{
		return m_Name;
	}

	@Override
	public IWizardPage getNextPage()
	{
		// Resolved through the wizard by name each time it is called.
		return m_Wizard.getPage(m_NextPage);
	}

	public void setNextPage(String pageName)
	{
		m_NextPage = pageName;
	}

	public String getNextPageName()
	{
		return m_NextPage;
	}

	@Override
	public IWizardPage getPreviousPage()
	{
		return m_PreviousPage;
	}

	@Override
	public IWizard getWizard()
	{
		return m_Wizard;
	}

	@Override
	public boolean isPageComplete()
	{
		// Default is never complete; subclasses override this to report their own state.
		return false;
	}

	@Override
	public void setPreviousPage(IWizardPage page)
	{
		m_PreviousPage = page;
	}

	@Override
	public void setWizard(IWizard newWizard)
	{
		m_Wizard = newWizard;
	}
}
