package com.alvator.arch;

import javax.swing.Icon;

/** Something a list, tree or table cell shows by name and icon. */
public interface IRenderable2 {

	public String getRenderableName();

	public Icon getRenderableIcon();
}
