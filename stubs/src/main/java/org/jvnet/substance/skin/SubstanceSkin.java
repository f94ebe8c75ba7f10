package org.jvnet.substance.skin;

/** Stand-in for Substance 4 (see SubstanceLookAndFeel): a skin is another of the JDK's look and feels. */
public class SubstanceSkin {

	protected SubstanceSkin(String lookAndFeelClassName) {
		m_LookAndFeelClassName = lookAndFeelClassName;
	}

	public String getLookAndFeelClassName() {
		return m_LookAndFeelClassName;
	}

	public static class Nimbus extends SubstanceSkin {
		public Nimbus() {
			super("javax.swing.plaf.nimbus.NimbusLookAndFeel");
		}
	}

	public static class Motif extends SubstanceSkin {
		public Motif() {
			super("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
		}
	}

	private final String m_LookAndFeelClassName;
}
