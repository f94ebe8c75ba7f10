package org.jvnet.substance;

import java.util.Map;
import java.util.TreeMap;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.jvnet.substance.skin.SkinInfo;
import org.jvnet.substance.skin.SubstanceSkin;
import org.jvnet.substance.theme.SubstanceTheme;
import org.jvnet.substance.theme.ThemeInfo;

/**
 * Stand-in for the Substance 4 look and feel, which no registry serves: the members the designer's
 * look-and-feel tab calls, handing on to the JDK's look and feels. A theme is one of Metal's
 * themes, a skin one of the other installed look and feels.
 */
public class SubstanceLookAndFeel extends MetalLookAndFeel {

	private static final long serialVersionUID = 1L;

	public static Map<String, ThemeInfo> getAllThemes() {
		Map<String, ThemeInfo> ret = new TreeMap<String, ThemeInfo>();
		ret.put("Steel", new ThemeInfo(SubstanceTheme.Steel.class.getName()));
		ret.put("Ocean", new ThemeInfo(SubstanceTheme.Ocean.class.getName()));
		return ret;
	}

	public static Map<String, SkinInfo> getAllSkins() {
		Map<String, SkinInfo> ret = new TreeMap<String, SkinInfo>();
		ret.put("Nimbus", new SkinInfo(SubstanceSkin.Nimbus.class.getName()));
		ret.put("Motif", new SkinInfo(SubstanceSkin.Motif.class.getName()));
		return ret;
	}

	/** Metal takes a new theme when it is installed again. */
	public static void setCurrentTheme(SubstanceTheme theme) throws Exception {
		MetalLookAndFeel.setCurrentTheme(theme.getMetalTheme());
		UIManager.setLookAndFeel(new SubstanceLookAndFeel());
	}

	public static void setSkin(SubstanceSkin skin) throws Exception {
		UIManager.setLookAndFeel(skin.getLookAndFeelClassName());
	}
}
