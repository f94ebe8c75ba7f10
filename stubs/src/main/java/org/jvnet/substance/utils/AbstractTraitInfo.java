package org.jvnet.substance.utils;

/**
 * Stand-in for Substance 4 (see SubstanceLookAndFeel): the class of a theme or skin.
 */
public class AbstractTraitInfo {

	public AbstractTraitInfo(String className) {
		m_ClassName = className;
	}

	public String getClassName() {
		return m_ClassName;
	}

	private final String m_ClassName;
}
