/*
 * Lays out a container's children as label/value rows. Children are taken in pairs: the
 * even-indexed one is the label, placed in a left column as wide as the widest label, and the
 * odd-indexed one goes in a right column. Components added with a string constraint are recorded
 * in a table. A "FIXED" constraint keeps the right-hand component at its preferred width instead
 * of stretching it to the container's right inset. Preferred and minimum sizes are the same, both
 * computed from the children's preferred sizes.
 */
package com.alvator.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;
import java.util.Hashtable;

public class LabelLayoutEx implements LayoutManager, Serializable
{
	public final static int TOP = 1;
	public final static int CENTER = 2;
	public final static int BOTTOM = 3;

	public LabelLayoutEx()
	{
		// Defaults: a 5 pixel horizontal gap, no vertical gap, and rows aligned to the top.
		this(5, 0);
	}

	public LabelLayoutEx(int hGap, int vGap)
	{
		this(hGap, vGap, TOP);
	}

	public LabelLayoutEx(int hGap, int vGap, int align)
	{
		m_HGap = hGap;
		m_VGap = vGap;
		m_Alignment = align;
	}

	public void setVerticalAlignment(int align)
	{
		m_Alignment = align;
	}

	public void addLayoutComponent(String s, Component c)
	{
		// A null constraint is stored as an empty string, so only a component added with "FIXED"
		// escapes stretching.
		m_Map.put(c, s == null ? "" : s);
	}

	public void removeLayoutComponent(Component c)
	{
		m_Map.remove(c);
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		return minimumLayoutSize(parent);
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		Component[] components = parent.getComponents();

		Insets in = parent.getInsets();

		int sz = components.length;

		int x = 0;
		int y = 0;
		// Only whole pairs count, so with an odd number of children the last one adds nothing to
		// the size. Width is the widest row; height is the sum of row heights, with a vertical gap
		// between rows but not after the last.
		for(int row = 0; row < sz / 2; row++)
		{
			Dimension d = minimumLayoutSize(parent, row);

			if(x < d.width)
				x = d.width;
			y += d.height;

			if(row + 1 < sz / 2)
				y += m_VGap;
		}

		return new Dimension(in.left + x + in.right, in.top + y + in.bottom);
	}

	private Dimension minimumLayoutSize(Container parent, int row)
	{
		Component[] components = parent.getComponents();

		Component left = components[row * 2];
		Component right = components[row * 2 + 1];

		Dimension leftd = left.getPreferredSize();
		Dimension rightd = right.getPreferredSize();

		// Row width is label plus gap plus value, and row height is the taller of the two.
		return new Dimension(leftd.width + m_HGap + rightd.width, Math.max(leftd.height, rightd.height));
	}

	public void layoutContainer(Container parent)
	{
		Component[] components = parent.getComponents();

		Dimension dim = parent.getSize();

		// no point laying out zero size components
		if(dim.width == 0 || dim.height == 0)
			return;

		Insets in = parent.getInsets();

		int y = in.top;

		int maxLeftWidth = 0;

		int sz = components.length;

		for(int i = 0; i < sz; i += 2)
		{
			Component c = components[i];

			Dimension d = c.getPreferredSize();

			if(d.width > maxLeftWidth)
				maxLeftWidth = d.width;
		}

		// For example, with labels 40 and 60 wide, a left inset of 2 and a gap of 5, the right
		// column starts at 67; with a width of 300 and a right inset of 2 it gets 231 pixels.
		int rhsX = in.left + m_HGap + maxLeftWidth;
		int rhsW = dim.width - in.right - rhsX;
		for(int row = 0; row < sz / 2; row++)
		{
			Component left = components[row * 2];
			Component right = components[row * 2 + 1];

			Dimension leftd = left.getPreferredSize();
			Dimension rightd = right.getPreferredSize();

			// The offset is the height difference, halved for CENTER, and is applied to whichever
			// component of the row is shorter; TOP leaves it at 0. For example, a 16 high label
			// beside a 60 high text area with CENTER moves the label down 22.
			int rowoffset = 0;
			if(m_Alignment == CENTER)
			{
				rowoffset = leftd.height > rightd.height
					? (leftd.height - rightd.height) / 2
					: (rightd.height - leftd.height) / 2;
			}
			else if(m_Alignment == BOTTOM)
			{
				rowoffset = leftd.height > rightd.height
					? leftd.height - rightd.height
					: rightd.height - leftd.height;
			}

			String value = m_Map.get(right);
			if(rightd.height > leftd.height) // text area
			{
				left.setBounds(in.left, y + rowoffset, maxLeftWidth, leftd.height);
				if(value != null && value.equals("FIXED"))
					right.setBounds(rhsX, y, rightd.width, rightd.height);
				else right.setBounds(rhsX, y, rhsW, rightd.height);
			}
			else // normal component
			{
				left.setBounds(in.left, y, maxLeftWidth, leftd.height);
				if(value != null && value.equals("FIXED"))
					right.setBounds(rhsX, y + rowoffset, rightd.width, rightd.height);
				else right.setBounds(rhsX, y + rowoffset, rhsW, rightd.height);
			}

			// Each row advances by its taller component plus the vertical gap.
			y += Math.max(leftd.height, rightd.height);
			y += m_VGap;
		}
	}

	private int m_HGap, m_VGap, m_Alignment;

	private Hashtable<Component, String> m_Map = new Hashtable<Component, String>();
}
