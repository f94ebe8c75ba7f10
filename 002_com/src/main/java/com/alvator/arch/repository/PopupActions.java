/*
 * Builds the Swing popup menus for three kinds of repository tree node: folders, data files and
 * file-system roots. Folder and root menus share an add submenu built from the explorer's file
 * types plus a new-folder entry. Both offer an external folder opener only on local file systems,
 * and only when a handler for the folder MIME type exists. Data menus take their actions from the
 * node's file type, or fall back to an external handler found by extension. Every menu ends with a
 * separator and a build-jar action for the node's file system.
 */
package com.alvator.arch.repository;

import com.alvator.arch.Elixir;
import com.alvator.arch.mime.IMIMEManager;
import com.alvator.arch.mime.MIMEEntry;
import com.alvator.i18n.Bundle;
import com.alvator.repository.local.LocalFileSystem;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class PopupActions implements IRepositoryPopupActions
{
	/**
	 * File-type add actions appear only when the folder is writable, sorted by FileType's natural
	 * order, and types whose add action is null are skipped. The add-folder entry is appended
	 * whatever the write access.
	 */
	private JMenu buildAddMenu(RepositoryExplorer re, FileObject fo)
	{
		JMenu addMenu = new JMenu(Bundle.ARCH.getString("PopupActions.ADD"));
		if (fo.canWrite()) {
			// Sorting works on this new list, so the collection returned by the explorer keeps its
			// own order.
			List<FileType> list = new ArrayList<FileType>();
			list.addAll(re.getFileTypes());
			Collections.sort(list);
			for (FileType type : list) {
				Action action = type.getAddAction(fo);
				if (action != null) {
					addMenu.add(action);
				}
			}
		}

		addMenu.add(RepositoryActions.getAddFolder(fo));

		return addMenu;
	}
	
	@Override
	public JPopupMenu getFolderPopupActions(RepositoryExplorer re, FileObject fo)
	{
		JPopupMenu pm = new JPopupMenu();

		JMenu addMenu = buildAddMenu(re, fo);

		pm.add(addMenu);

		// Only a local file system can be handed to an external folder opener, and the entry is
		// left out when no folder MIME handler is registered.
		if (fo.getFileSystem() instanceof LocalFileSystem) {
			IMIMEManager mgr = Elixir.get(IMIMEManager.class);
			MIMEEntry entry = mgr.getEntryForMIMEType("application/x-folder");
			if (entry != null) {
				pm.add(RepositoryActions.openExternal(fo, entry));
			}
		}

		pm.add(RepositoryActions.getCopy());
		pm.add(RepositoryActions.getPaste(fo));
		pm.add(RepositoryActions.getImportAction(fo));
		pm.add(RepositoryActions.getRenameFolder(fo));
		pm.add(RepositoryActions.getDelete());
		pm.addSeparator();
		pm.add(RepositoryActions.getBuildJar(fo.getFileSystem()));

		return pm;
	}

	@Override
	public JPopupMenu getDataPopupActions(RepositoryExplorer re, FileObject fo)
	{
		JPopupMenu pm = new JPopupMenu();

		// A null file type means the explorer has no handler for this node, so only the external
		// opener can supply an open action.
		FileType type = re.getFileType(fo);
		if (type != null) {
			Action[] actions = type.getPopupActions(fo);
			for (int i = 0; i < actions.length; i++) {
				pm.add(actions[i]);
			}
		} else {
			// See if there is an External MIME Handler
			String ext = fo.getExtension();
			IMIMEManager mgr = Elixir.get(IMIMEManager.class);
			// Only the extension is passed to the filename lookup.
			MIMEEntry entry = mgr.getEntryForFilename(ext);
			if (entry != null) {
				pm.add(RepositoryActions.openExternal(fo, entry));
			}
		}

		pm.add(RepositoryActions.getCopy());
		pm.add(RepositoryActions.getDelete());
		pm.addSeparator();
		pm.add(RepositoryActions.getBuildJar(fo.getFileSystem()));

		return pm;
	}

	@Override
	public JPopupMenu getRootPopupActions(RepositoryExplorer re, FileObject fo)
	{
		JPopupMenu pm = new JPopupMenu();

		JMenu addMenu = buildAddMenu(re, fo);

		pm.add(addMenu);

		if (fo.getFileSystem() instanceof LocalFileSystem) {
			IMIMEManager mgr = Elixir.get(IMIMEManager.class);
			MIMEEntry entry = mgr.getEntryForMIMEType("application/x-folder");
			if (entry != null) {
				pm.add(RepositoryActions.openExternal(fo, entry));
			}
		}

		pm.add(RepositoryActions.getImportAction(fo));

		// The root menu adds the file-system-level actions that folder menus lack, and several of
		// them also need the explorer's repository.
		FileSystem fs = fo.getFileSystem();
		pm.add(RepositoryActions.getFileSystemProperties(re.getRepository(), fs));
		pm.add(RepositoryActions.getCopy());
		pm.add(RepositoryActions.getPaste(fo));
		pm.add(RepositoryActions.getRefreshFileSystem(fs));
		pm.add(RepositoryActions.getCompactFileSystem(fs));
		pm.add(RepositoryActions.getRemoveFileSystem(re.getRepository(), fs));
		pm.addSeparator();
		pm.add(RepositoryActions.getBuildJar(fs));

		return pm;
	}
}
