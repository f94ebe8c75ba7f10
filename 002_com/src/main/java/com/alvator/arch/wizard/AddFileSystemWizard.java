/*
 * Runs a wizard that either adds a new filesystem to a repository or edits an existing one. With
 * no filesystem given, it shows a type-selection page, then a local page and a jar page. The type
 * page picks the next page by matching the chosen entry's id to a page name. With an existing
 * filesystem, only the page for that filesystem's class is built. Finishing deselects the working
 * set and hands off to the current page's Finisher, and pages call expand to show the result in
 * the explorer.
 */
package com.alvator.arch.wizard;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirAction;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositoryProperties;
import com.alvator.i18n.Bundle;
import com.alvator.icons.ArchIcons;
import com.alvator.icons.FileIcons;
import com.alvator.repository.jar.JarFileSystem;
import com.alvator.repository.local.LocalFileSystem;
import com.alvator.ui.IRenderable;
import com.alvator.ui.LCellRenderer;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.Wizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

public class AddFileSystemWizard extends Wizard
{
    /**
     * These ids double as page names: JarFileSystemPage takes FILE_SYSTEMS[1] as its name, so
     * getPage(choice.getId()) finds it. Keep the order aligned with FILE_SYSTEM_CHOICES.
     */
    final static String [] FILE_SYSTEMS =
    {
	"LocalFileSystem",
	"JarFileSystem"
    };

    final static FileSystemChoice [] FILE_SYSTEM_CHOICES =
    {
	new FileSystemChoice(FILE_SYSTEMS[0], FileIcons.LOCAL_FILESYSTEM),
	new FileSystemChoice(FILE_SYSTEMS[1], FileIcons.JAR_FILESYSTEM)
    };

    final static Icon FILE_SYSTEM_ICON = ArchIcons.FILESYSTEM;

    public AddFileSystemWizard (Repository r)
    {
	super(Bundle.ARCH.getString("AddFileSystemWizard.ADD_TITLE"));
	m_Repository = r;
	buildPages();
    }

    public AddFileSystemWizard (Repository r, FileSystem fs)
    {
	super(Bundle.ARCH.getString("AddFileSystemWizard.EDIT_TITLE"));
	m_Repository = r;
	m_FileSystem = fs;
	buildPages();
    }

    /**
     * Depends only on the current page, and the type page never reports complete, so Finish is
     * only possible on a concrete filesystem page.
     */
    public boolean canFinish ()
    {
	return m_Container.getCurrentPage().isPageComplete();
    }

    /**
     * The working set is deselected before the page acts, and the cast assumes the current page
     * implements Finisher; canFinish is false on the type page, which does not.
     */
    public boolean performFinish ()
    {
	RepositoryProperties props =
	    Elixir.get(RepositoryProperties.class);
	props.deselectWorkingSet();

	return ((Finisher) m_Container.getCurrentPage()).performFinish();
    }

    /**
     * In add mode m_FileSystem is null, so both concrete pages are built with null and will create
     * a filesystem. In edit mode only the page matching the filesystem's class is built, and any
     * other class gets no page at all.
     */
    protected void buildPages ()
    {
	if (m_FileSystem == null)
	{
	    m_FileSystemTypePage = new FileSystemTypePage();
	    m_LocalFileSystemPage = new LocalFileSystemPage(m_Repository,
						     m_FileSystem);
	    m_JarFileSystemPage = new JarFileSystemPage(m_Repository,
						 m_FileSystem);

	    m_Pages.add(m_FileSystemTypePage);
	    m_Pages.add(m_LocalFileSystemPage);
	    m_Pages.add(m_JarFileSystemPage);
	}
	else if (m_FileSystem instanceof LocalFileSystem)
	{
	    m_LocalFileSystemPage = new LocalFileSystemPage(m_Repository,
						     m_FileSystem);
	    m_Pages.add(m_LocalFileSystemPage);
	}
	else if (m_FileSystem instanceof JarFileSystem)
	{
	    m_JarFileSystemPage = new JarFileSystemPage(m_Repository,
						 m_FileSystem);
	    m_Pages.add(m_JarFileSystemPage);
	}

	// Pages build their Swing components inside setWizard, so this runs only after every page
	// object exists.
	for (IWizardPage page : m_Pages)
	    page.setWizard(this);
    }

    /**
     * Selects the filesystem in the explorer first, then expands it, so the new or edited node is
     * both focused and open.
     */
    protected static void expand (FileSystem fs)
    {
	RepositoryExplorer re =
	    Elixir.get(RepositoryExplorer.class);
	re.select(fs);
	re.expand(fs);
    }

    Repository			m_Repository;
    FileSystem			m_FileSystem;

    private FileSystemTypePage	m_FileSystemTypePage;
    private LocalFileSystemPage	m_LocalFileSystemPage;
    private JarFileSystemPage	m_JarFileSystemPage;

    /**
     * Shared with the page classes; JarFileSystemPage logs its I/O failures here.
     */
    static final Logger m_Log = Logger.getLogger(AddFileSystemWizard.class);

    private static class FileSystemTypePage extends WizardPage
    {
	public FileSystemTypePage ()
	{
	    super("FileSystemType", "<dynamic>");

	    Bundle.ARCH_MAP.injectObject(null, this, "FileSystemTypePage");

	    setIcon(FILE_SYSTEM_ICON);
	    buildComponent();
	}

	/**
	 * Next is always allowed; getNextPage falls back to the default choice when the list has no
	 * selection.
	 */
	public boolean canFlipToNextPage ()
	{
	    return true;
	}

	public IWizardPage getNextPage ()
	{
	    // With nothing selected, the first choice (the local filesystem) is used, which is why
	    // canFlipToNextPage can always return true.
	    FileSystemChoice choice = (FileSystemChoice) m_List.getSelectedValue();
	    if (choice == null)
		choice = FILE_SYSTEM_CHOICES[0];
	    return m_Wizard.getPage(choice.getId());
	}

	public boolean isPageComplete ()
	{
	    // Always false, so the wizard cannot finish while this page is shown.
	    return false;
	}

	protected void buildComponent ()
	{
	    m_Component.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
	    m_Component.setLayout(new BorderLayout());

	    m_List = SwingFactory.newList(FILE_SYSTEM_CHOICES);

	    m_List.setFixedCellHeight(40);
	    m_List.setCellRenderer(new LCellRenderer());
	    // Preselects the first entry, so the list starts with a visible selection matching
	    // getNextPage's default.
	    m_List.setSelectedIndex(0);

	    m_Component.add(new JScrollPane(m_List));
	}

	private JList m_List;
    }

    private static class FileSystemChoice implements IRenderable
    {
	public FileSystemChoice (String id, Icon icon)
	{
	    m_Id = id;
	    // The display name is looked up in the ARCH bundle using the id as the key.
	    m_Name = ElixirAction.getString(Bundle.ARCH, m_Id);
	    m_Icon = icon;
	}

	public String getId ()
	{
	    return m_Id;
	}

	public String getName ()
	{
	    return m_Name;
	}

	public Icon getIcon ()
	{
	    return m_Icon;
	}

	private String m_Id;
	private String m_Name;
	private Icon m_Icon;
    }
}
