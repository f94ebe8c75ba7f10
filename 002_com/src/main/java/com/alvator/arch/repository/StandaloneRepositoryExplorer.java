/*
 * Standalone repository explorer that lays out a toolbar, the tree and a recent-files panel. It
 * stores the repository's file systems in user Preferences as class names plus mementos, and reads
 * a bundled XML default when no such preferences exist. Work submitted through afterLoaded is
 * queued until the repository is marked loaded; after that it runs immediately on the Swing
 * thread. Double-clicking a data file in the tree runs its file type's default action, or else
 * opens it through an external application chosen by its extension.
 */
package com.alvator.arch.repository;

import com.alvator.arch.Elixir;
import com.alvator.arch.IAdaptable;
import com.alvator.arch.IApplication;
import com.alvator.arch.mime.IMIMEManager;
import com.alvator.arch.mime.MIMEEntry;
import com.alvator.i18n.Bundle;
import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import com.alvator.repository.ERFileSystem;
import com.alvator.repository.RepositoryUtil;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.tree.BasicTreeListener;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

import org.apache.log4j.Logger;

/**
 * Concrete subclass of <code>RepositoryExplorer</code> that is used for
 * Standalone deployments.
 *
 * @see RepositoryExplorer
 */

public class StandaloneRepositoryExplorer extends RepositoryExplorer {

  private static final Logger m_Log =
    Logger.getLogger(StandaloneRepositoryExplorer.class);

  /**
   * Create a <code>StandaloneRepositoryExplorer</code>.
   *
   * @param r the <code>Repository</code>
   * @param app the <code>IApplication</code>
   */

  public StandaloneRepositoryExplorer(Repository r, IApplication app) {
    super(r, app);
  }

  /**
   * Removing all components first lets repeated calls rebuild the panel instead of stacking
   * duplicates; validate lays out the new children before repaint.
   */
  public void constructPanel() {
    m_Panel.removeAll();
    m_Panel.add(m_ToolBar, BorderLayout.NORTH);
    m_Panel.add(scroll(m_Tree), BorderLayout.CENTER);
    m_Panel.add(new RecentFilesPanel(this).getComponent(), BorderLayout.SOUTH);
    m_Panel.validate();
    setToolbarEnabled(true);
    m_Panel.repaint();
  }

  public void setPopupActions(IRepositoryPopupActions actions) {
    m_PopupActions = actions;
  }

  /**
   * A default PopupActions is created lazily unless one was supplied through setPopupActions.
   */
  protected IRepositoryPopupActions getPopupActions() {
    if (m_PopupActions == null)
      m_PopupActions = new PopupActions();
    return m_PopupActions;
  }

  protected void buildToolBar() {
    m_Title = new JLabel(Bundle.ARCH.getString("RepositoryExplorer.TITLE"));
    m_ToolBar.add(m_Title);
    m_ToolBar.add(Box.createHorizontalGlue());
    m_ToolBar.add(RepositoryActions.getAddFile(m_Repository));
    m_ToolBar.add(RepositoryActions.getAddFileSystem(m_Repository));
  }

  protected void addTreeListener(JTree tree) {
    new RepositoryTreeListener(tree);
  }

  /**
   * Reads the "repository" preferences node: "count" gives the number of entries, and each index i
   * holds either "fs-type"+i with a class name and "fs"+i with a memento, or only "fs"+i with both
   * joined by a newline.
   */
  protected void loadFileSystems() {
    m_Log.info("loadFileSystems: " + m_Application.getId());
    Preferences p = Preferences.userNodeForPackage(
      StandaloneRepositoryExplorer.class);
    try {
      if (p.nodeExists("repository")) {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        Preferences rp = p.node("repository");
        int count = rp.getInt("count", 0);

        for (int i = 0; i < count; i++) {
          String fstype = rp.get("fs-type" + i, null);

          if (fstype == null) {
            String s = rp.get("fs" + i, "value not found");
            try {
              // The single-key form splits at the first newline, so "a.B\nstate" gives class a.B
              // and memento "state"; the default "value not found" has no newline and is logged as
              // missing.
              int idx = s.indexOf("\n");
              if (idx >= 0) {
                String clsName = s.substring(0, idx);
                // The class is loaded and initialised through the context class loader and built
                // with its no-argument constructor; any failure is logged and the loop moves on to
                // the next index.
                Class<?> cls = Class.forName(clsName, true, cl);
                ERFileSystem fs = (ERFileSystem)cls.newInstance();
                fs.setMemento(s.substring(idx + 1));
                m_Repository.addFileSystem(fs);
              } else {
                m_Log.error("File system fs" + i + " not found (count=" +
                            count + ")");
              }
            } catch (Exception ex) {
              m_Log.error("Unable to load filesystem: " + s + " : " + ex, ex);
            }
          } else {
            String fsmemento = rp.get("fs" + i, "");

            try {
              Class<?> cls = Class.forName(fstype, true, cl);
              ERFileSystem fs = (ERFileSystem)cls.newInstance();
              fs.setMemento(fsmemento);
              m_Repository.addFileSystem(fs);
            } catch (Exception ex) {
              m_Log.error("Unable to load filesystem: " + fstype + " : " + ex,
                          ex);
            }
          }
        }

        rp.flush();
      } else {
        m_Log.info("No filesystem preferences found, initializing default");

        // On first run the default configuration is parsed with JDOM and handed to RepositoryUtil;
        // the stream is closed by try-with-resources, and failures are logged without the
        // exception.
        try (InputStream repXML = Elixir.getConfigStream("default-repository.xml")) {
          SAXBuilder sb = new SAXBuilder();
          Document doc = sb.build(repXML);
          RepositoryUtil.loadFileSystems(doc, m_Repository);
        } catch (Exception ex) {
          m_Log.error("Unable to load default file system configuration");
        }
      }
    } catch (BackingStoreException ex) {
      m_Log.error("Unable to load file system configuration");
    }
  }

  /**
   * Writes the two-key form read by loadFileSystems.
   */
  protected void saveFileSystems() {
    m_Log.info("saveFileSystems");
    try {
      Preferences p = Preferences.userNodeForPackage(
        StandaloneRepositoryExplorer.class);
      Preferences rp = p.node("repository");
      // Clearing first drops entries left over from an earlier, longer list.
      rp.clear();
      Iterator<FileSystem> it = scala.collection.JavaConverters.seqAsJavaList(m_Repository.getFileSystems()).iterator();
      int i = 0;
      while (it.hasNext()) {
        ERFileSystem fs = (ERFileSystem)it.next();
        // ExtFileSystem instances are skipped and i counts only the saved ones, so indices stay
        // contiguous: three file systems with the middle one skipped are saved as fs0 and fs1 with
        // count 2.
        if (!(fs instanceof ExtFileSystem)) {
          String fstype = fs.getClass().getName();
          String fsmemento = fs.getMemento();
          rp.put("fs-type" + i, fstype);
          rp.put("fs" + i, fsmemento);
          m_Log.info("saving fs" + i);
          i++;
        }
      }
      // The count is written after the loop so that it matches the number of entries actually
      // stored.
      rp.putInt("count", i);
      rp.flush();
      m_Log.info("count=" + i);
    } catch (BackingStoreException ex) {
      m_Log.error("Can't save file system configuration", ex);
    }
  }

  public void buildUI() {
    super.buildUI();
    repositoryLoaded();
  }

  /**
   * Holding this object's lock here and in repositoryLoaded means a runnable is either queued
   * before the queue is drained or run directly, never lost between the check and the drain.
   */
  public synchronized void afterLoaded(Runnable r) {
    if (isLoadComplete())
      SwingUtil.invokeAndWait(r);
    else
      m_AfterLoadedQueue.offer(r);
  }

  /**
   * Queued runnables run in FIFO order on the calling thread, while this lock is held and after
   * the flag is set.
   */
  public synchronized void repositoryLoaded() {
    setLoadComplete();

    while (m_AfterLoadedQueue.size() > 0) {
      Runnable r = m_AfterLoadedQueue.remove();
      r.run();
    }
  }

  public synchronized boolean isLoadComplete() {
    return m_LoadComplete;
  }

  public synchronized void setLoadComplete() {
    m_LoadComplete = true;
  }

  private class RepositoryTreeListener extends BasicTreeListener {

    public RepositoryTreeListener(JTree tree) {
      super(tree);
    }

    /**
     * Unwraps the tree node to its adapted object; only data file objects are opened.
     */
    protected void doDoubleClick(Object e) {
      e = ((IAdaptable)e).getAdapter(IAdaptable.class);
      if (e instanceof FileObject) {
        FileObject fo = (FileObject)e;
        if (fo.isData()) {
          boolean consumed = false;

          // The registered file type's default action is preferred; its event has the tree as
          // source and "default" as its command.
          FileType type = StandaloneRepositoryExplorer.this.getFileType(fo);
          if (type != null) {
            Action a = type.getDefaultAction(fo);
            if (a != null) {
              ActionEvent ev = new ActionEvent(StandaloneRepositoryExplorer.this.m_Tree, ActionEvent.ACTION_PERFORMED, "default");
              a.actionPerformed(ev);
              consumed = true;
            }
          }

          // With no file type action, the extension is looked up in the MIME manager and, if an
          // entry exists, the file is opened externally.
          if (!consumed) {
            String ext = fo.getExtension();
            IMIMEManager mgr = Elixir.get(IMIMEManager.class);
            MIMEEntry entry = mgr.getEntryForFilename(ext);
            if (entry != null) {
              Action a = RepositoryActions.openExternal(fo, entry);
              a.actionPerformed(null);
            }
          }
        }
      }
    }

    /**
     * No menu is shown when there is no node; otherwise the node is unwrapped and the explorer
     * builds the menu.
     */
    protected JPopupMenu getPopupMenu(Object e) {
      if (e == null)
        return null;
      e = ((IAdaptable)e).getAdapter(IAdaptable.class);
      return StandaloneRepositoryExplorer.this.getPopupMenu((FileObject)e);
    }

    protected JMenuItem mi(String name) {
      return new JMenuItem(name);
    }

  }

  /**
   * Runnables waiting for repositoryLoaded, accessed only under this object's lock.
   */
  private Queue<Runnable> m_AfterLoadedQueue = new LinkedBlockingQueue<Runnable>();
  private IRepositoryPopupActions m_PopupActions;
  private boolean m_LoadComplete;

}
