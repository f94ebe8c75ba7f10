package com.alvator.arch.repository;

import com.alvator.arch.IAdaptable;
import com.alvator.repository.ERFileObject;
import com.alvator.repository.TreeNode;
import com.alvator.repository.TreeNodeFilter;
import com.alvator.repository.tree.FileSystemTreeModel;
import com.alvator.repository.tree.HideBackupFilter;
import com.alvator.repository.tree.ITreeModel;
import com.alvator.repository.tree.RepositoryTreeModel;
import com.alvator.ui.tree.TreeUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A <code>RepositoryTree</code> is a <code>JTree</code> subclass that provides
 * a view onto a <code>Repository</code> object.  The
 * <code>RepositoryTree</code> class encapsulates the creation of the relevant
 * <code>ITreeModel</code>, <code>TreeCellRenderer</code>, and the application
 * of any <code>TreeNodeFilter</code>s.
 *
 * @see com.alvator.v2.repository.Repository
 * @see com.alvator.repository.TreeNodeFilter
 * @see javax.swing.tree.TreeCellRenderer
 */

public class RepositoryTree extends JTree {

  private static final long serialVersionUID = 1L;

  /**
   * Create a <code>RepositoryTree</code>.
   *
   * @param name the name for the display of the top-level populated
   *             <code>Repository</code> node
   * @param r the <code>Repository</code>
   */

  public RepositoryTree(String name, Repository r) {
    // The cast picks the TreeNodeFilter overload; a bare null would be ambiguous with the FileType
    // constructor. No filter is applied, so backup files stay visible here, unlike the FileType
    // overloads given null.
    this(name, r, (TreeNodeFilter)null);
  }

  /**
   * Create a <code>RepositoryTree</code>.
   *
   * @param name the name for the display of the top-level populated
   *             <code>Repository</code> node
   * @param r the <code>Repository</code>
   * @param type the <code>FileType</code> that this tree will display
   */

  public RepositoryTree(String name, Repository r, FileType type) {
    m_Name = name;
    // A null type leaves the model unfiltered, whereas updateRepository(Repository, FileType)
    // given null hides backups; the two paths differ on null.
    updateRepository(r, type != null ? new TypeFilter(type) : (TreeNodeFilter)null);
  }

  /**
   * Create a <code>RepositoryTree</code>.
   *
   * @param name the name for the display of the top-level populated
   *             <code>Repository</code> node
   * @param r the <code>Repository</code>
   * @param filter the <code>TreeNodeFilter</code>
   */

  public RepositoryTree(String name, Repository r, TreeNodeFilter filter) {
    m_Name = name;
    updateRepository(r, filter);
  }

  /**
   * Create a <code>RepositoryTree</code>.
   *
   * @param name the name for the display of the top-level populated
   *             <code>FileSystem</code> node
   * @param fs the <code>FileSystem</code>
   */

  public RepositoryTree(String name, FileSystem fs) {
    this(name, fs, (TreeNodeFilter)null);
  }

  /**
   * Create a <code>RepositoryTree</code>.
   *
   * @param name the name for the display of the top-level populated
   *             <code>FileSystem</code> node
   * @param fs the <code>FileSystem</code>
   * @param type the <code>FileType</code> that this tree will display
   */

  public RepositoryTree(String name, FileSystem fs, FileType type) {
    m_Name = name;
    // A null type falls back to hiding backups rather than showing everything.
    updateFileSystem(fs, type != null ? new TypeFilter(type) : new HideBackupFilter());
  }

  /**
   * Create a <code>RepositoryTree</code>.
   *
   * @param name the name for the display of the top-level populated
   *             <code>FileSystem</code> node
   * @param fs the <code>FileSystem</code>
   * @param filter the <code>TreeNodeFilter</code>
   */

  public RepositoryTree(String name, FileSystem fs, TreeNodeFilter filter) {
    m_Name = name;
    updateFileSystem(fs, filter);
  }

  public void clearSelection() {
    getSelectionModel().clearSelection();
  }

  /**
   * Update <code>RepositoryTree</code>.
   *
   * @param r the <code>Repository</code>
   * @param type the <code>FileType</code> that this updated tree will display
   */

  public void updateRepository(Repository r, FileType type) {
    updateRepository(r, type != null ? new TypeFilter(type) : new HideBackupFilter());
  }

  /**
   * Update <code>RepositoryTree</code>.
   *
   * @param r the <code>Repository</code>
   * @param filter the <code>TreeNodeFilter</code>
   */

  public void updateRepository(Repository r, TreeNodeFilter filter) {
    // The old model is disposed before replacement so it stops holding onto the previous source;
    // this step also runs on every later update, not only at construction.
    if (m_TreeModel != null)
      m_TreeModel.dispose();
    // m_Name is read here, so every constructor must assign it before calling an update method.
    m_TreeModel = new RepositoryTreeModel(m_Name, r, m_RepositoryPresentation);
    if (filter != null)
      m_TreeModel.setFilter(filter);
    // The model is set before the renderer and expansion so that expandTree walks the new nodes.
    setModel(m_TreeModel);
    setCellRenderer(new RepositoryCellRenderer(m_RepositoryPresentation));
    // The root is hidden, so the top-level children appear as the first visible rows.
    setRootVisible(false);
    setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    TreeUtil.expandTree(this);
  }

  /**
   * Update <code>RepositoryTree</code>.
   *
   * @param fs the <code>FileSystem</code>
   * @param type the <code>FileType</code> that this updated tree will display
   */

  public void updateFileSystem(FileSystem fs, FileType type) {
    updateFileSystem(fs, type != null ? new TypeFilter(type) : new HideBackupFilter());
  }

  /**
   * Update <code>RepositoryTree</code>.
   *
   * @param fs the <code>FileSystem</code>
   * @param filter the <code>TreeNodeFilter</code>
   */

  public void updateFileSystem(FileSystem fs, TreeNodeFilter filter) {
    // The same dispose-then-replace order as updateRepository; a FileSystem model ignores m_Name.
    if (m_TreeModel != null)
      m_TreeModel.dispose();
    m_TreeModel = new FileSystemTreeModel(fs, m_RepositoryPresentation);
    if (filter != null)
      m_TreeModel.setFilter(filter);
    setModel(m_TreeModel);
    setCellRenderer(new RepositoryCellRenderer(m_RepositoryPresentation));
    setRootVisible(false);
    setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    TreeUtil.expandTree(this);
  }

  /**
   * Each call returns a new renderer sharing this tree's presentation, so callers such as a
   * wrapping checkbox renderer match the tree's look.
   */
  public TreeCellRenderer getRepositoryRenderer() {
    return new RepositoryCellRenderer(m_RepositoryPresentation);
  }

  public void setSelection(FileObject fo) {
    if (fo != null) {
      // This assumes the FileObject is an ERFileObject that can adapt to a TreeNode; any other
      // implementation throws ClassCastException.
      TreeNode node = (TreeNode)((ERFileObject)fo).getAdapter(TreeNode.class);
      TreePath tp = m_TreeModel.getTreePath(node);
      // A node that is filtered out or not in this model yields no path, and the selection is then
      // left unchanged.
      if (tp != null) {
        setSelectionPath(tp);
        scrollPathToVisible(tp);
      }
    } else {
      clearSelection();
    }
  }

  public FileObject getSelection() {
    TreePath tp = getSelectionPath();
    if (tp != null) {
      TreeNode node = (TreeNode)tp.getLastPathComponent();
      // Only the lead selection path is used; see getSelections for every selected path.
      return (FileObject)node.getAdapter(IAdaptable.class);
    } else {
      return null;
    }
  }

  public List<FileObject> getSelections() {
    List<FileObject> ret = new ArrayList<FileObject>();
    TreePath[] tps = getSelectionPaths();
    // JTree returns null rather than an empty array when nothing is selected, so an empty list is
    // returned instead.
    if (tps == null)
      return ret;
    for (TreePath tp : tps) {
      TreeNode node = (TreeNode)tp.getLastPathComponent();
      ret.add((FileObject)node.getAdapter(IAdaptable.class));
    }
    return ret;
  }

  /**
   * Releases the current tree model.
   */

  public void dispose() {
    if (m_TreeModel != null)
      m_TreeModel.dispose();
  }

  public String toString() {
    return "RepositoryTree: " + m_Name;
  }

  /**
   * Dispose the <code>RepositoryTree</code>.
   *
   */

  protected void finalize() throws Throwable {
    // Dispose runs again here even if the caller already disposed, so ITreeModel.dispose is relied
    // on to tolerate repeat calls.
    dispose();
    super.finalize();
  }

  public static class TypeFilter implements TreeNodeFilter {

    public TypeFilter(FileType t) {
      m_FileType = t;
      if (m_FileType != null)
        m_Extension = m_FileType.getExtension();
    }

    public boolean accept(TreeNode node) {
      // Folders are judged by the backup rule alone, so they stay visible whether or not they hold
      // any matching file.
      if (!node.isLeaf())
        return HideBackupFilter.showFolder(node);

      // A TypeFilter built with a null type shows folders only and no files.
      if (m_Extension == null)
        return false;

      FileObject fo = (FileObject)node.getAdapter(IAdaptable.class);
      // The extension match ignores case, so "HTML" and "html" both match.
      return fo.getExtension().equalsIgnoreCase(m_Extension);
    }

    private FileType m_FileType;
    private String m_Extension;

  }

  public static class MultiTypeFilter implements TreeNodeFilter {

    public MultiTypeFilter(FileType[] fts) {
      // Extensions are read once at construction; a null array throws NullPointerException here.
      m_Extensions = new String[fts.length];
      for (int i = 0; i < fts.length; i++)
        m_Extensions[i] = fts[i].getExtension();
    }

    public MultiTypeFilter(String[] extensions) {
      m_Extensions = extensions;
    }

    public boolean accept(TreeNode node) {
      if (!node.isLeaf())
        return HideBackupFilter.showFolder(node);

      FileObject fo = (FileObject)node.getAdapter(IAdaptable.class);
      for (int i = 0; i < m_Extensions.length; i++) {
        // An empty extension list accepts no files, only folders.
        if (fo.getExtension().equalsIgnoreCase(m_Extensions[i]))
          return true;
      }

      return false;
    }

    private String[] m_Extensions;

  }

  private final String m_Name;
  private ITreeModel m_TreeModel;
  /**
   * One presentation is shared by every renderer this tree creates, so they all show nodes the
   * same way.
   */
  private RepositoryPresentation m_RepositoryPresentation =
    new RepositoryPresentation();

}
