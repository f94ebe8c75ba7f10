/*
 * Stacks the children top to bottom at their preferred heights, each stretched to the widest
 * child's preferred width. The minimum and preferred sizes are both that width by the sum of the
 * heights. The parent's actual size and insets are not consulted, so children can extend past its
 * bottom or right edge.
 */
package com.alvator.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/** A simple layout manager that places components on a single vertical column.
 */
public class VerticalLayoutManager implements LayoutManager {

	public void addLayoutComponent(String name, Component comp) {
	}

	public void layoutContainer(Container parent) {
		// The width comes from the widest preferred width, not from the parent's current width.
		Dimension dim = minimumLayoutSize(parent);
		int y = 0;
		Component comps[] = parent.getComponents();
		for (int i = 0; i < comps.length; i++) {
			Dimension cdim = comps[i].getPreferredSize();
			comps[i].setLocation(0, y);
			comps[i].setSize(dim.width, cdim.height);
			y += cdim.height;
		}
	}

	public Dimension minimumLayoutSize(Container parent) {
		Dimension dim = new Dimension(0, 0);
		Component comps[] = parent.getComponents();
		for (int i = 0; i < comps.length; i++) {
			Dimension cdim = comps[i].getPreferredSize();
			dim.width = Math.max(dim.width, cdim.width);
			dim.height += cdim.height;
		}
		return dim;
	}

	public Dimension preferredLayoutSize(Container parent) {
		return minimumLayoutSize(parent);
	}

	public void removeLayoutComponent(Component comp) {
	}
}
