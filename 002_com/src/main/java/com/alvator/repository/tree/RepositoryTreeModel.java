package com.alvator.repository.tree;

import com.alvator.repository.ERFileObject;
import com.alvator.repository.ERFileSystem;
import com.alvator.repository.ERRepository;
import com.alvator.repository.FileAttributeEvent;
import com.alvator.repository.FileChangeListener;
import com.alvator.repository.FileDeletedEvent;
import com.alvator.repository.FileEvent;
import com.alvator.repository.FileRenameEvent;
import com.alvator.repository.RepositoryEvent;
import com.alvator.repository.RepositoryListener;
import com.alvator.repository.TreeNode;
import com.alvator.repository.TreeNodeFilter;
import com.alvator.ui.IPresentation;
import com.alvator.ui.SwingEventThreadProxy;
import com.alvator.ui.tree.TreeModelEx;
import com.alvator.util.collections.WeakList;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * Tree model of a <code>Repository</code>.  
 * It listens to repository and file changes and fires the matching
 * tree model events. <p>
 * 
 */
public class RepositoryTreeModel implements TreeModelEx, RepositoryListener, ITreeModel {

	// ************************************************************************
	// Constructors 
	// ************************************************************************
	
	/** 
	 * Constructs a <code>RepositoryTreeModel</code> with the 
	 * specified name and  <code>Repository</code>. 
	 * 
	 * @param	name 		The name of the <code>RepositoryTreeModel</code>. 
	 * @param	r 			The attached <code>Repository</code>. 
	 * @param	presentation The presentation object.
	 */
	public RepositoryTreeModel(String name, Repository r, IPresentation presentation) {
		// Construction, and nearly every call below, must run on the Swing event thread, or an
		// AssertionError is thrown.
		assertSwingThread();
		m_Name = name;
		m_Repository = (ERRepository) r;
		// Registers itself with the repository; dispose must be called to remove these listeners,
		// or the repository keeps this model alive.
		m_Repository.addRepositoryListener(this);
		m_Repository.addFileChangeListener(m_FCL);
		m_Presentation = presentation;
	}
	
	// ************************************************************************
	// Overridden Methods
	// ************************************************************************
	
	/** Set the filter to use for constructing the tree. */
	public void setFilter(TreeNodeFilter filter) {
		m_Filter = filter;
	}
	
	/** Get the filter used for constructing the tree. */
	public TreeNodeFilter getFilter() {
		return m_Filter;
	}
	
	// ************************************************************************
	// Presentation methods
	// ************************************************************************
	
	/**
	 * Returns the icon for a <code>TreeNode</code>. 
	 * 
	 * @param	o 	The <code>TreeNode</code> being queried. 
	 * 
	 * @return	The appropriate formatting presentation <code>Icon</code>. 
	 */
	public Icon getIcon(Object o) {
		assertSwingThread();
		return m_Presentation.getIcon(o);

	}
	
	/**
	 * Returns the label for a <code>TreeNode</code>. 
	 * 
	 * @param	o	The <code>TreeNode</code> being queried. 
	 * 
	 * @return	The label of the <code>TreeNode</code>. 
	 */
	public String getLabel(Object o) {
		assertSwingThread();
		return m_Presentation.getLabel(o);
	}
	

	/**
	 * Sets the label of the <code>TreeNode</code>. 
	 * Returns silently with no-op.  <p>
	 * 
	 * The caller is responsible for setting the actual name. 
	 * 
	 * @param	o	The <code>TreeNode</code> to modify. 
	 * @param	s	The new string. 
	 */
	public void setLabel(Object o, String s) {
		// no op
	}
	
	// ************************************************************************
	// Repository events
	// ************************************************************************
	
	@Override
	public void fileSystemAdded(final RepositoryEvent ev) {
		assertSwingThread();
			final TreeNode node = (TreeNode) ((ERFileSystem) ev.getFileSystem()).getAdapter(TreeNode.class);
			TreeNode root = (TreeNode) getRoot();
			if (accept(node)) {
				// The event index counts every child of the root. It is turned into the position
				// among accepted children, the index the JTree sees.
				int idx = normalizeIndex(root, ev.getIndex());
				fireInsertedEvent(getTreePath(root), new int[] { idx },
						new Object[] { node });
			}
		
	}
	
	/**
	 * As in fileSystemAdded, a removal is reported only for a file system the filter
	 * accepts.
	 */
	@Override
	public void fileSystemRemoved(final RepositoryEvent ev) {
		assertSwingThread();
		TreeNode node = (TreeNode) ((ERFileSystem) ev.getFileSystem()).getAdapter(TreeNode.class);
		TreeNode root = (TreeNode) getRoot();
		int idx = normalizeIndex(root, ev.getIndex());
		if (accept(node)) {
			fireRemovedEvent(getTreePath(root), new int[] { idx }, new Object[] { node });
		}
	}

	public JPopupMenu getPopupMenu(Object o) {
		return null;
		
	}
	
	public void doDoubleClick(Object o) {
	}
	
	// ************************************************************************
	// Event-related methods
	// ************************************************************************
	
	/**
	 * Returns the root of the <code>Repository</code>. 
	 * 
	 * @return	The root <code>TreeNode</code>. 
	 */
	public Object getRoot() {
		assertSwingThread();
		return m_Repository.getAdapter(TreeNode.class);
	}
	
	/** 
	 * Gets the <code>TreePath</code> for the specified <code>TreeNode</code>.
	 * A <code>TreePath</code> is a path from the root of the repository to the
	 * specific <code>TreeNode</code> being queried. 
	 * 
	 * @param	node	The <code>TreeNode</code> to find. 
	 * 
	 * @return	The path of the <code>TreeNode</code>. 
	 */
	public TreePath getTreePath(TreeNode node) {
		assertSwingThread();
		List<TreeNode> path = new ArrayList<TreeNode>();
		TreeNode c = node;
		while (c != null) {
			path.add(0, c);
			c = c.getParent();
		}
		Object[] array = new Object[path.size()];
		path.toArray(array);
		
		return new TreePath(array);
	}
	
	/**
	 * Returns the number of children for a <code>TreeNode</code>.
	 * 
	 * @param	parent	The <code>TreeNode</code> to find.  
	 * 
	 * @return	The number of children of the <code>TreeNode</code>. 
	 */
	public int getChildCount(Object parent) {
		assertSwingThread();
		return getChildren((TreeNode) parent).size();
	}
	
	/**
	 * Determines if a <code>TreeNode</code> is a leaf.  
	 * 
	 * @param	node	The <code>TreeNode</code> to considered. 
	 * 
	 * @return	<code>true</code> 	If the <code>TreeNode</code> is a leaf. <p>
	 *			<code>false</code>	Otherwise. 
	 * 
	 */
	public boolean isLeaf(Object node) {
		assertSwingThread();
		return ((TreeNode) node).isLeaf();
	}
	
	/**
	 * Returns the child <code>TreeNode</code>. 
	 * 
	 * @param	parent		The parent <code>TreeNode</code>. 
	 * @param	index		The index of the child node of this parent. 
	 * 
	 * @return	The <code>TreeNode</code>. 
	 */
	public Object getChild(Object parent, int index) {
		assertSwingThread();
		return getChildren((TreeNode) parent).get(index);
	}
	
	/**
	 * Returns the index of a particular child. 
	 * 
	 * @param	parent	The parent of the <code>TreeNode</code>. 
	 * @param	child	The <code>TreeNode</code> being considered.  
	 *  
	 * @return	The index. 
	 */
	public int getIndexOfChild(Object parent, Object child) {
		assertSwingThread();
		return getChildren((TreeNode) parent).indexOf(child);
	}
	
	/** 
	 * TBD: Not yet implemented. 
	 */
	public void valueForPathChanged(javax.swing.tree.TreePath path, Object newValue) {
		// no-op, JTree model
	}
	
	/**
	 * Adds the <code>TreeModelListener</code>. 
	 * 
	 * @param	l The new <code>TreeModelListener</code> to add. 
	 */
	public void addTreeModelListener(TreeModelListener l) {
		// Held in a WeakList, so a listener with no other strong reference may vanish; the fire
		// methods skip such null entries.
		m_Listeners.add(l);
	}
	
	/**
	 * Removes the <code>TreeModelListener</code>. 
	 * 
	 * @param	l The <code>TreeModelListener</code> to remove. 		 
	 */
	public void removeTreeModelListener(TreeModelListener l) {
		m_Listeners.remove(l);
	}
	
	/** 
	 * Gets the accepted children of the specified <code>TreeNode</code>. 
	 * 
	 * @param	parent	The parent node. 
	 * 
	 * @return	The list of children. 
	 */
	protected List<TreeNode> getChildren(TreeNode parent) {
		assertSwingThread();
		List<TreeNode> ret = new ArrayList<TreeNode>();
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			TreeNode child = parent.getChild(i);
			if (accept(child)) {
				ret.add(child);
			}
		}
		return ret;
	}
	
	/** 
	 * Override this method to prevent <code>TreeNode</code> from being shown
	 * in the <code>JTree</code>, if applicable.
	 * 
	 * @param	node	The node 
	 * 
	 * @return	<code>true</code> 	If the node will be displayed. <p>
	 *			<code>false</code>	Otherwise.  
	 */
	protected boolean accept(TreeNode node) {
		return m_Filter.accept(node);
	}
	
	/**
	 * Fires an insertion event. 
	 * 
	 * @param	tp		The <code>TreePath</code>. 
	 * @param	cidx	The child indices. 
	 * @param	children The children to insert.
	 */
	public void fireInsertedEvent(TreePath tp, int[] cidx, Object[] children) {
		assertSwingThread();
		TreeModelEvent ev = new TreeModelEvent(this, tp, cidx, children);
		fireInsertedEvent(ev);
	}
	
	/** 
	 * Fires a removal event. 
	 * 
	 * @param	tp		The <code>TreePath</code>. 
	 * @param	cidx	The child indices. 
	 * @param	children The children to remove.
	 */
	public void fireRemovedEvent(TreePath tp, int[] cidx, Object[] children) {
		assertSwingThread();
		TreeModelEvent ev = new TreeModelEvent(this, tp, cidx, children);
		fireRemovedEvent(ev);
	}
	
	/**
	 * Fires a change event. 
	 * 
	 * @param	tp		The <code>TreePath</code>. 
	 * @param	cidx	The child indices. 
	 * @param	children The children to change.  
	 */
	public void fireChangedEvent(TreePath tp, int[] cidx, Object[] children) {
		assertSwingThread();
		TreeModelEvent ev = new TreeModelEvent(this, tp, cidx, children);
		fireChangedEvent(ev);
	}

	/**
	 * Fires an inserted event from a specific <code>TreePath</code>. 
	 * 
	 * @param	tp	The <code>TreePath</code>. 
	 */
	public void fireInsertedEvent(TreePath tp) {
		assertSwingThread();
		final TreeModelEvent ev = new TreeModelEvent(this, tp);
		fireInsertedEvent(ev);
	}
	
	/**
	 * Fires a removed event from a specific <code>TreePath</code>. 
	 * 
	 * @param	tp	The <code>TreePath</code>. 
	 */
	public void fireRemovedEvent(TreePath tp) {
		assertSwingThread();
		final TreeModelEvent ev = new TreeModelEvent(this, tp);
		fireRemovedEvent(ev);
	}
	
	/**
	 * Fires a change event from a specific <code>TreePath</code>. 
	 * 
	 * @param	tp	The <code>TreePath</code>. 
	 */
	public void fireChangedEvent(TreePath tp) {
		assertSwingThread();
		final TreeModelEvent ev = new TreeModelEvent(this, tp);
		fireChangedEvent(ev);
	}
	
	/**
	 * Fires a structure change event from a specific <code>TreePath</code>. 
	 * 
	 * @param	tp	The <code>TreePath</code>. 
	 */
	public void fireStructureChangedEvent(TreePath tp) {
		assertSwingThread();
		final TreeModelEvent ev = new TreeModelEvent(this, tp);
		fireStructureChangedEvent(ev);
	}
	
	/**
	 * Disposes the <code>TreeModel</code>
	 */
	public void dispose() {
		assertSwingThread();
		m_Repository.removeRepositoryListener(this);
		m_Repository.removeFileChangeListener(m_FCL);
	}
	
	public String toString() {
		return "RepositoryTreeModel: " + m_Name;
	}

	/** 
	 * Fires an inserted event from a specific <code>TreeModelEvent</code>. 
	 * 
	 * @param	event	The <code>TreeModelEvent</code>. 
	 */
	private void fireInsertedEvent(final TreeModelEvent event) {
		assertSwingThread();
		boolean needsTrimming = false;
		Iterator<TreeModelListener> it = m_Listeners.iterator();
		while (it.hasNext()) {
			try {
				TreeModelListener tml = it.next();
				// A null entry means the weakly held listener was collected. It is skipped, and
				// the list is compacted after the loop rather than during iteration.
				if (null != tml) {
					tml.treeNodesInserted(event);
				} else {
					needsTrimming = true;
				}
			} catch (Exception ex) {
				m_Log.error("Error in fireInsertedEvent: " + ex);
			}
		}
		if (needsTrimming) {
			m_Listeners.trimToSize();
		}
	}
	
	/** 
	 * Fires a removal event from a specific <code>TreeModelEvent</code>. 
	 * 
	 * @param	event	The <code>TreeModelEvent</code>. 
	 */
	private void fireRemovedEvent(final TreeModelEvent event) {
		assertSwingThread();
		boolean needsTrimming = false;
		Iterator<TreeModelListener> it = m_Listeners.iterator();
		while (it.hasNext()) {
			try {
				TreeModelListener tml = it.next();
				if (null != tml) {
					tml.treeNodesRemoved(event);
				} else {
					needsTrimming = true;
				}
			} catch (Exception ex) {
				m_Log.error("Error in fireRemovedEvent: " + ex);
				m_Log.debug("More details: " + ex, ex);				
			}
		}
		if (needsTrimming) {
			m_Listeners.trimToSize();
		}
	}
	
	/** 
	 * Fires a change event from a specific <code>TreeModelEvent</code>. 
	 * 
	 * @param	event	The <code>TreeModelEvent</code>. 
	 */
	private void fireChangedEvent(final TreeModelEvent event) {
		assertSwingThread();
		boolean needsTrimming = false;
		Iterator<TreeModelListener> it = m_Listeners.iterator();
		while (it.hasNext()) {
			try {
				TreeModelListener tml = it.next();
				if (null != tml) {
					tml.treeNodesChanged(event);
				} else {
					needsTrimming = true;
				}
			} catch (Exception ex) {
				m_Log.error("Error in fireChangedEvent: " + ex, ex);
			}
		}
		if (needsTrimming) {
			m_Listeners.trimToSize();
		}
	}
	
	/** 
	 * Fires a structure change event from a specific <code>TreeModelEvent</code>. 
	 * 
	 * @param	event	The <code>TreeModelEvent</code>. 
	 */
	private void fireStructureChangedEvent(final TreeModelEvent event) {
		assertSwingThread();
		boolean needsTrimming = false;
		Iterator<TreeModelListener> it = m_Listeners.iterator();
		while (it.hasNext()) {
			try {
				TreeModelListener tml = it.next();
				if (null != tml) {
					tml.treeStructureChanged(event);
				} else {
					needsTrimming = true;
				}
			} catch (Exception ex) {
				m_Log.error("Error in fireStructureChangedEvent: " + ex);
				ex.printStackTrace();
			}
		}
		if (needsTrimming) {
			m_Listeners.trimToSize();
		}
	}
	
	/**
	 * Maps a raw child index to the index among the accepted children.
	 */
	public int normalizeIndex(TreeNode parent, int idx) {
		int pos = 0;
		for (int i = 0; i < idx; i++) {
			if (accept(parent.getChild(i))) {
				pos++;
			} 
		}
		return pos;
		
	}
	
	private void assertSwingThread() {
		// Thrown as an AssertionError, so it fires even with Java assertions disabled.
		if (!SwingUtilities.isEventDispatchThread()) {
			throw new AssertionError("Not Swing Thread");
		}
	}
	
	private final WeakList<TreeModelListener> m_Listeners = new WeakList<TreeModelListener>();
	
	/**
	 * The listener is wrapped in SwingEventThreadProxy, so file events reach FCL on the event
	 * thread and its thread asserts hold.
	 */
	private final FileChangeListener m_FCL = SwingEventThreadProxy.newInstance(FileChangeListener.class, new FCL());
	
	private final String m_Name;
	private final ERRepository m_Repository;
	private final IPresentation m_Presentation;
	
	private TreeNodeFilter m_Filter = new HideBackupFilter();
	
	private static final Logger m_Log = Logger.getLogger(RepositoryTreeModel.class);
	
	// ************************************************************************
	// Inner class - FCL
	// ************************************************************************
	
	private class FCL implements FileChangeListener {
		
		public void fileFolderCreated(FileEvent fe) {
			assertSwingThread();
			inserted(fe.getFile());
		}
		
		public void fileDataCreated(FileEvent fe) {
			assertSwingThread();
			inserted(fe.getFile());
		}
		
		public void fileChanged(FileEvent fe) {
			assertSwingThread();
			TreeNode node = (TreeNode) ((ERFileObject) fe.getFile()).getAdapter(TreeNode.class);
			TreePath tp = getTreePath(node);
			// A content change fires a structure change at the node itself, so the JTree reloads
			// that node's subtree.
			fireStructureChangedEvent(tp);
		}
		
		public void fileDeleted(FileDeletedEvent fe) {
			assertSwingThread();
			TreeNode node = (TreeNode) ((ERFileObject) fe.getFile()).getAdapter(TreeNode.class);
			TreeNode parent = (TreeNode) ((ERFileObject) fe.getParent()).getAdapter(TreeNode.class);
			TreePath tp = getTreePath(parent);
			int idx = fe.getChildIndex();
			// The parent's child list is read again here, after the delete, so the raw index is
			// mapped over the children that remain.
			idx = normalizeIndex(parent, idx);
			if (accept(node)) {
				fireRemovedEvent(tp, new int[] { idx }, new Object[] { node });
			}
		}
		
		public void fileRenamed(FileRenameEvent fe) {
			assertSwingThread();
			// A rename may move the node's filtered position or change its visibility, so the
			// whole parent is reloaded rather than one index.
			structureChanged(fe.getFile().getParent());
		}
		
		public void fileAttributeChanged(FileAttributeEvent fe) {
			assertSwingThread();
			// Only the PanelView attribute triggers a redraw; other attribute changes are ignored.
			if ("PanelView".equals(fe.getName())) {
				changed(fe.getFile());
			}
		}
		
		private void inserted(FileObject fo) {
	
			final TreeNode node = (TreeNode) ((ERFileObject) fo).getAdapter(TreeNode.class);
			// the parent is taken from the tree node
			TreeNode parent = node.getParent();
			TreePath tp = getTreePath(parent);
			// A negative index means the filter rejects the new node, so no event is fired.
			int idx = getIndexOfChild(parent, node);
			if (idx >= 0) {
				fireInsertedEvent(tp, new int[] { idx }, new Object[] { node });
			}
			
		}
		
		private void changed(FileObject fo) {
			
			TreeNode node = (TreeNode) ((ERFileObject) fo).getAdapter(TreeNode.class);
			// the parent is taken from the tree node
			TreeNode parent = node.getParent();
			TreePath tp = getTreePath(parent);
			// Skipped when the node is filtered out, because the JTree has no row for it.
			int idx = getIndexOfChild(parent, node);
			if (idx >= 0) {
				fireChangedEvent(tp, new int[] { idx }, new Object[] { node });
			}
			
		}
		
		private void structureChanged(FileObject fo) {
			
			TreeNode node = (TreeNode) ((ERFileObject) fo).getAdapter(TreeNode.class);
			TreePath tp = getTreePath(node);
			fireStructureChangedEvent(tp);
			
		}
		
	}
	
}
