/*
 * Scans the help directory tree for jar files and loads a JavaHelp HelpSet from each jar's first
 * ".hs" entry, keyed by that entry name in a sorted map. The first loaded set seeds one shared
 * DefaultHelpModel that the content viewer and every navigator read from. show() builds the frame
 * on first use through buildUI(), which fills a combo box with the loaded sets and preselects the
 * set whose jar is named after the application id. Choosing another entry calls setCurrentHelpSet,
 * which repoints the shared model and rebuilds the navigator tabs. Closing the window clears
 * m_Frame, so the next show() builds a fresh frame.
 */
package com.alvator.help;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IApplication;
import com.alvator.arch.IHelpManager;
import com.alvator.arch.ManagedFrame;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;
import com.alvator.icons.StandardIcons;
import com.alvator.ui.IRenderable;
import com.alvator.ui.LCellRenderer;
import com.alvator.ui.SwingFactory;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.help.DefaultHelpModel;
import javax.help.HelpSet;
import javax.help.JHelpContentViewer;
import javax.help.JHelpNavigator;
import javax.help.NavigatorView;
import javax.help.TextHelpModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

public class DefaultHelpManager implements IHelpManager, ItemListener
{
	public boolean isHelpAvailable()
	{
		File helpDir = Elixir.getHelpDir();
		// A missing help directory reports no help even if sets were loaded earlier.
		if (!helpDir.exists()) return false;

		return (m_HelpSets.size() > 0);
	}

	public DefaultHelpManager()
	{
		loadHelpSets();
	}

	@SuppressWarnings("unchecked")
	private void loadHelpSets()
	{
		// A TreeMap keeps the values in name order, so the first entry picked below is the
		// alphabetically first set name.
		m_HelpSets = new TreeMap<String, HelpSetHolder>();

		try {
			File helpDir = Elixir.getHelpDir();

			List<File> list = new ArrayList<File>();
			buildHelpFiles(helpDir, list);

			File[] files = new File[list.size()];
			list.toArray(files);

			URL[] urls = new URL[files.length];
			for (int i=0; i<urls.length; i++) {
				urls[i] = files[i].getCanonicalFile().toURI().toURL();
			}

			// One loader spans every jar, with the context loader as parent, so findHelpSet
			// resolves each ".hs" name as a resource of these jars.
			URLClassLoader cl = new URLClassLoader(urls,
					Thread.currentThread().getContextClassLoader());

			for (int i=0; i<files.length; i++) {
				m_Log.debug("Processing help file " + files[i].getAbsolutePath());

				String name;
				try {
					name = getHelpSetName(files[i]);
				}
				catch (IOException ex) {
					m_Log.warn("Can't read help file " + files[i].getAbsolutePath(), ex);
					// An unreadable jar is skipped and the remaining jars still load.
					continue;
				}
				if (name != null) {
					m_Log.debug("Help file name: " + name);

					URL url = HelpSet.findHelpSet(cl, name);
					if (url != null) {
						m_Log.debug("Help file url: " + url);

						try {
							HelpSet hs = new HelpSet(cl, url);
							// Two jars with the same ".hs" entry name share one key, so the jar
							// processed later replaces the earlier one.
							m_HelpSets.put(name, new HelpSetHolder(name, files[i], hs));
						}
						catch (Throwable ex) {
							m_Log.warn("Can't load help set called " + name + " from " + url);
							m_Log.warn("HelpSet error: " + ex, ex);
						}
					}
					else {
						m_Log.warn("Can't find help set called " + name +
								" while processing " + files[i]);
					}
				}
			}

			Iterator<HelpSetHolder> it = m_HelpSets.values().iterator();
			// With no loaded sets, m_CurrentHelpSet and m_HelpModel stay null.
			if (it.hasNext()) {
				// Set current help set to the first help set available
				m_CurrentHelpSet = it.next().getHelpSet();

				// Put this here as we have a working default helpset
				m_HelpModel = new DefaultHelpModel(m_CurrentHelpSet);
			}
		}
		catch (Exception ex) {
			// An error before or during the loop ends loading, keeping only the sets already put
			// in the map.
			Elixir.error(Bundle.ARCH.getString("DefaultHelpManager.CANT_LOAD_HELP"), ex);
		}
	}

	public void show()
	{
		// m_Frame is null until the first show and again after the window closes, so the UI is
		// built once per opening.
		if (m_Frame == null) {
			ElixirFrame f = Elixir.get(ElixirFrame.class);

			IApplication app = Elixir.get(IApplication.class);

			String helpTitle = Bundle.ARCH.getString("Help.Title");

			m_Frame = new ManagedFrame("Help", app.getTitle() + " " + helpTitle);
			m_Frame.setIconImage(I18NUtil.getIcon(Bundle.ARCH, "Help").getImage());

			buildUI();

			// Closing is handled by WL: windowClosing disposes the frame and windowClosed clears
			// m_Frame.
			m_Frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			m_Frame.addWindowListener(new WL());

			m_Frame.setSize(500,400);
			m_Frame.setLocationRelativeTo(f.getFrame());
			m_Frame.setVisible(true);
		}
		else {
			if (m_Frame.getState() == JFrame.ICONIFIED) {
				m_Frame.setState(JFrame.NORMAL);
			}

			m_Frame.toFront();
			m_Frame.requestFocus();
		}
	}

	/**
	 * Needs m_Frame to exist and m_HelpModel to be set, since the content viewer is created on
	 * that model.
	 */
	public void buildUI()
	{
		JComponent c = (JComponent)m_Frame.getContentPane();

		JToolBar toolbar = SwingFactory.newToolBar();
		c.add(toolbar, BorderLayout.NORTH);

		JPanel left = new JPanel(new BorderLayout());

		@SuppressWarnings("unchecked")
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		Iterator<HelpSetHolder> it = m_HelpSets.values().iterator();
		while (it.hasNext()) {
			model.addElement(it.next());
		}

		m_HelpCombo = new JComboBox(model);
		m_HelpCombo.setRenderer(new LCellRenderer());
		m_HelpCombo.addItemListener(this);
		left.add(m_HelpCombo, BorderLayout.NORTH);
		
		m_Tabs = new JTabbedPane();
		left.add(m_Tabs);

		JPanel right = new JPanel(new BorderLayout());

		// The viewer shares m_HelpModel, so a later setHelpSet on the model changes what it shows.
		m_ContentViewer = new JHelpContentViewer(m_HelpModel);
		right.add(new JScrollPane(m_ContentViewer), BorderLayout.CENTER);

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
		c.add(split);

		// NOW WE CAN SELECT THE MODULE THAT WE ARE CURRENTLY IN . . .
		boolean found = false;
		IApplication app = Elixir.get(IApplication.class);
		// For application id "crm", the jar "crm-Help.jar" matches by file name alone, wherever it
		// sits under the help directory.
		String filename = app.getId() + "-Help.jar";

		for (int i=0; i<model.getSize(); i++) {
			HelpSetHolder holder = (HelpSetHolder)model.getElementAt(i);

			if (filename.equals(holder.getFile().getName())) {
				// The item listener is already attached, so a changed selection also reaches
				// itemStateChanged.
				m_HelpCombo.setSelectedIndex(i);
				setCurrentHelpSet(holder.getHelpSet());
				found = true;
				break;
			}
		}

		if (!found) {
			// The combo model already selects its first added element, so index 0 fires no item
			// event and the set is applied explicitly.
			m_HelpCombo.setSelectedIndex(0);
			setCurrentHelpSet(m_CurrentHelpSet);
		}
	}

	/**
	 * Both the DESELECTED and SELECTED events land here, and each reads the combo's current
	 * selection.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		HelpSetHolder hsh = (HelpSetHolder)m_HelpCombo.getSelectedItem();

		setCurrentHelpSet(hsh.getHelpSet());
	}

	protected void setCurrentHelpSet(HelpSet hs)
	{
		m_CurrentHelpSet = hs;

		m_HelpModel.setHelpSet(m_CurrentHelpSet);

		// Old navigators are dropped; each new one is created on the shared model so clicks drive
		// the content viewer.
		m_Tabs.removeAll();

		NavigatorView[] views = m_CurrentHelpSet.getNavigatorViews();
		for (int i=0; i<views.length; i++) {
			JHelpNavigator nav = (JHelpNavigator)views[i].createNavigator(m_HelpModel);

			// A null title leaves each tab showing only the navigator's icon.
			m_Tabs.addTab(null, nav.getIcon(), nav);
		}
	}

	public void hide()
	{
		if (m_Frame != null) {
			// dispose also leads to WL.windowClosed, which clears m_Frame again.
			m_Frame.dispose();
			m_Frame = null;
		}
	}

	public boolean isShowing()
	{
		return (m_Frame != null);
	}

	/**
	 * Depth-first walk; listFiles returns null for a non-directory or an I/O error, and that entry
	 * is skipped.
	 */
	private static void buildHelpFiles(File dir, List<File> list) throws MalformedURLException
	{
		File[] files = dir.listFiles();

		if (files != null) {
			for (int i=0; i<files.length; i++) {
				if (files[i].isDirectory()) {
					buildHelpFiles(files[i], list);
				}
				else {
					if (files[i].getName().endsWith(".jar")) {
						list.add(files[i]);
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private String getHelpSetName(File jarFile) throws IOException
	{
		JarFile jar = new JarFile(jarFile);
		try {
			Enumeration<JarEntry> entries = jar.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry)entries.nextElement();

				String entryName = entry.getName();
				if (entryName.endsWith(".hs")) {
					return entryName;
				}
			}

			return null;
		}
		finally {
			jar.close();
		}
	}

	private Map<String, HelpSetHolder> m_HelpSets;

	/**
	 * Package-private, and null whenever no help window is open.
	 */
	JFrame m_Frame;
	private JComboBox m_HelpCombo;
	private JTabbedPane m_Tabs;

	private TextHelpModel m_HelpModel;
	private HelpSet m_CurrentHelpSet;
	private JHelpContentViewer m_ContentViewer;

	private static final Logger m_Log = Logger.getLogger(DefaultHelpManager.class);

	/**
	 * Combo entry pairing a set's ".hs" entry name with its jar and the loaded HelpSet.
	 */
	private static class HelpSetHolder implements Comparable<HelpSetHolder>, IRenderable
	{
		public HelpSetHolder(String name, File file, HelpSet hs)
		{
			m_Name = name;
			m_File = file;
			m_HelpSet = hs;
		}

		public int compareTo(HelpSetHolder other)
		{
			return m_Name.compareTo(other.m_Name);
		}

		public HelpSet getHelpSet()
		{
			return m_HelpSet;
		}

		public String getName()
		{
			// "doc/App.hs" becomes "doc/App"; any directory part is kept.
			if (m_Name.endsWith(".hs")) {
				return m_Name.substring(0, m_Name.length()-3);
			}
			else {
				return m_Name;
			}
		}

		public File getFile()
		{
			return m_File;
		}

		@Override
		public Icon getIcon()
		{
			return StandardIcons.HELP;
		}

		private String m_Name;
		private File m_File;
		private HelpSet m_HelpSet;
	}

	private class WL extends WindowAdapter
	{
		public void windowClosing(WindowEvent ev)
		{
			ev.getWindow().dispose();
		}

		public void windowClosed(WindowEvent ev)
		{
			m_Frame = null;
		}
	}
}
