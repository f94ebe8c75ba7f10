/*
 * Runs a single-page wizard where the user picks a file type and a location in the repository
 * tree, then runs that type's add action on the location. MainPage builds its list and tree in
 * setWizard and gets the list from the wizard's getFileTypes, so subclasses can supply their own
 * types. On finish, MainPage hands the selected type and folder to the wizard's add. Selection
 * changes in either view refresh the wizard buttons.
 */
package com.alvator.arch.wizard;

import com.alvator.arch.Elixir;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositoryTree;
import com.alvator.i18n.Bundle;
import com.alvator.icons.ArchIcons;
import com.alvator.ui.LCellRenderer;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.Wizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.CodeBlock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class AddFileWizard extends Wizard
{
    final static Icon FILE_SYSTEM_ICON = ArchIcons.FILESYSTEM;

    public AddFileWizard (Repository r)
    {
	super(Bundle.ARCH.getString("AddFileWizard.TITLE"));
	// Overridable and called from the constructor, so a subclass override runs before the
	// subclass's own fields are set.
	buildPages(r);
    }

    protected void buildPages (Repository r)
    {
	m_MainPage = new MainPage(r);
	m_Pages.add(m_MainPage);
	m_MainPage.setWizard(this);
    }

    public boolean canFinish ()
    {
	return m_MainPage.isPageComplete();
    }

    public boolean performFinish ()
    {
	super.performFinish();
	return m_MainPage.performFinish();
    }

    public boolean needsPreviousAndNextButtons ()
    {
	return false;
    }

    /**
     * Only types whose getAddAction(null) returns an action are listed; types that cannot be added
     * are left out.
     */
    protected DefaultListModel getFileTypes ()
    {
	RepositoryExplorer re =
	    Elixir.get(RepositoryExplorer.class);

	Iterator<FileType> it = re.getFileTypes().iterator();

	DefaultListModel model = new DefaultListModel();

	while (it.hasNext())
	{
	    FileType type = it.next();
	    Action add = type.getAddAction(null);
	    if (add != null)
		model.addElement(type);
	}

	return model;
    }

    /**
     * The action is fetched for the chosen parent and deferred with invokeLater, so it runs after
     * the current event, including the wizard's finish, has completed.
     */
    protected void add (final FileType type, final FileObject parent)
    {
	SwingUtilities.invokeLater(new Runnable() {
		public void run ()
		{
		    Action action = type.getAddAction(parent);
		    action.actionPerformed(null);
		}
	    });
    }

    private MainPage		m_MainPage;

    public static class MainPage extends WizardPage
    {
	public MainPage (Repository r)
	{
	    super("Main", null);

	    m_Repository = r;

	    Bundle.ARCH_MAP.injectObject(null, this, "AddFileWizardPage");

	    setIcon(FILE_SYSTEM_ICON);
	}

	public boolean performFinish ()
	{
	    // Both selections are read before the tree is disposed, because the add happens after
	    // disposal.
	    final FileType type = (FileType) m_FileTypes.getSelectedValue();
	    FileObject fo = m_Tree.getSelection();

	    m_Tree.dispose();

	    ((AddFileWizard) m_Wizard).add(type, fo);

	    return true;
	}

	public boolean canFlipToNextPage ()
	{
	    return false;
	}

	public IWizardPage getNextPage ()
	{
	    return null;
	}

	/**
	 * The file type is checked before the location, so only one error shows at a time; the message
	 * area is refreshed either way.
	 */
	public boolean isPageComplete ()
	{
	    boolean ok = true;

	    setError(null);

	    if (m_FileTypes.getSelectedValue() == null)
	    {
		setError(Bundle.ARCH.getString("AddFileWizardPage.FILE_TYPE_REQUIRED"));
		ok = false;
	    }
	    else
	    {
		if (m_Tree.getSelection() == null)
		{
		    setError(Bundle.ARCH.getString("AddFileWizardPage.LOCATION_REQUIRED"));
		    ok = false;
		}
	    }

	    IWizardContainer c = m_Wizard.getContainer();
	    if (c != null)
		c.updateMessage();

	    return ok;
	}

	public void setWizard (IWizard newWizard)
	{
	    super.setWizard(newWizard);

	    m_Component.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
	    m_Component.setLayout(new BorderLayout());

	    // Must follow super.setWizard, which sets m_Wizard; the cast requires the owning wizard to
	    // be an AddFileWizard.
	    DefaultListModel model = ((AddFileWizard) m_Wizard).getFileTypes();
	    m_FileTypes = SwingFactory.newList(model);
	    m_FileTypes.setCellRenderer(new LCellRenderer());

	    m_Tree = new RepositoryTree("AddFileWizard",
					m_Repository,
					new RepositoryTree.TypeFilter(null));

	    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
					      new JScrollPane(m_FileTypes),
					      new JScrollPane(m_Tree));
	    // The divider sits 5 pixels below the list's preferred height, so every type shows without
	    // scrolling and the tree gets the rest of the space.
	    split.setDividerLocation(m_FileTypes.getPreferredSize().height
				     + 5);

	    m_Component.add(split);

	    // The list and the tree share one mediator built on this page's update method, so a
	    // selection change in either refreshes the buttons.
	    CodeBlock mediator = new CodeBlock(this, "update");
	    m_FileTypes.addListSelectionListener(mediator);
	    m_Tree.addTreeSelectionListener(mediator);

	    // With exactly one type, as AddFileTypeWizard supplies, it is preselected so only a
	    // location remains to choose.
	    if (model.getSize() == 1)
		m_FileTypes.setSelectedIndex(0);
	}

	public void update ()
	{
	    IWizardContainer c = m_Wizard.getContainer();
	    if (c != null)
		c.updateButtons();
	}

	private final Repository m_Repository;
	private JList		m_FileTypes;
	private RepositoryTree	m_Tree;
    }
}
