/*
 * Shows a password-protected file as editable plain text. The constructor reads the file's bytes
 * into a Safe, unlocks it with the password and loads the resulting text into the editor. Saving
 * reverses this: it puts the editor text back into the Safe, locks it, writes the bytes and
 * unlocks again. A file change listener tracks whichever file m_File currently points to. Deleting
 * that file closes the view, while attribute changes and renames are passed on to registered
 * property change listeners. Changes to the editor's dirty flag make the shared view model
 * refresh.
 */
package com.alvator.arch.safe;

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
import com.alvator.repository.FileUtil;
import com.alvator.util.CodeBlock;
import com.alvator.v2.repository.FileObject;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.StyledEditorKit;

public class SafePanel implements IPanelView, IDirtyState.Listener
{
	private static final long serialVersionUID = 1L;

	public SafePanel(FileObject fo, String password) throws IOException
	{
		m_Panel.setLayout(new BorderLayout());
		// The cast requires an ERFileObject; any other FileObject fails here with a
		// ClassCastException before anything is read.
		m_File = (ERFileObject) fo;
		m_Password = password;
		StyledEditorKit kit = new REPlain.Kit();
		m_Editor = new JEditor("", kit);
		m_Editor.setEditable(SafeFileType.isEditable());
		m_ToolBar = new JSToolBar(m_Editor);

		byte[] bytes = FileUtil.getBytes(m_File);
		m_Safe = new Safe(bytes);
		m_Safe.unlock(m_Password);
		// The text is loaded before the dirty flag is cleared and before this panel listens for
		// dirty changes, so the initial load neither counts as an edit nor triggers a view
		// refresh.
		m_Editor.setText(m_Safe.getText());
		m_Editor.setDirty(false);
		m_Editor.addDirtyListener(this);

		// Registered only after reading and unlocking succeed, so a constructor that throws leaves
		// no listener on the file.
		m_File.addFileChangeListener(m_FCL);

		m_Panel.add(m_ToolBar, BorderLayout.NORTH);
		m_Panel.add(new JScrollPane(m_Editor), BorderLayout.CENTER);
	}

	public void showUINavigator(UINavigatorPath path) {
	}

	public String getName()
	{
		return m_File.getPath();
	}

	public Icon getIcon()
	{
		return Icons.SAFE;
	}

	public String getPassword()
	{
		return m_Password;
	}

	public void setPassword(String pass)
	{
		m_Password = pass;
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
		// True only when the type allows editing and the editor holds unsaved changes.
		return SafeFileType.isEditable() && m_Editor.isDirty();
	}

	public boolean canSaveAs()
	{
		return SafeFileType.isEditable();
	}

	public void save() throws IOException
	{
		m_Safe.setText(m_Editor.getText());
		// The Safe is locked before getBytes so the bytes written are in locked form.
		m_Safe.lock(m_Password);
		try
		{
			FileUtil.putBytes(m_File, m_Safe.getBytes());
			// The dirty flag is cleared only after the write succeeds, so a failed save keeps the
			// edits marked as unsaved.
			m_Editor.setDirty(false);
		}
		finally
		{
			// Unlocking in finally returns the in-memory Safe to its unlocked state whether or not
			// the write failed, so later saves start from the same state.
			m_Safe.unlock(m_Password);
		}
	}

	/**
	 * The change listener follows the file reference; on failure the old file and its listener are
	 * restored and the exception is rethrown.
	 */
	public void saveAs(FileObject fo) throws IOException
	{
		ERFileObject oldFile = m_File;
		m_File.removeFileChangeListener(m_FCL);
		m_File = (ERFileObject) fo;
		m_File.addFileChangeListener(m_FCL);
		try
		{
			// save() writes to m_File, so the switch to the new file has to happen before this
			// call.
			save();
		}
		catch (Exception ex)
		{
			m_File.removeFileChangeListener(m_FCL);
			m_File = oldFile;
			m_File.addFileChangeListener(m_FCL);
			throw ex;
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
		// Removes the listener from the file current at dispose time, which saveAs may have
		// changed.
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
	 * The event is built only when at least one listener exists, and the same event instance goes
	 * to every listener in registration order.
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
	private String m_Password;
	private Safe m_Safe;
	private JEditor m_Editor;
	private JSToolBar m_ToolBar;
	/**
	 * A plain list, so the same listener added twice is notified twice, and each remove takes out
	 * one occurrence.
	 */
	private List<PropertyChangeListener> m_Listeners = new ArrayList<PropertyChangeListener>();
	private FileChangeListener m_FCL = new FCL();

	/**
	 * Turns file events for m_File into view actions: deletion removes this view from the view
	 * model, and the other two events become property changes.
	 */
	private class FCL extends FileChangeAdapter
	{
		public void fileDeleted(FileDeletedEvent ev)
		{
			IViewModel model = Elixir.get(IViewModel.class);
			model.removeView(SafePanel.this);
		}

		public void fileAttributeChanged(FileAttributeEvent ev)
		{
			SafePanel.this.firePropertyChanged(ev.getName(), ev.getOldValue(), ev.getNewValue());
		}

		public void fileRenamed(FileRenameEvent ev)
		{
			// Renames are reported under the property name "Filename", with the old and new paths
			// as values.
			SafePanel.this.firePropertyChanged("Filename", ev.getOldPath(), ev.getNewPath());
		}
	}
}
