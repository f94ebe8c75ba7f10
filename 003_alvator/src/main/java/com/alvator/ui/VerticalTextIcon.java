/*
 * An icon that draws a string rotated a quarter turn counterclockwise, so it reads upward.
 * calcSize measures the text with the font whenever the text or font changes: the rendered length
 * becomes the height and the line height (ascent plus descent) the width. getIconHeight adds
 * MARGIN above and below. paintIcon moves the origin to the text's baseline at the bottom,
 * rotates, draws, then undoes both transforms in reverse order.
 */
package com.alvator.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;

import javax.swing.Icon;

/*
 * Render text vertically, from bottom to top.
 */
public class VerticalTextIcon implements Icon {

	private static final int MARGIN = 10;

	private String m_Text;
	private Font m_Font;
	private int m_Width;
	private int m_Height;

	public VerticalTextIcon(String text, Font font) {
		m_Text = text;
		m_Font = font;
		calcSize();
	}

	// ***** Set and Get Methods **********************************************

	public void setText(String text) {
		m_Text = text;
		calcSize();
	}

	public String getText() {
		return m_Text;
	}

	public void setFont(Font font) {
		m_Font = font;
		calcSize();
	}

	public Font getFont() {
		return m_Font;
	}

	// ***** Icon Methods *****************************************************

	public void paintIcon(Component c, Graphics g, int x, int y) {
		System.out.println("painting icon " + x + "," + y + "," + m_Width + "," + m_Height);
		Graphics2D g2 = (Graphics2D) g;
		g2.setFont(m_Font);
		g2.setColor(Color.black);
		FontMetrics metrics = g2.getFontMetrics();
		// After the rotation, up points to the left. A baseline at x + ascent puts the ascenders
		// at x and the descenders to its right. The text starts at y + m_Height + MARGIN and runs
		// up to y + MARGIN.
		g2.translate(x + metrics.getAscent(), y + m_Height + MARGIN);
		g2.rotate(-Math.PI / 2);
		g2.drawString(m_Text, 0, 0);
		// The transforms are undone in reverse order to give the caller back its Graphics
		// unchanged.
		g2.rotate(Math.PI / 2);
		g2.translate(-x - metrics.getAscent(), -y - m_Height - MARGIN);
	}

	public int getIconWidth() {
		return m_Width;
	}

	public int getIconHeight() {
		return m_Height + 2 * MARGIN;
	}

	// ***** Private Methods ***************************************************

	private void calcSize() {
		// The Toolkit's metrics are used so the size is known without a component or Graphics.
		FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(m_Font);
		m_Height = metrics.stringWidth(m_Text);
		m_Width = metrics.getAscent() + metrics.getDescent();
	}
}
