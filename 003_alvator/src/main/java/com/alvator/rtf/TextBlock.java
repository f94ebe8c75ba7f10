/*
 * Collects lines of text with a font, style, color and page-relative frame, then writes them as
 * one RTF group: an absolutely positioned paragraph whose lines are separated by \line and closed
 * by \par.
 */
package com.alvator.rtf;

import java.awt.Font;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextBlock
	extends RTFChunk
{
	public void setFont(int id, int style, int size)
	{
		m_FontId = id;
		m_FontStyle = style;
		m_FontSize = size;
	}

	public void setFontColor(int id)
	{
		m_FontColor = id;
	}

	public void setBounds(int x, int y, int width, int height)
	{
		m_X = x;
		m_Y = y;
		m_Width = width;
		m_Height = height;
	}

	public void setAlignment()
	{
	}

	public void addLine(String line)
	{
		m_Lines.add(line);
	}

	/**
	 * The setup words come before any text so they apply to every line, and push and pop keep them
	 * inside this group. The font size is doubled into half-points: size 11 writes \fs22.
	 */
	@Override
	public void write(RTFWriter writer)
		throws IOException
	{
		writer.push();
		writer.command("pard");
		writer.command("pvpg");
		writer.command("phpg");
		writer.command("posx" + m_X);
		writer.command("posy" + m_Y);
		writer.command("absw" + m_Width);
		// A negative \absh asks RTF for an exactly sized frame rather than a minimum height.
		writer.command("absh-" + m_Height);
		writer.command("f" + m_FontId);
		writer.command("fs" + m_FontSize * 2);

		if ((m_FontStyle & Font.BOLD) != 0)
		{
			writer.command("b");
		}

		if ((m_FontStyle & Font.ITALIC) != 0)
		{
			writer.command("i");
		}

		writer.command("cf" + m_FontColor);

		for (Iterator it = m_Lines.iterator(); it.hasNext(); )
		{
			String line = (String) it.next();
			writer.text(line);
			writer.command("line");
		}

		writer.command("par");
		writer.pop();
	}

	private List m_Lines = new ArrayList();
	private int m_FontId;
	private int m_FontStyle;
	private int m_FontSize;
	private int m_FontColor;
	private int m_X;
	private int m_Y;
	private int m_Width;
	private int m_Height;
}

// EOF
