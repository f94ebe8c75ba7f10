/*
 * Each subclass builds a new Metal theme for getMetalTheme to return.
 */
package org.jvnet.substance.theme;

import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalTheme;
import javax.swing.plaf.metal.OceanTheme;

/** Stand-in for Substance 4 (see SubstanceLookAndFeel): a theme is one of Metal's themes. */
public class SubstanceTheme {

	protected SubstanceTheme(MetalTheme theme) {
		m_Theme = theme;
	}

	public MetalTheme getMetalTheme() {
		return m_Theme;
	}

	public static class Steel extends SubstanceTheme {
		public Steel() {
			super(new DefaultMetalTheme());
		}
	}

	public static class Ocean extends SubstanceTheme {
		public Ocean() {
			super(new OceanTheme());
		}
	}

	private final MetalTheme m_Theme;
}
