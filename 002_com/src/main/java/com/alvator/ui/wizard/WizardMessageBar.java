/*
 * Banner component that paints a page's title, message and error text at fixed offsets on a white
 * background, with an optional icon at the right edge, centred vertically.
 * WizardDialog.updateMessage sets the four fields from the current page and then repaints the bar.
 */
package com.alvator.ui.wizard;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.Icon;
import javax.swing.JComponent;

public class WizardMessageBar extends JComponent
{
	private String m_Title;

	private String m_Message;

	private String m_Error;

	private Icon m_Icon;

	public WizardMessageBar()
	{
	}

	@Override
	public Dimension getPreferredSize()
	{
		// Fixed at 200 by 80. The minimum matches it, so layouts never squeeze the bar below the
		// room that the text offsets need.
		return new Dimension(200, 80);
	}

	@Override
	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		Dimension dim = getSize();

		// Clear background.
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, dim.width, dim.height);

		// Right side: an image.
		int availableWidth = dim.width;

		if (m_Icon != null)
		{
			int x = dim.width - m_Icon.getIconWidth();
			int y = (dim.height - m_Icon.getIconHeight()) / 2;
			m_Icon.paintIcon(this, g, x, y);
			availableWidth -= m_Icon.getIconWidth();
		}

		// Left side: title, message and error text.
		Shape oldClip = g.getClip();
		// Text is clipped 5 pixels short of the icon. For example, a width of 520 with a 64-pixel
		// icon clips the text at x = 451.
		g.clipRect(0, 0, availableWidth - 5, dim.height);

		g.setColor(Color.BLACK);

		if (m_Title != null)
		{
			g.setFont(WizardDialog.TITLE_FONT);
			g.drawString(m_Title, 10, 30);
		}

		if (m_Message != null)
		{
			g.setFont(WizardDialog.MESSAGE_FONT);
			g.drawString(m_Message, 20, 50);
		}

		if (m_Error != null)
		{
			// The error gets a red dot with a black outline in front of its text.
			g.setColor(Color.red);
			g.fillOval(20, 60, 8, 8);

			g.setColor(Color.black);
			g.drawOval(20, 60, 8, 8);

			g.setFont(WizardDialog.MESSAGE_FONT);
			g.drawString(m_Error, 33, 70);
		}

		// Restoring the clip keeps it from limiting whatever is painted after this component.
		g.setClip(oldClip);
	}

	public Icon getIcon()
	{
		return m_Icon;
	}

	public void setIcon(Icon icon)
	{
		m_Icon = icon;
	}

	public String getMessage()
	{
		return m_Message;
	}

	public void setMessage(String message)
	{
		m_Message = message;
	}

	public String getError()
	{
		return m_Error;
	}

	public void setError(String error)
	{
		m_Error = error;
	}

	public String getTitle()
	{
		return m_Title;
	}

	public void setTitle(String title)
	{
		m_Title = title;
	}
}
