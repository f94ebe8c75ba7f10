/*
 * Shows a short, most-recent-first list of opened files in a titled Swing list, persisted through
 * an IRecentFiles store keyed by the explorer's class name. The constructor loads the stored list,
 * styles the list and registers as a listener on the shared view model. Each view change moves the
 * current view's file to the front and saves. A left single click re-resolves the entry's path
 * against the repository and opens it, dropping entries that no longer resolve or fail to open.
 * The right-click menu clears the history and saves the empty list.
 */
package com.alvator.arch.repository;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirAction;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IRenderable2;
import com.alvator.arch.IViewModel;
import com.alvator.i18n.Bundle;
import com.alvator.ui.LCellRenderer;
import com.alvator.ui.SwingFactory;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class RecentFilesPanel implements IViewModel.ModelListener
{
	final RepositoryExplorer m_RepositoryExplorer;
	final RepositoryPresentation m_Presentation;

	public RecentFilesPanel(RepositoryExplorer re)
	{
		m_RepositoryExplorer = re;
		m_Presentation = m_RepositoryExplorer.getRepositoryPresentation();
		// m_List and m_Model are declared below but are already set here, because field
		// initializers run before the constructor body.
		m_RecentFiles = newRecentFiles();
		m_RecentFiles.load(m_Model);
		m_List.setFont(UIManager.getFont("Tree.font"));
		// List background is a new colour one step off the panel background
		Color panelBackground = UIManager.getColor("Panel.background");
		// Color(int) ignores the alpha byte, so the +1 adds one to blue, carrying into green at
		// 255. For example, 0xFFEEEEEE gives 0xEEEEEF, and 0xFFEEEEFF gives 0xEEEF00.
		Color listBackground = new Color(panelBackground.getRGB()+1);
		m_List.setBackground(listBackground);
		m_List.setCellRenderer(new RLCR());
		m_List.addMouseListener(new ML());
		m_List.setModel(m_Model);

		String title = Bundle.ARCH.getString("RecentFilesPanel.TITLE");
		m_List.setBorder(BorderFactory.createTitledBorder(title));
		Dimension sz = m_List.getMinimumSize();
		// A minimum width of 30 lets the surrounding layout squeeze the list very narrow.
		sz.width = 30;
		m_List.setMinimumSize(sz);
		m_ViewModel = Elixir.get(IViewModel.class);
		m_ViewModel.addModelListener(this);
	}

	public void init()
	{
		m_RecentFiles.load(m_Model);
	}

	public JComponent getComponent()
	{
		return m_List;
	}

	@Override
	public void viewChanged()
	{
		// Views without a file object leave the history unchanged.
		IPanelView view = m_ViewModel.getCurrentView();
		if (view != null) {
			FileObject fo = view.getFileObject();
			if (fo != null) {
				addFirst(fo);
				m_RecentFiles.save(m_Model);
			}
		}
	}

	/**
	 * This is called from the constructor, so an override runs before the subclass's own fields
	 * are initialized.
	 */
	protected IRecentFiles newRecentFiles()
	{
		return new LocalRecentFiles(getExplorerId());
	}

	protected String getExplorerId()
	{
		// Because the key is the runtime class name, each explorer subclass keeps a separate
		// history.
		return m_RepositoryExplorer.getClass().getName();
	}
	
	private class RLCR extends LCellRenderer
	{
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int row, boolean isSelected, boolean hasFocus)
		{
			// Wrapping lets LCellRenderer draw the icon and label from the presentation. The
			// tooltip comes from the same presentation, and the cell border is cleared.
			Object wrapped = new Wrapper(value);
			JLabel ret = (JLabel)super.getListCellRendererComponent(list, wrapped, row, isSelected, hasFocus);
			String tip = m_Presentation.getTip(value);
			ret.setToolTipText(tip);
			ret.setBorder(null);
			return ret;
		}
	}

	private class Wrapper implements IRenderable2
	{
		private final Object m_Value;

		public Wrapper(Object value)
		{
			m_Value = value;
		}

		public Icon getRenderableIcon()
		{
			return m_Presentation.getIcon(m_Value);
		}

		public String getRenderableName()
		{
			return m_Presentation.getLabel(m_Value);
		}
	}

	private class ML extends MouseAdapter
	{
		public void mousePressed(MouseEvent ev)
		{
			if (ev.isPopupTrigger()) {
				doPopup(ev);
			}
		}

		public void mouseReleased(MouseEvent ev)
		{
			if (ev.isPopupTrigger()) {
				doPopup(ev);
			}
		}

		public void mouseClicked(MouseEvent ev)
		{
			if (ev.isPopupTrigger()) {
				doPopup(ev);
			} else {
				int count = ev.getClickCount();
				if (SwingUtilities.isLeftMouseButton(ev) && count == 1) {
					int idx = m_List.locationToIndex(ev.getPoint());
					// locationToIndex returns the nearest row even for a click below the last row,
					// so the bounds check confirms that the click hit a cell.
					if (idx >= 0 && m_List.getCellBounds(idx, idx).contains(ev.getPoint())) {
						FileObject fo = (FileObject)m_Model.get(idx);
						// Refresh the file object from the root.
						Repository r = Elixir.get(Repository.class);
						// The stored object may be stale, so it is looked up again by path; a null
						// result means the file is gone.
						FileObject current = r.getFileJ(fo.getPath());
						if (current == null) {
							Elixir.userError(Bundle.ARCH.getString("RecentFilesPanel.FILE_NO_LONGER_AVAILABLE"));
							m_Model.remove(idx);
						} else {
							try {
								if (current != null) {
									IPanelView pv = m_ViewModel.openFile(current);
									if (pv == null) {
										// file could not be opened.
										m_Model.remove(idx);
									}
								}
							} catch (Throwable t) {
								// Any failure while opening is logged and drops the entry, so a
								// broken file does not stay in the list.
								Logger.getLogger(RecentFilesPanel.class).warn("Could not open recent file " + fo.getPath(), t);
								m_Model.remove(idx);
							}
						}
						// The selection is cleared so that no row stays highlighted after the
						// click.
						m_List.clearSelection();
					}
				}
			}
		}

		protected void doPopup(MouseEvent ev)
		{
			JPopupMenu pm = new JPopupMenu();
			pm.add(new ClearHistoryAction());
			pm.show(m_List, ev.getX(), ev.getY());
		}
	}

	private class ClearHistoryAction extends ElixirAction
	{
		public ClearHistoryAction()
		{
			super(Bundle.ARCH, "RecentFilesPanel.CLEAR_HISTORY");
		}

		public void actionPerformed(ActionEvent e)
		{
			m_Model.removeAllElements();
			m_RecentFiles.save(m_Model);
		}
	}

	private final JList m_List = SwingFactory.newList();
	private final DefaultListModel m_Model = new DefaultListModel();
	private IViewModel m_ViewModel;
	/**
	 * The history holds at most five entries.
	 */
	private static final int COUNT = 5;
	private IRecentFiles m_RecentFiles;

	/**
	 * An entry already at the front leaves the model untouched. Otherwise later entries with the
	 * same path are removed, the list is trimmed to COUNT-1, and the file is inserted at index 0.
	 * For example, opening C on [A,B,C,D,E] gives [C,A,B,D,E], and opening F gives [F,A,B,C,D].
	 */
	private void addFirst(FileObject fo)
	{
		String path = fo.getPath();
		if (m_Model.getSize() > 0) {
			FileObject fo2 = (FileObject)m_Model.get(0);
			if (path.equals(fo2.getPath())) {
				return;
			}
		}
		int i = 1;
		// i is not advanced after a removal, because the next element shifts into slot i.
		while (i < m_Model.size()) {
			FileObject fo2 = (FileObject)m_Model.get(i);
			if (path.equals(fo2.getPath())) {
				m_Model.remove(i);
			} else {
				i++;
			}
		}
		while (m_Model.size() >= COUNT) {
			m_Model.remove(m_Model.size() - 1);
		}
		m_Model.add(0, fo);
	}
}
