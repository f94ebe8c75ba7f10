/*
 * Shows a repository text file in an editor and writes it back as UTF-8. The constructor reads the
 * file line by line and rebuilds it with platform line endings. save and saveAs both write the
 * whole editor text under a file lock. The editor's dirty flag drives canSave and triggers a view
 * model refresh on each change. A file change listener follows m_File across saveAs: deletion
 * removes the view, and attribute changes and renames are passed on to registered property change
 * listeners.
 */
package com.alvator.arch.txt;

import com.alvator.arch.Elixir;
import com.alvator.arch.IDirtyState;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.arch.UINavigatorPath;
import com.alvator.arch.js.JSToolBar;
import com.alvator.editor.JEditor;
import com.alvator.editor.REPlain;
import com.alvator.repository.ERFileObject;
import com.alvator.repository.FileAttributeEvent;
import com.alvator.repository.FileChangeAdapter;
import com.alvator.repository.FileChangeListener;
import com.alvator.repository.FileDeletedEvent;
import com.alvator.repository.FileRenameEvent;
import com.alvator.util.CodeBlock;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.StyledEditorKit;

public class TxtPanel implements IPanelView, IDirtyState.Listener
{
	public TxtPanel(FileObject fo) throws IOException
	{
		m_Panel.setLayout(new BorderLayout());

		m_File = (ERFileObject) fo;
		StyledEditorKit kit = new REPlain.Kit();
		m_Editor = new JEditor("", kit);
		m_Editor.setEditable(TxtFileType.isEditable());
		m_ToolBar = new JSToolBar(m_Editor);

		// Read the file contents, normalising line endings to the platform separator
	    InputStreamReader isr = new InputStreamReader(fo.getInputStream(), "UTF-8");
		StringWriter sw = new StringWriter();
	    // readLine strips "\n", "\r" or "\r\n", and every line then gets the platform separator.
	    // So "a\r\nb" becomes "a", separator, "b", separator: a last line without a newline gains
	    // one, and an empty file gives "".
	    final String LF = System.getProperty("line.separator");
		BufferedReader br = new BufferedReader(isr);
		try
		{
		    String line = null;
		    while ((line = br.readLine()) != null)
				{
	            sw.write(line);
	            sw.write(LF);
	        }
		}
		finally
		{
			// Closing the BufferedReader also closes the reader and stream it wraps, even if
			// reading failed.
			br.close();
		}

		m_Editor.setText(sw.toString());
		// Cleared after setText so loading the file does not count as an edit, and done before the
		// dirty listener is added so no refresh fires.
		m_Editor.setDirty(false);
		m_Editor.addDirtyListener(this);
		// Attached only once the contents have been read.
		m_File.addFileChangeListener(m_FCL);

		m_Panel.add(m_ToolBar, BorderLayout.NORTH);
		m_Panel.add(new JScrollPane(m_Editor), BorderLayout.CENTER);
	}

	public void showUINavigator(UINavigatorPath path) {
	}

	public String getName()
	{
		// Returns an empty name instead of failing when no file is set.
		if (m_File != null) return m_File.getPath();
		return "";
	}

	public Icon getIcon()
	{
		return Icons.TXT;
	}

	public JComponent getComponent()
	{
		return m_Panel;
	}

	public FileObject getFileObject()
	{
		return m_File;
	}

	public boolean canSave()
	{
		return TxtFileType.isEditable() && m_Editor.isDirty();
	}

	public boolean canSaveAs()
	{
		return TxtFileType.isEditable();
	}

	public void save() throws IOException
	{
		String text = m_Editor.getText();
		FileLock lock = null;
		OutputStreamWriter sw = null;
		try
		{
			// The file is locked before its output stream is opened, and the stream is obtained
			// with that lock.
			lock = m_File.lock();
	    sw = new OutputStreamWriter(m_File.getOutputStream(lock), "UTF-8");
			sw.write(text);
			sw.flush();
			// Reached only after the write and flush succeed, so a failed save leaves the edits
			// marked dirty.
			m_Editor.setDirty(false);
		}
		finally
		{
			// Both steps run whether or not writing failed; the null checks cover a failure in
			// lock() or while opening the stream.
			if (lock != null) lock.releaseLock();
			if (sw != null) sw.close();
		}
	}

	/**
	 * The view is switched to the new file before writing, so it stays pointed at the new file
	 * even if the write fails; the change listener moves with it to the new file.
	 */
	public void saveAs(FileObject fo) throws IOException
	{
		// The text is captured before any file switch, so it is exactly what is written to the new
		// file.
		String text = m_Editor.getText();
		FileLock lock = null;
		OutputStreamWriter sw = null;
		try
		{
			m_File.removeFileChangeListener(m_FCL);
			m_File = (ERFileObject) fo;
			m_File.addFileChangeListener(m_FCL);
			lock = m_File.lock();
			sw = new OutputStreamWriter(m_File.getOutputStream(lock), "UTF-8");
			sw.write(text);
			sw.flush();
			m_Editor.setDirty(false);
		}
		finally
		{
			if (lock != null) lock.releaseLock();
			if (sw != null) sw.close();
		}
	}

	public void setCurrent(boolean b)
	{
		// Don't care
	}

	public void addPropertyChangeListener(PropertyChangeListener pcl)
	{
		m_Listeners.add(pcl);
	}

	public void removePropertyChangeListener(PropertyChangeListener pcl)
	{
		m_Listeners.remove(pcl);
	}


	public void dispose()
	{
		// Detaches from the file current at dispose time, which the listener follows across
		// saveAs.
		m_File.removeFileChangeListener(m_FCL);
		m_ToolBar.dispose();
	}


	public void dirtyStateChanged(IDirtyState s)
	{
		IViewModel model = Elixir.get(IViewModel.class);
		model.refreshView();
		// Make sure the editor keeps the cursor focus
		SwingUtilities.invokeLater(new CodeBlock(m_Editor, "requestFocus"));
	}


	/**
	 * The event is built only when listeners exist, and one instance is passed to each listener in
	 * registration order.
	 */
	protected void firePropertyChanged(String name, Object oldValue, Object newValue)
	{
		Iterator<PropertyChangeListener> it = m_Listeners.iterator();
		if (it.hasNext())
		{
			PropertyChangeEvent ev = new PropertyChangeEvent(this, name, oldValue, newValue);
			while (it.hasNext())
			{
				PropertyChangeListener pcl = it.next();
				pcl.propertyChange(ev);
			}
		}
	}

	private final JPanel m_Panel = new JPanel();
	private ERFileObject m_File;
	private JEditor m_Editor;
	private JSToolBar m_ToolBar;
	private List<PropertyChangeListener> m_Listeners = new ArrayList<PropertyChangeListener>();
	private FileChangeListener m_FCL = new FCL();

	/**
	 * Turns events for the current m_File into view actions: deletion removes this view, and
	 * attribute changes become property changes with the same name.
	 */
	private class FCL extends FileChangeAdapter
	{
		public void fileDeleted(FileDeletedEvent ev)
		{
			IViewModel model = Elixir.get(IViewModel.class);
			model.removeView(TxtPanel.this);
		}

		public void fileAttributeChanged(FileAttributeEvent ev)
		{
			TxtPanel.this.firePropertyChanged(ev.getName(), ev.getOldValue(), ev.getNewValue());
		}

		public void fileRenamed(FileRenameEvent ev)
		{
			// Renames are published as the "Filename" property, carrying the old and new paths.
			TxtPanel.this.firePropertyChanged("Filename", ev.getOldPath(), ev.getNewPath());
		}
	}

}
