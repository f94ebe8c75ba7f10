/*
 * Holds one positioned line of text with its font, color, decoration, alignment and an optional
 * link, and writes it as an RTF paragraph in an absolutely placed frame. When a link is set, that
 * paragraph is nested inside a field group whose instruction group holds the HYPERLINK target, so
 * the text becomes the visible result.
 */
package com.alvator.rtf;

import com.alvator.util.StringUtil;

import java.awt.Font;
import java.io.IOException;

public class TextLine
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

	public void setBounds(int x, int y, int width)
	{
		m_X = x;
		m_Y = y;
		m_Width = width;
	}

	/**
	 * Names that do not match leave the previous value; while it is still null, write emits no
	 * alignment word.
	 */
	public void setAlignment(String name)
	{
		if ("Left".equals(name))
		{
			m_Alignment ="ql";
		}
		else if ("Right".equals(name))
		{
			m_Alignment = "qr";
		}
		else if ("Center".equals(name))
		{
			m_Alignment ="qc";
		}
		else if ("Justify".equals(name))
		{
			m_Alignment = "qj";
		}
	}

	public void setUnderline(boolean value)
	{
		m_Underline = value;
	}

	public void setStrikethrough(boolean value)
	{
		m_Strikethrough = value;
	}

	public void setLine(String line)
	{
		m_Line = line;
	}

	public void setURL(String url)
	{
		m_URL = url;
	}

	@Override
	public void write(RTFWriter writer)
		throws IOException
	{
		// The group sequence is {\field{\*\fldinst{HYPERLINK "url"}}{\fldrslt …}}. The first two
		// pops close the instruction groups, and the fldrslt and field groups stay open until the
		// paragraph has been written.
		if (StringUtil.notEmpty(m_URL))
		{
			// "{\field{\*\fldinst[HYPERLINK "http://blah"]}{\fldrslt Whatever}}"
			writer.push();
			writer.command("field");
			writer.push();
			writer.command("*\\fldinst");
			writer.push();
			writer.text("HYPERLINK \"" + m_URL + "\"");
			writer.pop();
			writer.pop();
			writer.push();
			writer.command("fldrslt");
		}

		writer.push();
		writer.command("pard");
		writer.command("pvpg");
		writer.command("phpg");
		writer.command("posx" + m_X);
		writer.command("posy" + m_Y);
		writer.command("absw" + m_Width);
		writer.command("f" + m_FontId);
		// The size is divided by ten with truncation: m_FontSize 240 writes \fs24 and 245 also
		// writes \fs24.
		writer.command("fs" + (m_FontSize / 10));

		if ((m_FontStyle & Font.BOLD) != 0)
		{
			writer.command("b");
		}

		if ((m_FontStyle & Font.ITALIC) != 0)
		{
			writer.command("i");
		}

		if (m_Underline)
		{
			writer.command("ul");
		}

		if (m_Strikethrough)
		{
			writer.command("strike");
		}

		if (m_Alignment != null)
		{
			writer.command(m_Alignment);
		}

		writer.command("cf" + m_FontColor);
		writer.text(m_Line);
		writer.command("par");
		writer.pop();

		// The same check as above, so both pops happen only when the two pushes did.
		if (StringUtil.notEmpty(m_URL))
		{
			writer.pop();	// fldrslt
			writer.pop();	// field
		}
	}

	private String	m_Line;
	private int		m_FontId;
	private int		m_FontStyle;
	private int		m_FontSize;
	private int		m_FontColor;
	private String	m_Alignment;
	private boolean	m_Underline;
	private boolean	m_Strikethrough;
	private int		m_X;
	private int		m_Y;
	private int		m_Width;
	private String	m_URL;
}

// EOF
