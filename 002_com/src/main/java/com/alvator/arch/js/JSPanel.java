/*
 * Shows a repository JavaScript file in an editor panel. It loads the file's text, tracks the
 * dirty state and writes the text back under a file lock. A popup menu runs the selected text
 * through the shared JavaScriptEngine inside this panel's own Environment scope, which reset()
 * replaces. A file listener removes the view when the file is deleted and relays renames and
 * attribute changes to the registered property listeners.
 */
package com.alvator.arch.js;

import com.alvator.arch.Elixir;
import com.alvator.arch.IDirtyState;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.arch.UINavigatorPath;
import com.alvator.editor.JEditor;
import com.alvator.editor.REJavaScriptTypes;
import com.alvator.js.Environment;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.ScriptException;
import com.alvator.repository.ERFileObject;
import com.alvator.repository.FileAttributeEvent;
import com.alvator.repository.FileChangeAdapter;
import com.alvator.repository.FileChangeListener;
import com.alvator.repository.FileDeletedEvent;
import com.alvator.repository.FileRenameEvent;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.StyledEditorKit;

public class JSPanel implements IPanelView, IDirtyState.Listener
{
	private static final long serialVersionUID = 1L;

	/**
	 * The file must be an ERFileObject or the cast throws. Lines are rejoined with the platform
	 * separator, so every line, including the last, ends with that separator whatever the file
	 * used. The dirty flag is cleared before the listener is attached, so loading the text never
	 * counts as an unsaved edit.
	 */
	public JSPanel(FileObject fo) throws IOException 
	{
		m_Panel.setLayout(new BorderLayout());
		m_File = (ERFileObject)fo;
		StyledEditorKit kit = new REJavaScriptTypes.Kit();
		m_Editor = new JEditor("", kit);
		m_Editor.setEditable(JavaScriptFileType.isEditable());
		m_ToolBar = new JSToolBar(m_Editor);
		InputStreamReader isr = new InputStreamReader(fo.getInputStream());
		StringWriter sw = new StringWriter();
		String LF = System.getProperty("line.separator");
		BufferedReader br = new BufferedReader(isr);
		try
		{
			while (true)
			{
				String line = br.readLine();
				if (line == null)
					break;
				sw.write(line);
				sw.write(LF);				
			}
		}
		finally
		{
			br.close();
		}
		m_Editor.setText(sw.toString());
		m_Editor.setDirty(false);
		m_Editor.addDirtyListener(this);
		m_Panel.add(m_ToolBar, BorderLayout.NORTH);
		m_Panel.add(new JScrollPane(m_Editor), BorderLayout.CENTER);
		
		m_Editor.addMouseListener(new PopupListener());
		reset();
		m_File.addFileChangeListener(m_FCL);
	}
	
	public void showUINavigator(UINavigatorPath path){}
	
	public String getName()
	{
		return m_File.getPath();
	}

	public Icon getIcon()
	{
		return Icons.JAVASCRIPT;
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
		return JavaScriptFileType.isEditable() && m_Editor.isDirty();
	}

	public boolean canSaveAs()
	{
		return JavaScriptFileType.isEditable();
	}

	/**
	 * The dirty flag is cleared only after a successful flush, so a failed write leaves the panel
	 * dirty. The lock is released before the writer is closed.
	 */
	public void save() throws IOException
	{
		String text = m_Editor.getText();
		FileLock lock = null;
		OutputStreamWriter sw = null;
		try
		{
			lock = m_File.lock();
			sw = new OutputStreamWriter(m_File.getOutputStream(lock));
			sw.write(text);
			sw.flush();
			m_Editor.setDirty(false);
		}
		finally
		{
			if (lock != null)
			{
				lock.releaseLock();
			}
			if (sw != null)
			{
				sw.close();
			}
		}
	}

	/**
	 * The file passed in must be an ERFileObject, or the cast throws after the listener has
	 * already been removed from the old file.
	 */
	public void saveAs(FileObject fo) throws IOException
	{
		String text = m_Editor.getText();
		FileLock lock = null;
		OutputStreamWriter sw = null;
		try
		{
			// The panel switches to the new file before writing, so it stays pointed there even
			// when the write fails; the change listener moves with it.
			m_File.removeFileChangeListener(m_FCL);
			m_File = (ERFileObject)fo;
			m_File.addFileChangeListener(m_FCL);
			lock = m_File.lock();
			sw = new OutputStreamWriter(m_File.getOutputStream(lock));
			sw.write(text);
			sw.flush();
			m_Editor.setDirty(false);
		}
		finally
		{
			if (lock != null)
			{
				lock.releaseLock();
			}
			if (sw != null)
			{
				sw.close();
			}
		}
	}

	public void setCurrent(boolean b) {}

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
		m_File.removeFileChangeListener(m_FCL);
		m_ToolBar.dispose();
	}
		
	/**
	 * Refreshes the view model so that the save state shown follows the dirty flag. Focus is
	 * requested later on the event thread, after the events from the refresh have run.
	 */
	public void dirtyStateChanged(IDirtyState s)
	{
		IViewModel model = Elixir.get(IViewModel.class);
		model.refreshView();
		SwingUtilities.invokeLater(
			new CodeBlock(m_Editor, "requestFocus"));
	}
	
	/**
	 * The text must begin with "// ElixirTest[" with no leading whitespace; this decides whether
	 * the popup offers "Test it".
	 */
	protected boolean isElixirTest()
	{
		String txt = m_Editor.getText();
		return txt.startsWith("// ElixirTest[");
	}

	/**
	 * Evaluates the selection on the event thread and inserts the result after the selection, then
	 * selects that result. A null result becomes "null" and a script error becomes its message.
	 * Example: selecting "1+2" at 0 to 3 inserts the result at 3 and selects from 3 to 3 plus its
	 * length. The scope is always popped, even after an error.
	 */
	public void showIt()
	{
		final String code = m_Editor.getSelectedText();
		if (StringUtil.isEmpty(code))
			return;
		SwingUtilities.invokeLater(new Runnable(){
			public void run()
			{
				String result = null;
				JavaScriptEngine engine = JavaScriptEngine.getInstance();
				engine.pushScope(m_EngineScope);
				try
				{
					Object ret = engine.evaluate("console", code);
					result = ret == null ? "null" : ret.toString();
				}
				catch(ScriptException ex)
				{
					result = ex.toString();
				}
				finally
				{
					engine.popScope();
				}
				int end = endPos();
				m_Editor.insert(result, end);
				m_Editor.setSelectionStart(end);
				m_Editor.setSelectionEnd(end + result.length());
			}
		});
	}

	/**
	 * Runs the selection for its effects. On success the caret moves to the end of the selection.
	 * On error the message goes to the user and the caret stays where it was.
	 */
	public void doIt()
	{
		final String code = m_Editor.getSelectedText();
		if (StringUtil.isEmpty(code))
			return;

		SwingUtilities.invokeLater(new Runnable(){
			public void run()
			{
				JavaScriptEngine engine = JavaScriptEngine.getInstance();
				engine.pushScope(m_EngineScope);
				try
				{
					engine.execute("console", code);
					m_Editor.setCaretPosition(endPos());
				}
				catch(ScriptException ex)
				{
					Elixir.userError(ex.toString());
					return;
				}
				finally
				{
					engine.popScope();
				}				
			}
		});
	}

	/**
	 * Runs on its own thread named "JSPanel", not on the event thread, so a long test does not
	 * block the UI. An error is reported back on the event thread.
	 */
	public void testIt()
	{
		final String code = m_Editor.getSelectedText();
		if (StringUtil.isEmpty(code))
			return;
		Thread thread = new Thread(new Runnable(){
			public void run()
			{
				JavaScriptEngine engine = JavaScriptEngine.getInstance();
				engine.pushScope(m_EngineScope);
				try
				{
					engine.execute("testIt", code);
				}
				catch(ScriptException ex)
				{
					SwingUtilities.invokeLater(new Runnable(){
						public void run()
						{
							Elixir.userError(ex.toString());								
						}
					});
					return;
				}
				finally
				{
					engine.popScope();
				}				
			}
		}, "JSPanel");
		thread.start();
	}

	/**
	 * Drops every variable that earlier scripts defined in this panel's scope.
	 */
	public void reset()
	{
		m_EngineScope = new Environment();
	}

	private class PopupListener extends MouseAdapter
	{
		/**
		 * Both the press and the release are checked, because which one is the popup trigger
		 * differs between platforms.
		 */
		public void mousePressed(MouseEvent ev)
		{
			if (ev.isPopupTrigger())
				doPopup(ev);
		}
		
		public void mouseReleased(MouseEvent ev)
		{
			if (ev.isPopupTrigger())
				doPopup(ev);
		}
		
		/**
		 * A new menu is built on each trigger, so "Test it" follows the current editor text.
		 */
		private void doPopup(MouseEvent ev)
		{
			JPopupMenu pm = new JPopupMenu();
			pm.add(menuItem("Do it", "doIt"));
			pm.add(menuItem("Show it", "showIt"));
			if (isElixirTest())
			{
				pm.add(menuItem("Test it", "testIt"));
			}
			pm.add(menuItem("Reset", "reset"));
			pm.show(ev.getComponent(), ev.getX(), ev.getY());
		}
	}	

	/**
	 * Takes the larger end, so the result is right even for a selection made backwards.
	 */
	private int endPos()
	{
		return Math.max(m_Editor.getSelectionStart(), m_Editor.getSelectionEnd());
	}

	/**
	 * The action string is passed to CodeBlock with this panel; the names used here are methods of
	 * this class.
	 */
	JMenuItem menuItem(String title, String action)
	{
		JMenuItem item = new JMenuItem(title);
		item.addActionListener(new CodeBlock(this, action));
		return item;
	}

	/**
	 * The event is created only when at least one listener is registered.
	 */
	protected void firePropertyChanged(String name, Object oldValue, Object newValue)
	{
		Iterator<PropertyChangeListener> it = m_Listeners.iterator();
		if (it.hasNext())
		{
			PropertyChangeEvent ev = new PropertyChangeEvent(this, name, oldValue, newValue);
			while (it.hasNext())
			{
				it.next().propertyChange(ev);
			}
		}
	}

	/**
	 * A deleted file closes this view; a rename is reported as a "Filename" change from the old
	 * path to the new one.
	 */
	private class FCL extends FileChangeAdapter
	{
		public void fileDeleted(FileDeletedEvent ev)
		{
			IViewModel model = Elixir.get(IViewModel.class);
			model.removeView(JSPanel.this);
		}
		
		public void fileAttributeChanged(FileAttributeEvent ev)
		{
			firePropertyChanged(ev.getName(), ev.getOldValue(), ev.getNewValue());
		}
		
		public void fileRenamed(FileRenameEvent ev)
		{
			firePropertyChanged("Filename", ev.getOldPath(), ev.getNewPath());
		}
		
	}

	private final JPanel m_Panel = new JPanel();
	private ERFileObject m_File;
	private JEditor m_Editor;
	private JSToolBar m_ToolBar;
	private List<PropertyChangeListener> m_Listeners = 
		new ArrayList<PropertyChangeListener>();
	private FileChangeListener m_FCL = new FCL();
	private Environment m_EngineScope;
}
