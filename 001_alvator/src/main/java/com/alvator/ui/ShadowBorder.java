/*
 * A border that paints the panel background over its whole area, a dark one-pixel frame around the
 * content, and a two-pixel drop shadow below and to the right. Each instance copies INSETS, so the
 * tight methods shrink only that border's margins.
 */
package com.alvator.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.UIManager;
import javax.swing.border.Border;

public class ShadowBorder implements Border
{
	public boolean isBorderOpaque()
	{
		return false;
	}

	public void tightLeft()
	{
		m_Insets.left = 1;
	}

	public void tightTop()
	{
		m_Insets.top = 1;
	}

	public void tightRight()
	{
		m_Insets.right = 3;
	}

	public void tightBottom()
	{
		m_Insets.bottom = 3;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		g.setColor(UIManager.getColor("Panel.background"));
		g.fillRect(x, y, width, height);

		g.setColor(SystemColor.controlDkShadow);

		// With the default insets and a width of 100 at x 0, the frame's right edge is at 94 and
		// the shadow lines at 95 and 96; after tightRight they move to 97, 98 and 99.
		int left = x + m_Insets.left - 1;

		int top = y + m_Insets.top - 1;

		int right = x + width - m_Insets.right;

		int bottom = y + height - m_Insets.bottom;

		g.drawLine(left, top, right, top);

		g.drawLine(right, top, right, bottom);

		g.drawLine(right, bottom, left, bottom);

		g.drawLine(left, bottom, left, top);

		g.drawLine(right + 1, top + 1, right + 1, bottom + 1);

		g.drawLine(left + 1, bottom + 1, right + 1, bottom + 1);

		g.setColor(SystemColor.controlShadow);
		g.drawLine(right + 2, top + 2, right + 2, bottom + 1);
		g.drawLine(left + 2, bottom + 2, right + 1, bottom + 2);
	}

	public Insets getBorderInsets(Component c)
	{
		return m_Insets;
	}

	private Insets m_Insets = new Insets(INSETS.top, INSETS.left, INSETS.right, INSETS.bottom);

	/**
	 * Insets order is top, left, bottom, right: 4 above and to the left, and 6 below and to the
	 * right to leave room for the shadow.
	 */
	public static final Insets INSETS = new Insets(4, 4, 6, 6);
}
