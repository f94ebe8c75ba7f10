package com.alvator.repository.tree;

import com.alvator.repository.ERFileSystem;
import com.alvator.repository.TreeNode;
import com.alvator.repository.TreeNodeFilter;
import com.alvator.ui.IPresentation;
import com.alvator.ui.tree.TreeModelEx;
import com.alvator.util.collections.WeakList;
import com.alvator.v2.repository.FileSystem;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Tree model over a single file system. Unlike RepositoryTreeModel it registers no file listeners
 * and never fires events, so an open tree does not follow later changes.
 */
public class FileSystemTreeModel implements TreeModelEx, ITreeModel {
	
	/** Creates a new instance of FileSystemTreeModel */
	public FileSystemTreeModel(FileSystem fs,IPresentation presentation) {
		m_FileSystem = fs;
		m_Presentation = presentation;
	}
	
	private FileSystem m_FileSystem;
	private IPresentation m_Presentation;
	
	/** Set the filter to use for constructing the tree. */
	public void setFilter(TreeNodeFilter filter) {
		m_Filter = filter;
	}
	
	/** Get the filter used for constructing the tree. */
	public TreeNodeFilter getFilter() {
		return m_Filter;
	}
	
	public Icon getIcon(Object o) {
		return m_Presentation.getIcon(o);
	}
	
	public String getLabel(Object o) {
		return m_Presentation.getLabel(o);
	}
	
	public void setLabel(Object o, String s) {
		// no-op, JTree model
	}
	
	public JPopupMenu getPopupMenu(Object o) {
		// TBD: not yet implemented
		return null;
	}
	
	public void doDoubleClick(Object o) {
		// TBD: not yet defined (?)
	}
	
	public Object getRoot() {
		// The cast means the file system passed in must be an ERFileSystem, or this throws
		// ClassCastException.
		return ((ERFileSystem)m_FileSystem).getAdapter(TreeNode.class);
	}
	
	public TreePath getTreePath(TreeNode tn) {
		List<Object> path = new ArrayList<Object>();
		TreeNode c = tn;
		// Walks up to the node with no parent and prepends each step, so the path runs root first;
		// for a node two levels down this gives [root, folder, node].
		while (c != null) {
			path.add(0, c);
			c = c.getParent();
		}
		Object[] array = new Object[path.size()];
		path.toArray(array);
		
		return new TreePath(array);
	}
	
	public int getChildCount(Object parent) {
		// Count, child and index are all taken over the filtered list, so a filter that hides a
		// node shifts the indices of its later siblings.
		return getChildren((TreeNode) parent).size();
	}
	
	public boolean isLeaf(Object node) {
		return ((TreeNode) node).isLeaf();
	}
	
	public Object getChild(Object parent, int index) {
		return getChildren((TreeNode) parent).get(index);
	}
	
	public int getIndexOfChild(Object parent, Object child) {
		return getChildren((TreeNode) parent).indexOf(child);
	}
	
	public void valueForPathChanged(javax.swing.tree.TreePath path, Object newValue) {
		// no-op, JTree model
	}
	
	public void addTreeModelListener(TreeModelListener l) {
		// Listeners are held in a WeakList, so the caller must keep its own reference or the
		// listener may be dropped.
		m_Listeners.add(l);
	}
	
	public void removeTreeModelListener(TreeModelListener l) {
		m_Listeners.remove(l);
	}
	
	public void dispose() {
	}
	
	/** 
	 * Gets the accepted children of the specified <code>TreeNode</code>. 
	 * 
	 * @param	parent	The parent node. 
	 * 
	 * @return	The list of children. 
	 */
	protected List<TreeNode> getChildren(TreeNode parent) {
		List<TreeNode> ret = new ArrayList<TreeNode>();
		// Re-reads and re-filters the children on every call; nothing is cached, so the cost grows
		// with the child count on each query.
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
		// A null filter set through setFilter makes this throw NullPointerException.
		return m_Filter.accept(node);
	}
	
	/** Listeners of the model.  */
	private WeakList<TreeModelListener> m_Listeners = new WeakList<TreeModelListener>();
	
	/** The filter to use when constructing the tree. */
	private TreeNodeFilter m_Filter = new HideBackupFilter();
	
	
	
}
