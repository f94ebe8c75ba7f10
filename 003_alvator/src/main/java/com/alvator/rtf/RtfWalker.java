/*
 * Turns a parsed RTF node tree into attributed text runs by acting as a visitor, with subclasses
 * drawing the runs in renderACS. pushScope and popScope bracket every group and save and restore a
 * copy of the attribute map, so formatting set inside a group ends when the group closes. visit
 * reads the font and color tables into lists, skips whole groups it does not render, stores
 * character and paragraph control words in m_Attributes, and appends text to m_ACS. convertMap
 * turns the current attributes into TextAttribute entries for each run, and each \par hands the
 * collected text to renderACS.
 */
package com.alvator.rtf;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.log4j.Logger;

public abstract class RtfWalker
	implements RtfNode.IVisitor
{
	protected ACS m_ACS = new ACS();
	/**
	 * Formatting in force for the current group, keyed by control word name; values are Boolean
	 * flags or the raw parameter strings.
	 */
	protected Map<String, Object> m_Attributes;
	/**
	 * Holds the enclosing groups' maps, one entry per open group, and popScope restores from it.
	 */
	protected Stack<Map<String, Object>> m_AttributeStack = new Stack<>();
	/**
	 * Font names in the order they were read; convertMap uses the \f value as an index into this
	 * list, not as the \fN number the table declared.
	 */
	protected List<String> m_Fonts = new ArrayList<>();
	protected List<Color> m_Colors = new ArrayList<>();
	protected float m_X;
	protected float m_Y;
	protected float m_Bottom;
	protected int m_LineHeight;			// Current line height.
	protected int m_LastLineHeight;		// Last line height.

	public RtfWalker()
	{
		initAttributes();
	}

	public float getBottom()
	{
		return m_Bottom;
	}

	/**
	 * The map is pushed even while skipping, so every popScope has a matching entry. Only the
	 * nesting depth grows here, so the group that set the skip flag is the one whose close clears
	 * it.
	 */
	public boolean pushScope(RtfGroup group)
	{
		if (m_SkipToCloseGroup)
		{
			m_SkipDepth++;
		}

		m_AttributeStack.push(m_Attributes);
		// A shallow copy, so attributes changed inside the group leave the saved map untouched.
		Map copy = new HashMap<>();
		copy.putAll(m_Attributes);
		m_Attributes = copy;

		return true;
	}

	public boolean visit(RtfNode node)
	{
		if (m_SkipToCloseGroup)
		{
			return true;
		}

		RtfToken token = node.getToken();
		int type = token.getType();

		// Destination groups (for example ones starting with \*) are skipped up to their closing
		// brace.
		if (RtfToken.DESTINATION == type)
		{
			m_SkipToCloseGroup = true;
		}
		else if (RtfToken.CONTROL_WORD == type)
		{
			String name = token.getName();

			if ("generator".equals(token.getName()))
			{
				m_SkipToCloseGroup = true;
			}
			else if ("listtable".equals(token.getName()))
			{
				m_SkipToCloseGroup = true;
			}
			else if ("listoverridetable".equals(token.getName()))
			{
				m_SkipToCloseGroup = true;
			}
			else if ("info".equals(token.getName()))
			{
				m_SkipToCloseGroup = true;
			}
			else if ("pnseclv".equals(token.getName()))
			{
				m_SkipToCloseGroup = true;
			}
			else if ("fonttbl".equals(token.getName()))
			{
				// Table entries are read from the parent group, which holds this control word and
				// everything after it.
				RtfGroup parent = node.getParent();
				int childCount = parent.getChildCount();

				if (childCount > 1)
				{
					// Two forms are accepted: nested groups such as {\f0 Arial;}, each read by
					// addFont, or flat tokens where any data ending in ';' is a font name. The
					// skip flag is set only when the table has entries.
					if (parent.getChild(1) instanceof RtfGroup)
					{
						for (int i = 1; i < childCount; i++)
						{
							RtfNode kid = parent.getChild(i);

							if (kid instanceof RtfGroup)
							{
								addFont((RtfGroup) kid);
							}
						}
					}
					else
					{
						for (int i = 1; i < childCount; i++)
						{
							token = parent.getChild(i).getToken();
							String data = token.getData();

							if (data != null && data.endsWith(";"))
							{
								data = data.substring(0, data.length() - 1);
								m_Fonts.add(data);
							}
						}
					}

					m_SkipToCloseGroup = true;
				}
			}
			else if ("colortbl".equals(token.getName()))
			{
				// Clearing also removes the default black that initAttributes added. Components
				// are not reset between entries, so one that is left out keeps the previous
				// entry's value. For example, ";\red255\green0\blue0;" gives index 0 = (0,0,0) and
				// index 1 = (255,0,0).
				m_Colors.clear();
				int red = 0;
				int green = 0;
				int blue = 0;
				RtfGroup parent = node.getParent();
				int childCount = parent.getChildCount();

				for (int i = 1; i < childCount; i++)
				{
					token = parent.getChild(i).getToken();

					if ("red".equals(token.getName()))
					{
						red = Integer.parseInt(token.getData());
					}
					else if ("green".equals(token.getName()))
					{
						green = Integer.parseInt(token.getData());
					}
					else if ("blue".equals(token.getName()))
					{
						blue = Integer.parseInt(token.getData());
					}
					else if (";".equals(token.getData()))
					{
						addColor(red, green, blue);
					}
				}

				m_SkipToCloseGroup = true;
			}
			else if ("pard".equals(name))
			{
				// Reset paragraph properties to defaults.
				m_Attributes.put("par", Boolean.TRUE);
				m_Attributes.put("q", "l");
				m_Attributes.remove("fi");
			}
			else if ("par".equals(name))
			{
				// A paragraph mark renders the collected runs; bold is then cleared for the next
				// paragraph in this scope.
				renderACS();
				m_Attributes.put("b", Boolean.FALSE);
			}
			else if ("f".equals(name))
			{
				m_Attributes.put("f", token.getData());
			}
			else if ("b".equals(name))
			{
				m_Attributes.put("b", !"0".equals(token.getData()));
			}
			else if ("i".equals(name))
			{
				m_Attributes.put("i", !"0".equals(token.getData()));
			}
			else if ("ul".equals(name))
			{
				m_Attributes.put("ul", !"0".equals(token.getData()));
			}
			else if ("ulnone".equals(name))
			{
				m_Attributes.put("ul", Boolean.FALSE);
			}
			else if ("strike".equals(name))
			{
				m_Attributes.put("strike", !"0".equals(token.getData()));
			}
			else if ("ql".equals(name))
			{
				m_Attributes.put("q", "l");
			}
			else if ("qc".equals(name))
			{
				m_Attributes.put("q", "c");
			}
			else if ("qr".equals(name))
			{
				m_Attributes.put("q", "r");
			}
			else if ("qj".equals(name))
			{
				m_Attributes.put("q", "j");
			}
			else if ("qd".equals(name))
			{
				m_Attributes.put("q", "d");
			}
			else if ("sl".equals(name))
			{
				m_Attributes.put("sl", token.getData());
			}
			else if ("fi".equals(name))
			{
				m_Attributes.put("fi", token.getData());
			}
			else if ("tab".equals(name))
			{
				m_ACS.add("\t", convertMap());
			}
			else if ("pn".equals(name))
			{
				m_SkipToCloseGroup = true;
			}
			else if ("stylesheet".equals(name))
			{
				m_SkipToCloseGroup = true;
			}
			else if ("super".equals(name))
			{
				m_Attributes.put("base", "super");
			}
			else if ("sub".equals(name))
			{
				m_Attributes.put("base", "sub");
			}
			else if ("deflang".equals(name) || "lang".equals(name))
			{
				// Language settings are ignored.
			}
			else
			{
				// Other control words that carry a parameter are stored under their own name. For
				// example, \fs20 stores "fs"="20" and \cf2 stores "cf"="2", which convertMap later
				// reads.
				if (token.getData() != null)
				{
					m_Attributes.put(name, token.getData());
				}
				else
				{
					m_Log.warn("Don't know how to handle: " + token.getName());
				}
			}
		}
		else if (RtfToken.TEXT == type)
		{
			// Identity comparison: text is kept only while "par" holds the Boolean.TRUE constant
			// itself.
			if (Boolean.TRUE == m_Attributes.get("par"))
			{
				String data = token.getData();
				m_ACS.add(data, convertMap());
			}
		}

		return true;
	}

	public boolean popScope(RtfGroup group)
	{
		// On the close of the group that set the flag, the depth is 0 and skipping stops. For
		// example, in {\info{\title x}} the inner close lowers the depth from 1 to 0 and the outer
		// close clears the flag.
		m_Attributes = m_AttributeStack.pop();

		if (0 == m_SkipDepth)
		{
			m_SkipToCloseGroup = false;
		}
		else
		{
			m_SkipDepth--;
		}

		return true;
	}

	/**
	 * convertMap parses "fs" and reads "q" without a null check, so these defaults must be present
	 * before any text arrives.
	 */
	protected void initAttributes()
	{
		m_Attributes = new HashMap<>();
		m_Attributes.put("par", Boolean.TRUE);
		m_Attributes.put("b", Boolean.FALSE);
		m_Attributes.put("i", Boolean.FALSE);
		m_Attributes.put("strike", Boolean.FALSE);
		m_Attributes.put("fs", "24");		// 12 points.
		m_Attributes.put("f", "0");
		m_Attributes.put("q", "l");
		m_Attributes.put("base", "normal");	// No superscript or subscript.
		addColor(0, 0, 0);					// Black.
	}

	protected abstract void renderACS();
	
	protected void addFont(RtfGroup group)
	{
		// The font name is taken from the group's last child, with its trailing ';' removed.
		RtfNode kid = group.getChild(group.getChildCount() - 1);
		RtfToken token = kid.getToken();
		String data = token.getData();

		if (data.endsWith(";"))
		{
			data = data.substring(0, data.length() - 1);
		}

		m_Fonts.add(data);
	}

	protected void addColor(int red, int green, int blue)
	{
		m_Colors.add(new Color(red, green, blue));
	}

	/**
	 * Builds the attribute map for one run from the current scope. Font size is \fs in
	 * half-points, so fs 24 gives 12 points; an odd value such as 21 truncates to 10.
	 */
	protected Map<AttributedCharacterIterator.Attribute, Object> convertMap()
	{
		Map map = new HashMap<>();
		int fontId = 0;

		try
		{
			// A missing or non-numeric "f" keeps index 0; if the index is past the font list,
			// "Serif" is used.
			fontId = Integer.parseInt((String) m_Attributes.get("f"));
		}
		catch (Exception oops)
		{
			// Ignore.
		}

		String fontName = m_Fonts.size() > fontId ?
			m_Fonts.get(fontId) : "Serif";

		int fontSize = Integer.parseInt((String) m_Attributes.get("fs"));
		int fontStyle = Font.PLAIN;

		if (Boolean.TRUE.equals(m_Attributes.get("b")))
		{
			fontStyle |= Font.BOLD;
		}

		if (Boolean.TRUE.equals(m_Attributes.get("i")))
		{
			fontStyle |= Font.ITALIC;
		}

		Font font = new Font(fontName, fontStyle, fontSize / 2);

		boolean isUnderline = Boolean.TRUE.equals(m_Attributes.get("ul"));
		boolean isStrike = Boolean.TRUE.equals(m_Attributes.get("strike"));
		map.put(TextAttribute.FONT, font);

		if (isUnderline)
		{
			map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		}

		if (isStrike)
		{
			map.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
		}

		// Handle superscript and subscript.
		String base = (String) m_Attributes.get("base");

		if ("sub".equals(base))
		{
			map.put(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUB);
		}
		else if ("super".equals(base))
		{
			map.put(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER);
		}

		int colorId = 0;

		// Without a \cf the first color table entry is used.
		if (null != (String) m_Attributes.get("cf"))
		{
			colorId = Integer.parseInt((String) m_Attributes.get("cf"));
		}

		Color color = m_Colors.get(colorId);
		map.put(TextAttribute.FOREGROUND, color);

		String align = (String) m_Attributes.get("q");

		if (align.equals("l"))
		{
			map.put(ACI.ALIGNMENT, "Left");
		}
		else if (align.equals("c"))
		{
			map.put(ACI.ALIGNMENT, "Center");
		}
		else if (align.equals("r"))
		{
			map.put(ACI.ALIGNMENT, "Right");
		}
		else if (align.equals("j") || align.equals("d"))
		{
			// Both \qj and \qd map to full justification; the other values produce an ALIGNMENT
			// entry.
			map.put(TextAttribute.JUSTIFICATION, TextAttribute.JUSTIFICATION_FULL);
		}

		// Line spacing.  In twips.
		String lineSpacing = (String) m_Attributes.get("sl");

		try
		{
			// Integer.parseInt(null) throws NumberFormatException, so an absent \sl or \fi simply
			// adds no entry.
			int spacing = Integer.parseInt(lineSpacing);
			map.put(ACI.LINE_SPACING, spacing);
		}
		catch (NumberFormatException oops)
		{
			// Ignore.
		}

		// Indentation for first line of paragraph.
		String indent = (String) m_Attributes.get("fi");

		try
		{
			int offset = Integer.parseInt(indent);
			map.put(ACI.FIRST_LINE_INDENT, offset);
		}
		catch (NumberFormatException oops)
		{
			// Ignore.
		}

		return map;
	}

	/**
	 * True from a skipping control word until its group closes; while it is set, visit ignores
	 * every node.
	 */
	private boolean m_SkipToCloseGroup;
	/**
	 * Number of groups opened inside the skipped group that are not yet closed.
	 */
	private int m_SkipDepth;
	private static final Logger m_Log = Logger.getLogger(RtfWalker.class);
}

// EOF
