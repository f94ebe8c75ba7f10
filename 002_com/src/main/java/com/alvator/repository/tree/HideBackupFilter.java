/*
 * Decides which repository tree nodes are shown. Names ending in ".bak" or ".sos" are hidden, as
 * are folders named "cvs" (in any case) that hold an "entries" child, and nodes reporting isHidden
 * once setHide(true) is called. The hide switch is static, so it affects every instance at once.
 */
package com.alvator.repository.tree;

import com.alvator.repository.TreeNode;
import com.alvator.repository.TreeNodeFilter;

public class HideBackupFilter implements TreeNodeFilter {
	
	public static void setHide(boolean hide) {
		m_HideNode = hide;
	}
	
	public static boolean showFolder(TreeNode tn) {
		String folder = tn.getName();
		return !folder.endsWith(".bak") && !folder.endsWith(".sos") && !isCVS(tn);
	}
	
	public static boolean isCVS(TreeNode tn) {
		String folder = tn.getName();
		if (folder.equalsIgnoreCase("cvs")) {
			// Only direct children are checked, and "entries" matches in any case.
			for (int i = 0, c = tn.getChildCount(); i < c; i++) {
				if ("entries".equalsIgnoreCase(tn.getChild(i).getName())) {
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean accept(TreeNode tn) {
		
		// hide nodes
		if (tn.isHidden() && m_HideNode) {
			return false;
		}
		
		// folders and files with backup suffixes are hidden
		if (!tn.isLeaf()) {
			return showFolder(tn);
		}
		else {
			String file = tn.getName();
			return !file.endsWith(".bak") && !file.endsWith(".sos");
		}
	}
	
	private static boolean m_HideNode = false;
	
	
	
}
