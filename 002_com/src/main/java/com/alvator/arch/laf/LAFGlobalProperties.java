/*
 * Offers a settings tab that lists every Substance theme and skin by name and switches the look
 * and feel to the one picked. The constructor merges both catalogues into one sorted map keyed by
 * display name, builds the list from its keys, and reapplies the name stored in the user settings
 * under SUBSTANCE_THEME. apply, run by the button or by performFinish, looks up the selected name
 * in the map, installs it by reflection through setTheme or setSkin, then stores the name. Both
 * installers end in updateTree, which refreshes the enclosing window and every open frame.
 */
package com.alvator.arch.laf;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IGlobalTabComponent;
import com.alvator.arch.IUser;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.i18n.Bundle;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TabComponent;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jvnet.substance.SubstanceLookAndFeel;
import org.jvnet.substance.skin.SkinInfo;
import org.jvnet.substance.skin.SubstanceSkin;
import org.jvnet.substance.theme.SubstanceTheme;
import org.jvnet.substance.theme.ThemeInfo;
import org.jvnet.substance.utils.AbstractTraitInfo;

public class LAFGlobalProperties extends TabComponent 
// --------------------------------------------------------------------------------------------
implements IGlobalTabComponent {

	/**
	 * User-settings key under which the chosen theme or skin name is stored and read back when the
	 * tab is built.
	 */
	public static final String SUBSTANCE_THEME = "SubstanceTheme";

	public LAFGlobalProperties() {
	// ------------------------------------------------------------------------------------------
		m_User = Elixir.get(IUser.class);
		m_Layout = new ArchLayout();
		setLayout(m_Layout);
		setBorder(
			BorderFactory.createEmptyBorder(5, 5, 5, 5)
		);
		// A TreeMap keeps the names sorted, so the list is alphabetical; skins are added after
		// themes, so a skin with the same name as a theme replaces that theme's entry.
		m_LAFMap = new TreeMap<String, AbstractTraitInfo>();
		m_LAFMap.putAll(SubstanceLookAndFeel.getAllThemes());
		m_LAFMap.putAll(SubstanceLookAndFeel.getAllSkins());
		
		// The sorted key set is copied into an array because the list factory takes a String
		// array.
		List<String> names = new ArrayList<String>();
		names.addAll(m_LAFMap.keySet());
		String[] model = new String[names.size()];
		names.toArray(model);
		m_List = SwingFactory.newList(model);
		// apply is named here by string, so it must stay public and keep that name for the button
		// to reach it.
		m_Apply = SwingFactory.newApplyButton(new CodeBlock(this, "apply"));
		add("list", new JScrollPane(m_List));
		add("apply", m_Apply);

		// The list fills the width from the top edge down to 10 pixels above the apply button,
		// which is centred on the bottom edge.
		m_Layout.stickTop("list");
		m_Layout.stickLeft("list");
		m_Layout.stickRight("list");
		m_Layout.putAbove("list", "apply", 10);
		
		m_Layout.stickBottom("apply");
		m_Layout.hCenter("apply");
	
		// Restores the saved choice as soon as the tab is built: the list selects and scrolls to
		// it, and it is installed; a stored name missing from the map matches neither branch and
		// nothing is installed.
		String themeName = m_User.getString(SUBSTANCE_THEME, null);
		if ( themeName != null ) {
			m_List.setSelectedValue(themeName, true);
			AbstractTraitInfo info = m_LAFMap.get(themeName);
			if ( info instanceof ThemeInfo )
				setTheme(info.getClassName());
			else if ( info instanceof SkinInfo )
				setSkin(info.getClassName());
		}
	}

	public String getName() {
	// ------------------------------------------------------------------------------------------
		return Bundle.ARCH.getString("SubstanceLAF.TITLE");
	}

	public String getMessage() {
	// ------------------------------------------------------------------------------------------
		return Bundle.ARCH.getString("SubstanceLAF.MESSAGE");
	}

	// CodeBlock -----------------------------------------------------------------------------------

	public void apply() { 
	// ------------------------------------------------------------------------------------------
		String current = m_User.getString(SUBSTANCE_THEME, "");
		// Acts only when a non-empty name is selected and it differs from the stored one; the
		// stored value defaults to "", so any first selection counts as a change.
		String themeName = (String) m_List.getSelectedValue();
		if (StringUtil.notEmpty(themeName) && !themeName.equals(current)) {
			ElixirFrame f = Elixir.get(ElixirFrame.class);
			// The arrow cursor is restored in finally, so it comes back even if the switch throws.
			f.setWaitCursor();
			try {
				AbstractTraitInfo info = m_LAFMap.get(themeName);
				if ( info instanceof ThemeInfo )
					setTheme(info.getClassName());
				else if ( info instanceof SkinInfo )
					setSkin(info.getClassName());
	
				// The name is stored even when setTheme or setSkin reported an error, because both
				// catch their own exceptions.
				m_User.setString(SUBSTANCE_THEME, themeName);
			}
			finally {
				f.setArrowCursor();
			}
		}
	}

	// IGlobalTabComponent ----------------------------------------------------------------------

	public void performFinish() { apply(); }

	// Privates --------------------------------------------------------------------------------

	private void setTheme(String themeClassName) {
	// -----------------------------------------------------------------------------------------
		try {
    		// Loads and initialises the theme class through the context class loader and calls its
    		// no-argument constructor; any failure, including a class that is not a
    		// SubstanceTheme, is reported through Elixir.error rather than thrown.
    		ClassLoader cl = Thread.currentThread().getContextClassLoader();
			Class<?> themeClass = Class.forName(themeClassName, true, cl);
			SubstanceTheme theme = (SubstanceTheme) themeClass.newInstance();
	
			// The look and feel is installed before the theme is set, and only then are existing
			// components refreshed to pick up both.
			UIManager.setLookAndFeel(new SubstanceLookAndFeel());
			SubstanceLookAndFeel.setCurrentTheme(theme);
			updateTree();
		}
		catch (Exception ex) {
			Elixir.error(Bundle.ARCH.getString("SubstanceLAF.ERROR_UNABLE_TO_CHANGE_THEME"), ex);
		}
	}

	/**
	 * Same steps as setTheme, but casts to SubstanceSkin, applies it with setSkin and reports
	 * under the skin error key.
	 */
	private void setSkin(String skinClassName) {
	// -----------------------------------------------------------------------------------------
		try {
    		ClassLoader cl = Thread.currentThread().getContextClassLoader();
			Class<?> skinClass = Class.forName(skinClassName, true, cl);
			SubstanceSkin skin = (SubstanceSkin) skinClass.newInstance();
	
			UIManager.setLookAndFeel(new SubstanceLookAndFeel());
			SubstanceLookAndFeel.setSkin(skin);
			updateTree();
		}
		catch (Exception ex) {
			Elixir.error(Bundle.ARCH.getString("SubstanceLAF.ERROR_UNABLE_TO_CHANGE_SKIN"), ex);
		}
	}

	/**
	 * Components already on screen keep their old UI delegates until updated; the window holding
	 * this tab is refreshed and repainted first, then every frame, so that window is updated twice
	 * when it is also a frame.
	 */
	private void updateTree() {
	// -----------------------------------------------------------------------------------------
		Component parent = getWindow(this);
		if ( parent != null ) {
			SwingUtilities.updateComponentTreeUI(parent);
			parent.repaint();
		}
		Frame[] fs = Frame.getFrames();
		for (int i=0; i<fs.length; i++)
			SwingUtilities.updateComponentTreeUI(fs[i]);
	}

	/**
	 * Walks up the parent chain recursively until a Window is found; returns null for a component
	 * that is not inside any window.
	 */
	private Window getWindow(Component c) {
	// -----------------------------------------------------------------------------------------
		if ( c == null )
			return null;

		if ( c instanceof Window )
			return (Window) c;

		return getWindow(c.getParent());
	}

	// Implementation --------------------------------------------------------------------------

	private IUser m_User;
	private ArchLayout m_Layout;
	private JList m_List;
	private JButton m_Apply;
	private Map<String, AbstractTraitInfo> m_LAFMap;
}
