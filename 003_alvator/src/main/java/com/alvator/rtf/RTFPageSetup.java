/*
 * Stores paper size, orientation and the four margins and writes them as RTF document-format
 * commands.
 */
package com.alvator.rtf;

import java.io.IOException;

public class RTFPageSetup extends RTFChunk
{
    private int    m_Width;
    private int    m_Height;
    private String m_Orientation;
    private int    m_Left, m_Top, m_Right, m_Bottom;

    public void setPaper(int width, int height, String orientation)
    {
	m_Width = width; m_Height = height; m_Orientation = orientation;
    }

    public void setMargins(int left, int top, int right, int bottom)
    {
	m_Left = left; m_Top = top; m_Right = right; m_Bottom = bottom;
    }

    public void write(RTFWriter out)
	throws IOException
    {
	// Values are written unchanged, so callers supply RTF's units (twips). No group is opened, so
	// these commands apply to whatever group is current.
	out.command("paperw" +m_Width);
	out.command("paperh" +m_Height);
	// Only the exact string "Landscape" adds the flag; any other value, null included, leaves
	// portrait.
	if ("Landscape".equals(m_Orientation)) out.command("landscape");

	out.command("margl" +m_Left);
	out.command("margt" +m_Top);
	out.command("margr" +m_Right);
	out.command("margb" +m_Bottom);
    }
}
