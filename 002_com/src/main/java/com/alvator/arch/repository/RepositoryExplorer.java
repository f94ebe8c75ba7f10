/*
 * Presents a repository as a Swing tree inside a panel with a toolbar, and lets users select,
 * navigate and drag files within it. The constructor builds the toolbar and calls loadUI, which
 * shows a loading label while a SwingWorker runs the subclass's loadFileSystems; buildUI then
 * creates the tree model, applies any working-set filter, and wires renderer, drag source and drop
 * target. Registered file types map lower-cased extensions and MIME types to FileType objects,
 * which drive the drag flavors. Drops either copy files from the platform file list into a
 * writable folder, or copy or move repository files by path. The tree field and tree model are
 * only set by buildUI, so the tree-dependent methods need it to have run first.
 */
package com.alvator.arch.repository;

import com.alvator.arch.ArchAction;
import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirAction;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IAdaptable;
import com.alvator.arch.IApplication;
import com.alvator.arch.IStateHolder;
import com.alvator.arch.IUINavigator;
import com.alvator.arch.IUser;
import com.alvator.arch.UINavigatorPath;
import com.alvator.arch.licence.LicenceUtil;
import com.alvator.i18n.Bundle;
import com.alvator.js.IScriptResolver;
import com.alvator.js.JavaScriptEngine;
import com.alvator.repository.ERFileObject;
import com.alvator.repository.ERFileSystem;
import com.alvator.repository.ERRepository;
import com.alvator.repository.FileAttributeEvent;
import com.alvator.repository.FileChangeAdapter;
import com.alvator.repository.FileEvent;
import com.alvator.repository.PasteUtil;
import com.alvator.repository.TreeNode;
import com.alvator.repository.TreeNodeFilter;
import com.alvator.repository.tree.HideBackupFilter;
import com.alvator.repository.tree.RepositoryTreeModel;
import com.alvator.ui.ClipboardUtil;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.SwingWorker;
import com.alvator.ui.tree.TreeUtil;
import com.alvator.util.FileUtil;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * Subclasses supply the toolbar, tree listener, popup actions and the loading and saving of file
 * systems; this base class owns the panel, the tree and all drag and drop handling.
 */
public abstract class RepositoryExplorer implements IStateHolder, IUINavigator
{
	/**
	 * Flavor offered when a dragged repository data file has no registered FileType.
	 */
	public static final DataFlavor FILE_FLAVOR
		= new DataFlavor("application/x-repository-file", null);
	/**
	 * Flavor offered when a dragged repository node is a folder.
	 */
	public static final DataFlavor FOLDER_FLAVOR
		= new DataFlavor("application/x-repository-folder", null);
	/**
	 * Platform file-list flavor, used to accept files dropped from outside the application; doDrop
	 * compares against it by reference.
	 */
	public static DataFlavor EXTERNAL_FILE_FLAVOR = DataFlavor.javaFileListFlavor;
	
    private static final Logger m_Log
    	= Logger.getLogger(RepositoryExplorer.class);
    
    /**
     * Runs once per class load; a failure in Handler.init is only logged, so the class still loads
     * and explorers can still be built.
     */
    static
    {
    	try
    	{
    		Handler.init();
    	}
    	catch (Exception ex)
    	{
    		m_Log.error("Can't initialize repository:/ handler");
    	}
    }

    /**
     * The repository must be an ERRepository, because the cast fails otherwise; the working set is
     * read from the current RepositoryProperties and the backup-hide flag from the user setting,
     * which defaults to "false".
     */
    public RepositoryExplorer(Repository r, IApplication app)
    {
    	m_Repository = (ERRepository)r;
    	m_Application = app;
    	m_Panel = new JPanel(new BorderLayout());
    	m_ToolBar = SwingFactory.newToolBar();
    	m_ToolBar.setMargin(new Insets(2, 2, 3, 2));

    	Elixir.register(RepositoryProperties.class);
    	m_WorkingSet
    		= Elixir.get(RepositoryProperties.class)
    			.getCurrent();
    	
    	IUser user = Elixir.get(IUser.class);
        String hide = user.getString("RepositoryProperties.FileHide", "false");
        setHideFileObject(Boolean.parseBoolean(hide));
    	
    	// buildToolBar is a subclass hook and runs before the title check, so the title listener
    	// is attached only if that hook assigned m_Title.
    	buildToolBar();
    	
    	if (m_Title != null)
    	{
    		m_Title.addMouseListener(new TitleListener());
    	}
    	
    	// Starts the background load; the tree is not available until buildUI runs from the
    	// worker's finished callback.
    	loadUI();
    }

    /**
     * Can be called again to reload: it clears the panel, disables every toolbar button and shows
     * the loading label until the worker finishes.
     */
    public void loadUI()
    {
    	m_Panel.removeAll();
    	setToolbarEnabled(false);
    	m_Panel.add(m_ToolBar, BorderLayout.NORTH);
    	
    	JLabel loading
    		= new JLabel(Bundle.ARCH.getString("RepositoryExplorer.LOADING"));
    	loading.setOpaque(true);
    	loading.setBackground(Color.WHITE);
    	loading.setHorizontalAlignment(JLabel.CENTER);
    	loading.setVerticalAlignment(JLabel.TOP);
    	m_Panel.add(loading, BorderLayout.CENTER);
    	
    	m_Panel.validate();
    	m_Panel.repaint();
    	
    	// loadFileSystems runs in construct and buildUI in finished, so the tree is only built
    	// after the file systems have been loaded.
    	SwingWorker w = new SwingWorker()
    	{
    		public Object construct()
    		{
    			loadFileSystems();
    			return null;
    		}
    		
    		public void finished()
    		{
    			buildUI();
    		}
    	};
    	w.start();
    }
        
    /**
     * The file change listener is added to the repository only once. Each call replaces the global
     * script resolver.
     */
    public void buildUI()
    {
    	// Points the script engine at this explorer's repository, so scripts resolve names through
    	// ScriptResolver.
    	registerScriptResolver();
    	// The null guard keeps repeated loadUI calls from adding a second listener and repainting
    	// twice per event.
    	if (m_FCL == null)
    	{
    		m_FCL = new FCL();
    		m_Repository.addFileChangeListener(m_FCL);
    	}

    	m_RepositoryPresentation = createPresentation();
    	m_RepositoryTreeModel
    		= new RepositoryTreeModel("RepositoryExplorerModel",
    				m_Repository, m_RepositoryPresentation);
    	
    	// The working-set filter wraps whatever filter the model created, so both filters apply;
    	// setWorkingSet relies on this wrapping to unwrap it again.
    	if (m_WorkingSet != null)
    	{
    		TreeNodeFilter old = m_RepositoryTreeModel.getFilter();
    		m_RepositoryTreeModel
    			.setFilter(new WorkingSetFilter(m_WorkingSet, old));
    	}

    	m_Tree = new JTree(m_RepositoryTreeModel);
        m_Tree.setScrollsOnExpand(false);
        m_Tree.setCellRenderer(new RepositoryCellRenderer(
        		m_RepositoryPresentation));
        m_Tree.setRootVisible(false);
        m_Tree.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        ToolTipManager.sharedInstance().registerComponent(m_Tree);
        // Drags may move or copy; the gesture listener starts the drag and DSL only updates the
        // cursor.
        m_DragSource = new DragSource();
        m_DragSource.createDefaultDragGestureRecognizer(m_Tree,
                DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY, m_DGL);
        SwingUtil.setupDropTarget(m_Tree, m_DTL);
        // Expands every node of the new tree, so all file systems are open when the panel is first
        // shown.
        expandAllFileSystems();
        addTreeListener(m_Tree);
        constructPanel();
    }
    
    /**
     * Replaces the loading label with the scrolled tree and re-enables the toolbar; m_Tree must
     * already be built.
     */
    public void constructPanel()
    {
    	m_Panel.removeAll();
    	m_Panel.add(m_ToolBar, BorderLayout.NORTH);
    	m_Panel.add(scroll(m_Tree), BorderLayout.CENTER);
    	m_Panel.validate();
    	setToolbarEnabled(true);
    	m_Panel.repaint();
    }
    
    public RepositoryPresentation getRepositoryPresentation()
    {
    	return m_RepositoryPresentation;
    }
    
    /**
     * Needs buildUI to have run, since it uses the tree model; an equal or doubly null working set
     * returns early and leaves the tree untouched.
     */
    public void setWorkingSet(WorkingSet ws)
    {
    	if (ws == null && m_WorkingSet == null) return;
    	if (ws != null && ws.equals(m_WorkingSet)) return;
    	
    	m_WorkingSet = ws;
    	
    	TreeNodeFilter old = m_RepositoryTreeModel.getFilter();
    	// Unwraps the current working-set filter so filters don't stack: with base filter B and
    	// set A, choosing set C gives WorkingSetFilter(C, B) instead of wrapping the old one, and
    	// null restores B.
    	if (old instanceof WorkingSetFilter)
    	{
    		old = ((WorkingSetFilter)old).getParent();
    	}

    	if (m_WorkingSet != null)
    	{
    		m_RepositoryTreeModel.setFilter(new WorkingSetFilter(m_WorkingSet,
    				old));
    	}
    	else
    	{
    		m_RepositoryTreeModel.setFilter(old);
    	}
    	
    	// A structure change from the root makes the tree reload every node under the new filter,
    	// which collapses it, so everything is expanded again afterwards.
    	Object root = m_RepositoryTreeModel.getRoot();
    	m_RepositoryTreeModel.fireStructureChangedEvent(new TreePath(
    			new Object[] {root}));
    	expandAllFileSystems();
    }
    
    public void enableDragAndDrop(boolean b)
    {
    	m_AllowDragAndDrop = b;
    }
    
    /**
     * Drag and drop is refused if it was turned off by enableDragAndDrop or if the licence is
     * read-only; both drop paths check this first.
     */
    public boolean allowDragAndDrop()
    {
        if (!m_AllowDragAndDrop)
        {
            return false;
        }
        
        if (LicenceUtil.isReadOnly())
        {
            return false;
        }
        
        return true;
    }
    
    public Repository getRepository()
    {
    	return m_Repository;
    }
    
    /**
     * Consumes up to two path elements: a first element starting with "[" names a toolbar button
     * to click; any other first element is a repository path to select, and an optional second
     * element names an item of that file's popup menu to click. Unknown names are ignored.
     */
    public void showUINavigator(UINavigatorPath path)
    {
    	if (path.hasNext())
    	{
    		String name = path.next();
    		if (name.startsWith("["))
    		{
    			JButton button = ElixirAction.getButton(m_ToolBar, name);
    			if (button != null)
    			{
    				button.doClick();
    			}
    		}
    		else
    		{
    			FileObject fo = m_Repository.getFileJ(name);
    			if (fo != null)
    			{
    				select(fo);    		
    				if (path.hasNext())
    				{
    					String actionName = path.next();
    					JPopupMenu pm = getPopupMenu(fo);
    					JMenuItem mi = ElixirAction.getMenuItem(pm, actionName);
    					if (mi != null)
    					{
    						mi.doClick();
    					}
    				}
    			}
    		}
    	}
    }
    
    /**
     * Entries are keyed by lower-cased extension and by MIME type; a later type with the same key
     * replaces the earlier one, and a null key is skipped.
     */
    public void addFileType(FileType type)
    {
        m_Log.debug("Add File Type " + type.getMimeType() + " (" +
                type.getExtension() + ")");
        
    	String ext = type.getExtension();
        String mimeType = type.getMimeType();
        if (ext != null)
        {
            // Locale.ENGLISH keeps lower-casing independent of the default locale, so lookups in
            // getFileType match regardless of the platform language.
            m_FileTypes.put(ext.toLowerCase(Locale.ENGLISH), type);
        }
        
        if (mimeType != null)
        {
            m_MimeTypes.put(mimeType, type);
        }
    }
    
    /**
     * Returns a new sorted set built from the extension map only, so a type registered without an
     * extension is not included; the TreeSet orders and removes duplicates by FileType's natural
     * ordering.
     */
    public Set<FileType> getFileTypes()
    {
        Set<FileType> set = new TreeSet<FileType>();
        set.addAll(m_FileTypes.values());
        return set;
    }
    
    
    
    /**
     * Matches by the file's lower-cased extension, so "Report.RPT" and "report.rpt" find the same
     * type; a file with no extension looks up the null key, which is never stored, so it gets
     * null.
     */
    public FileType getFileType(FileObject fo)
    {
        if (fo == null)
        {
            return null;
        }
        
        String ext = fo.getExtension();
        if (ext != null)
        {
            ext = ext.toLowerCase(Locale.ENGLISH);
        }
        return m_FileTypes.get(ext);
    }
    
    public FileType getFileType(String mimeType)
    {
        return m_MimeTypes.get(mimeType);
    }
    
    /**
     * The file object must be an ERFileObject; when the model gives no path for its tree node, the
     * current selection stays as it is.
     */
    public void select(FileObject fo)
    {
        TreeNode node
        	= (TreeNode)((ERFileObject)fo).getAdapter(TreeNode.class);
        TreePath tp = m_RepositoryTreeModel.getTreePath(node);
        if (tp != null)
        {
            m_Tree.setSelectionPath(tp);   
            m_Tree.scrollPathToVisible(tp);
        }
    }

    /**
     * Each selected node is adapted to IAdaptable.class, which the code treats as the node's
     * FileObject; the result is a new set and is empty when nothing is selected.
     */
    public Set<FileObject> getSelection()
    {
    	TreePath[] paths = m_Tree.getSelectionPaths();
    	Set<FileObject> sel = new HashSet<FileObject>();
    	// getSelectionPaths() returns null when nothing is selected
    	if (paths != null)
    	{
    		for (TreePath path : paths)
    		{
    			IAdaptable adaptable = (IAdaptable)path.getLastPathComponent();
    			sel.add((FileObject)adaptable.getAdapter(IAdaptable.class));
    		}
    	}
    	
    	return sel;
    }
    
    /**
     * Clears the selection first, so an empty set leaves nothing selected; nodes without a tree
     * path are skipped, and unlike the single-file select this does not scroll.
     */
    public void select(Set<FileObject> fos)
    {
    	m_Tree.clearSelection();
    	
        Iterator<FileObject> it = fos.iterator();
        while (it.hasNext())
        {
            ERFileObject fo = (ERFileObject)it.next();
            TreeNode node
	        	= (TreeNode)fo.getAdapter(TreeNode.class);
	        TreePath tp = m_RepositoryTreeModel.getTreePath(node);
	        if (tp != null)
	        {
	            m_Tree.addSelectionPath(tp);   
	        }
        }
    }
    
    /**
     * Selects the file system's node without scrolling; the argument must be an ERFileSystem.
     */
    public void select(FileSystem fs)
    {
        TreeNode node
        	= (TreeNode)((ERFileSystem)fs).getAdapter(TreeNode.class);
        TreePath tp = m_RepositoryTreeModel.getTreePath(node);
        if (tp != null)
        {
            m_Tree.setSelectionPath(tp);   
        }
    }
    
    public void expand(FileSystem fs)
    {
        TreeNode node
        	= (TreeNode)((ERFileSystem)fs).getAdapter(TreeNode.class);
        TreePath tp = m_RepositoryTreeModel.getTreePath(node);
        if (tp != null)
        {
            m_Tree.expandPath(tp);   
        }
    }
    
    public JComponent getComponent()
    {
    	return m_Panel;
    }
    
    protected abstract IRepositoryPopupActions getPopupActions();

    public void saveAnyChanges()
    {
    	saveFileSystems();
    }

    /**
     * Nodes without a parent are treated as roots and get the root actions; otherwise folders and
     * data files get their own menus from the subclass's action provider.
     */
    public JPopupMenu getPopupMenu(FileObject fo)
    {
    	if (fo.getParent() != null)
    	{
    		if (fo.isFolder())
    		{
    			return getPopupActions().getFolderPopupActions(this, fo);
    		}
    		else
    		{
    			return getPopupActions().getDataPopupActions(this, fo);
    		}
    	}
    	else
    	{
    		return getPopupActions().getRootPopupActions(this, fo);
    	}
    }    
    
    protected abstract void buildToolBar();
    protected abstract void addTreeListener(JTree tree);
    protected abstract void loadFileSystems();
    protected abstract void saveFileSystems();
    
    protected RepositoryPresentation createPresentation()
    {
    	return new RepositoryPresentation(this);
    }
    
    /**
     * Only the toolbar's direct child components are toggled.
     */
    public void setToolbarEnabled(boolean b)
    {
    	Component[] cs = m_ToolBar.getComponents();
    	for (int i = 0; i < cs.length; i++)
    	{
    		cs[i].setEnabled(b);
    	}
    }
    
    protected JScrollPane scroll(JComponent component)
    {
    	JScrollPane sp = new JScrollPane(component);
    	sp.setBorder(null);
    	return sp;
    }
    
    /**
     * Called after building the tree and after every working-set change.
     */
    protected void expandAllFileSystems()
    {
    	TreeUtil.expandTree(m_Tree);
    }
    
    private void registerScriptResolver()
    {
    	JavaScriptEngine.setResolver(new ScriptResolver());
    }
    
    /**
     * Resolves script names as repository paths; a missing file or a failed stream gives null. The
     * reader uses the platform default charset, because no charset is passed to InputStreamReader.
     */
    private class ScriptResolver implements IScriptResolver
    {
    	public Reader getReader(String name)
    	{
    		FileObject fo = m_Repository.getFileJ(name);
    		if (fo != null)
    		{
    			try
    			{
    				return new InputStreamReader(fo.getInputStream());
    			}
    			catch (IOException e)
    			{
    			}
    		}
    		
    		return null;
    	}
    }

    /**
     * Repaints on content and attribute changes so renderers can show new state; other file events
     * keep the adapter's default handling.
     */
    private class FCL extends FileChangeAdapter
    {
        public void fileChanged(FileEvent fe)
        {
        	repaintTree();
        }
        
        public void fileAttributeChanged(FileAttributeEvent fe)
        {
    		repaintTree();
    	}
        
        private void repaintTree()
        {
    		m_Tree.repaint();
        }
    }
    
    /**
     * MIME type to FileType map filled by addFileType; read by getFileType(String).
     */
    private Map<String, FileType> m_MimeTypes = new HashMap<String, FileType>();
    
    /**
     * Sets a flag through a static method of HideBackupFilter, so the choice isn't stored in this
     * explorer.
     */
    public void setHideFileObject(boolean hide) {
    	HideBackupFilter.setHide(hide);
    }
    
    protected JPanel m_Panel;
    protected JLabel m_Title;
    protected JToolBar m_ToolBar;
    protected IApplication m_Application;
    protected ERRepository m_Repository;
    protected JTree m_Tree;
    protected DragSource m_DragSource;
    /**
     * Lower-cased extension to FileType; also the source of the drag flavors built in
     * DTL.initFileTypes.
     */
    protected Map<String, FileType> m_FileTypes
    	= new HashMap<String, FileType>();
    protected boolean m_AllowDragAndDrop = true;
    protected WorkingSet m_WorkingSet;
    protected RepositoryPresentation m_RepositoryPresentation;
    
    /**
     * Drag gesture, drag source and drop target listeners; created with the explorer and reused
     * for every tree that buildUI creates.
     */
    DGL m_DGL = new DGL();
    DSL m_DSL = new DSL();
    DTL m_DTL = new DTL();
    private RepositoryTreeModel m_RepositoryTreeModel;
    private FCL m_FCL;
    
    /**
     * Uses getSelectionPath, the first selected path, so a drag carries a single file even when
     * several nodes are selected.
     */
    private class DGL implements DragGestureListener
    {
        public void dragGestureRecognized(DragGestureEvent ev)
        {
            TreePath tp = m_Tree.getSelectionPath();
            if (tp != null)
            {
                TreeNode node = (TreeNode)tp.getLastPathComponent();
                FileObject fo = (FileObject)node.getAdapter(IAdaptable.class);
                Transferable t = new FOTransferable(fo);
                m_DragSource.startDrag(ev, null, t, m_DSL);
            }
        }
    }
    
    /**
     * Carries one repository file as its path string; the flavor it offers tells drop targets
     * whether it is a folder, a typed file or a plain file.
     */
    private class FOTransferable implements Transferable
    {
        private FileObject m_FileObject = null;
        
        public FOTransferable (FileObject fo)
        {
            m_FileObject = fo;
        }
        
        /**
         * Exactly one flavor is returned: folder first, then the registered type's flavor, then
         * FILE_FLAVOR as the fallback.
         */
        public DataFlavor[] getTransferDataFlavors()
        {
            if (m_FileObject.isFolder())
            {
                return new DataFlavor[] {FOLDER_FLAVOR};
            }
            
            FileType type = getFileType(m_FileObject);
            if (type != null)
            {
                return new DataFlavor[] {type.getFlavor()};
            }

            return new DataFlavor[] {FILE_FLAVOR};
        }
        
        public boolean isDataFlavorSupported(DataFlavor flavor)
        {
            DataFlavor[] flavors = getTransferDataFlavors();
            for (int i = 0; i < flavors.length; i++)
            {
                if (flavor.equals(flavors[i]))
                {                    
                    return true;
                }
            }
            
            return false;
        }
        
        /**
         * The flavor is not checked; every accepted flavor yields the same path string, which
         * doDrop resolves again through the repository.
         */
        public Object getTransferData(DataFlavor flavor)
                throws UnsupportedFlavorException, IOException
        {
            return m_FileObject.getPath();
        }
    }
    
    private static class DSL implements DragSourceListener 
    {
        // DragSourceListener interface method implementations
        public void dragEnter(DragSourceDragEvent dsde)
        {
        	updateCursor(dsde);        	
        }
        
        public void dragOver(DragSourceDragEvent dsde)
        {
        	updateCursor(dsde);        	
        }
        
        public void dropActionChanged(DragSourceDragEvent dsde)
        {
        	updateCursor(dsde);
        }
        
        public void dragDropEnd(DragSourceDropEvent dsde)
        {
            if (dsde.getDropSuccess())
            {
                dsde.getDropAction();
            }
        }
        
        public void dragExit(DragSourceEvent dsde)
        {
            DragSourceContext context = dsde.getDragSourceContext();
            context.setCursor(DragSource.DefaultCopyNoDrop);
        }
        
        /**
         * The copy bit is tested first, so ACTION_COPY_OR_MOVE shows the copy cursor; an action
         * with neither bit shows the no-drop cursor.
         */
        protected void updateCursor(DragSourceDragEvent dsde)
        {
            DragSourceContext context = dsde.getDragSourceContext();
            int dropAction = dsde.getDropAction();
            if ((dropAction & DnDConstants.ACTION_COPY) != 0)
            {
            	context.setCursor(DragSource.DefaultCopyDrop);
            }
            else if ((dropAction & DnDConstants.ACTION_MOVE) != 0)
            {
            	context.setCursor(DragSource.DefaultMoveDrop);
            }
            else
            {
            	context.setCursor(DragSource.DefaultCopyNoDrop);
            }
        }
    }
    
    /**
     * Drop target for the tree; a drop on a data file targets its parent folder. m_FileTypeFlavors
     * caches the registered type flavors for the duration of a drag.
     */
    private class DTL implements DropTargetListener
    {
        private DataFlavor[] m_FileTypeFlavors;
        
        // DropTargetListener interface method implementations
        public void dragEnter(DropTargetDragEvent dtde)
        {
        	// The drag is accepted only over a tree row, with a supported flavor, when drag and
        	// drop is allowed and the target folder is writable.
        	Point pt = dtde.getLocation();
        	int row = m_Tree.getRowForLocation(pt.x, pt.y);
            if (allowDragAndDrop() && row >= 0 && isDataFlavorSupported(dtde))
            {
            	TreePath tpath = m_Tree.getPathForRow(row);
                TreeNode tn = (TreeNode)tpath.getLastPathComponent();
                FileObject fo = (FileObject)tn.getAdapter(IAdaptable.class);

                if (fo.isData())
                {
                	fo = fo.getParent();
                }

                if (fo.canWrite())
                {
                    dtde.acceptDrag(dtde.getDropAction());
                }
                else
                {
                    dtde.rejectDrag();
                }
            }
            else
            {
                dtde.rejectDrag();
            }            
        }
        
        public void dragOver(DropTargetDragEvent dtde)
        {
            Point pt = dtde.getLocation();
            int row = m_Tree.getRowForLocation(pt.x, pt.y);
            if (allowDragAndDrop() && row >= 0 && isDataFlavorSupported(dtde))
            {
                TreePath tpath = m_Tree.getPathForRow(row);
                TreeNode tn = (TreeNode)tpath.getLastPathComponent();
                FileObject fo = (FileObject)tn.getAdapter(IAdaptable.class);

                if (fo.isData())
                {
                    fo = fo.getParent();
                }

                if (fo != null && fo.canWrite())
                {
                    dtde.acceptDrag(dtde.getDropAction());
                }
                else
                {
                    dtde.rejectDrag();
                }
            }
            else
            {
                dtde.rejectDrag();
            }
        }
        
        /**
         * Accepts the new action without rechecking the target; the next dragOver repeats the full
         * check.
         */
        public void dropActionChanged(DropTargetDragEvent dtde)
        {
            dtde.acceptDrag(dtde.getDropAction());
        }
        
        /**
         * The wait cursor is restored in finally, so it is reset even if doDrop throws.
         */
        public void drop(DropTargetDropEvent dtde)
        {
        	ElixirFrame f = Elixir.get(ElixirFrame.class);
        	try
        	{
            	f.setWaitCursor();
        		doDrop(dtde);
        	}
        	finally
        	{
        		f.setArrowCursor();
        	}
        }
        
        private void doDrop(DropTargetDropEvent dtde)
        {
            // Drop outcomes: the external branch copies or moves platform files; the repository
            // branch copies, or moves when allowed; every case that falls through ends in the
            // reject at the bottom.
            Point pt = dtde.getLocation();	            
            int row = m_Tree.getRowForLocation(pt.x, pt.y);

            if (!allowDragAndDrop() || row < 0)
            {
            	dtde.rejectDrop();
            	dtde.dropComplete(false);
                return;
            }
            
            Transferable t = dtde.getTransferable();            
            DataFlavor flavor = getDataFlavorSupported(t);
            // External files are checked last in getDataFlavorSupported, so a transferable that
            // also offers a repository flavor takes the repository branch.
            if (flavor == EXTERNAL_FILE_FLAVOR)
            {
                TreePath tpath = m_Tree.getPathForRow(row);
                TreeNode tn = (TreeNode)tpath.getLastPathComponent();
                if (tn != null)
                {
                    FileObject dir = (FileObject)tn.getAdapter(IAdaptable.class);
                    if (dir.isData())
                    {
                    	dir = dir.getParent();
                    }
                    
                    if (dir.canWrite())
                    {
		            	try
		            	{
		            	    // The drop is accepted before the file list is read; from here on it
		            	    // can only be completed, never rejected.
		            	    dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
		            	    List<File> fileList = getFileList(t);
		            	    Set<FileObject> addedFiles = new HashSet<FileObject>();
		            	    Iterator<File> iterator = fileList.iterator();
		            	    while (iterator.hasNext())
		            	    {
		            	        File file = iterator.next();
		            	        if (dtde.getDropAction() == DnDConstants.ACTION_COPY)
		            	        {
		            	            // copy and move return 0 when done, 1 when the user skipped an
		            	            // existing file, and 2 when the user cancelled, which stops
		            	            // the remaining files. A drop action other than copy or move
		            	            // processes no file but still completes as success.
		            	            int ret = copy(file, dir, addedFiles);
		            	            if (ret == 2)
		            	            {
		            	                break;
			            	        }
		            	        }
		            	        else if (dtde.getDropAction() == DnDConstants.ACTION_MOVE)
		            	        {
		            	            int ret = move(file, dir, addedFiles);
	            	                if (ret == 2)
	            	                {
	            	                    break;
		            	            }
		            	        }
		            	    }
		            	    
		            	    dtde.dropComplete(true);
		            	    // Every file written in this drop is selected, including files that
		            	    // overwrote existing ones.
		            	    RepositoryExplorer.this.select(addedFiles);
	            			return;
		            	}
		            	catch (Exception ex)
		            	{
		            		m_Log.info("drop failed: " + ex, ex);
		            		// Already accepted, so it can no longer be rejected below.
		            		dtde.dropComplete(false);
		            		return;
		            	}
                    }
                }
            }
            else if (flavor != null)
            {
            	try
            	{
            		// A repository drag carries the source path; it is resolved through the
            		// Repository registered with Elixir.
            		String path = (String)t.getTransferData(flavor);
	            	Repository r = Elixir.get(Repository.class);
	                FileObject fo = r.getFileJ(path);
	                m_Log.info("drop " + fo.getPath());
	
	                TreePath tpath = m_Tree.getPathForRow(row);
	                TreeNode tn = (TreeNode)tpath.getLastPathComponent();
	                if (tn != null)
	                {
	                	FileObject dir = (FileObject)tn.getAdapter(IAdaptable.class); 
	                    if (dir.isData())
	                    {
	                    	dir = dir.getParent();
	                    }
	
	                    if (dir.canWrite())
	                    {
	                    	// Moving needs a writable source parent; without one a move is turned
	                    	// into a copy, so a file from a read-only folder is duplicated rather
	                    	// than removed.
	                    	boolean canMove = fo.getParent() != null &&
	                    		fo.getParent().canWrite();
	                    	
	                    	int action = dtde.getDropAction();
		                    if (!canMove && action == DnDConstants.ACTION_MOVE)
		                    {
		                        action = DnDConstants.ACTION_COPY;
		                    }
	                    	
		                    if (action == DnDConstants.ACTION_COPY)
		                    {
		                        select(copy(fo, dir));
				            	dtde.acceptDrop(action);
				            	dtde.dropComplete(true);
								return;
		                    }
		                    else if (action == DnDConstants.ACTION_MOVE
		                    		&& dir != fo.getParent())
		                    {
		                    	// A set PanelView attribute is treated as an open file: the user
		                    	// gets an error and the drop is rejected, so the open file keeps
		                    	// its location.
		                    	if (fo.getAttribute("PanelView") == null)
		                    	{
		                    		select(move(fo, dir));
				                	dtde.acceptDrop(action);
					            	dtde.dropComplete(true);
									return;
			                    }
		                    	else
		                    	{
		                    		Elixir.userError(
		                    		Bundle.ARCH.getString("RepositoryExplorer.CANT_MOVE_OPEN_FILE"));
		                    	}
		                    }
	                    }
	                }
            	}
            	catch (Exception ex)
            	{
            		m_Log.info("drop failed: " + ex, ex);
            	}
            }
            
        	dtde.rejectDrop();
	    	dtde.dropComplete(false);
        }

        private List<File> getFileList(Transferable t)
            throws IOException, UnsupportedFlavorException
        {
            // The platform file-list flavor yields a java.util.List of File objects; the unchecked
            // cast relies on that.
            return (List<File>)t.getTransferData(EXTERNAL_FILE_FLAVOR);
        }

        public void dragExit(DropTargetEvent dte)
        {
            // Dropping the cache makes the next drag rebuild the flavor list, so file types added
            // in between are picked up.
            m_FileTypeFlavors = null;
        }

        /**
         * Tests registered type flavors first, then FILE_FLAVOR, then the external file list, and
         * returns the first one the transferable supports, or null; FOLDER_FLAVOR is not among
         * them.
         */
        private DataFlavor getDataFlavorSupported(Transferable t)
        {
            initFileTypes();
            for (int i = 0; i < m_FileTypeFlavors.length; i++)
            {
                if (t.isDataFlavorSupported(m_FileTypeFlavors[i]))
                {
                    return m_FileTypeFlavors[i];
                }
            }
            
            if (t.isDataFlavorSupported(FILE_FLAVOR))
            {
                return FILE_FLAVOR;
            }
            else if (t.isDataFlavorSupported(EXTERNAL_FILE_FLAVOR))
            {
                return EXTERNAL_FILE_FLAVOR;
            }
            
            return null;
        }
        
        /**
         * Same order and flavors as getDataFlavorSupported, but asked of the drag event, which
         * does not give access to the transferable's data.
         */
        private boolean isDataFlavorSupported(DropTargetDragEvent dtde)
        {
            initFileTypes();
            for (int i = 0; i < m_FileTypeFlavors.length; i++)
            {
                if (dtde.isDataFlavorSupported(m_FileTypeFlavors[i]))
                {
                    return true;
                }
            }
            
            if (dtde.isDataFlavorSupported(FILE_FLAVOR))
            {
                return true;
            }
            else if (dtde.isDataFlavorSupported(EXTERNAL_FILE_FLAVOR))
            {
                return true;
            }
            
            return false;
        }

        /**
         * Builds the flavor cache once per drag from the explorer registered with Elixir, in the
         * sorted order of its getFileTypes.
         */
        private void initFileTypes()
        {
            if (m_FileTypeFlavors == null)
            {
                RepositoryExplorer re
	        		= Elixir.get(RepositoryExplorer.class);
                
                List<DataFlavor> list = new ArrayList<DataFlavor>();
                for (FileType type : re.getFileTypes())
                {
                    list.add(type.getFlavor());
                }
                
                m_FileTypeFlavors = new DataFlavor[list.size()];
                list.toArray(m_FileTypeFlavors);
            }           
        }

		/**
		 * The target name comes from PasteUtil.getNewName for the destination folder; clearing
		 * PanelView also means the copy is not treated as open by doDrop.
		 */
		private FileObject copy(FileObject from, FileObject toDir)
			throws IOException
		{
			String name
				= PasteUtil.getNewName(toDir, from.getName());
			FileObject theCopy = from.copy(toDir, name);
			
			// theCopy will look uninitialized now.
			theCopy.setAttribute("PanelView", null);
			theCopy.setAttribute("DataSource", null);
			theCopy.setAttribute("RawReport", null);
			return theCopy;
		}
        
        /**
         * The source file is deleted only when the copy returned 0, so a skipped or cancelled file
         * stays where it was.
         */
        private int move(File from, FileObject toDir, Set<FileObject> addedFiles)
            throws IOException
        {
            int ret = copy(from, toDir, addedFiles);
            if (ret == 0)
            {
                from.delete();
            }
            return ret;
        }

        
        /**
         * Returns 0 after writing, 1 when the user answers No for an existing target, and 2 on
         * Cancel or closing the dialog; Yes has the same value as OK_OPTION, so it overwrites the
         * existing repository file in place.
         */
        private int copy(File from, FileObject toDir, Set<FileObject> addedFiles)
            throws IOException
        {
            FileObject dst = toDir.getChild(from.getName());
            if (dst != null)
            {
                int ret = JOptionPane.showConfirmDialog(m_Panel,
                    "Target " + from.getName() + " already exists. Overwrite?");
                // Closing the dialog is treated like cancel.
                if (ret == JOptionPane.OK_OPTION)
                {
                    // proceed
                }
                else if (ret == JOptionPane.NO_OPTION)
                {
                    return 1;
                }
                else if (ret == JOptionPane.CANCEL_OPTION
                        || ret == JOptionPane.CLOSED_OPTION)
                {
                    return 2;
                }   
            }
            else
            {
                // A new target is created only when no child with that name exists, so the dialog
                // appears only for existing names.
                dst = toDir.createData(from.getName());
            }
            
            // The lock is taken before any stream is opened and released in finally, before the
            // streams are closed, whether or not the copy succeeded.
            FileLock lock = dst.lock();
            InputStream is = null;
            OutputStream os = null;
            try
            {
                is = new FileInputStream(from);
                os = dst.getOutputStream(lock);
                FileUtil.copyStream(is, os);
            }
            finally
            {
            	lock.releaseLock();
            	if (is != null)
            	{
            		is.close();
            	}
            	
            	if (os != null)
            	{
            		os.close();
            	}
            }
            
            // Reached only after a successful write, so addedFiles holds only files that were
            // written.
            addedFiles.add(dst);
            return 0;
        }
        
        /**
         * The source stays locked while it is moved under the new name from PasteUtil, and the
         * lock is released even if the move fails.
         */
        private FileObject move(FileObject from, FileObject toDir)
            throws IOException
        {
            String name
				= PasteUtil.getNewName(toDir, from.getName());
            FileLock lock = from.lock();
            try
            {
            	return from.move(lock, toDir, name);
            }
            finally
            {
            	lock.releaseLock();
            }
        }        	
    }
    
    /**
     * Popup trigger detection differs by platform, so both press and release are checked.
     */
    private class TitleListener extends MouseAdapter 
    {
    	public TitleListener()
    	{
    	}
    	
    	public void mousePressed(MouseEvent e)
		{
    		if (e.isPopupTrigger())
			{
    			doPopup(e);
        	}
		}   

    	public void mouseReleased(MouseEvent e)
		{
    		if (e.isPopupTrigger())
			{
    			doPopup(e);
        	}
		}   

		/**
		 * Offers a select action only if the clipboard holds text starting with "repository:"; the
		 * 11-character prefix is dropped, so "repository:/a/b.txt" looks up "/a/b.txt", and an
		 * unknown path shows no menu.
		 */
		protected void doPopup(MouseEvent e)
    	{
    		String text = ClipboardUtil.getText();
    		if (text != null)
    		{
    			String url = text.trim();
        		if (url.startsWith("repository:"))
        		{
        			FileObject fo = m_Repository.getFileJ(url.substring(11));
        			if (fo != null)
        			{
        				JPopupMenu pm = new JPopupMenu();
        				pm.add(new SelectAction(fo));
        				pm.show(e.getComponent(), e.getX(), e.getY());
        			}        			
        		}    			
    		}
    	}
    }
    
    /**
     * Label is the resource's Name followed by ": " and the file's name; running it selects and
     * scrolls to that file in the tree.
     */
    private class SelectAction extends ArchAction
    {
    	private final FileObject m_FO;
    	
    	public SelectAction(FileObject fo)
    	{
    		super("Repository.SelectFromClipboard");
    		m_FO = fo;
    		String name = (String)getValue("Name");
    		putValue("Name", name + ": " + m_FO.getName());
    	}
    	
    	public void actionPerformed(ActionEvent e)
    	{
    		RepositoryExplorer.this.select(m_FO);
    	}
    }
}
