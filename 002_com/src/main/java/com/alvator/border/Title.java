/*
 * Holds title text and its styling as strings, substitutes placeholders through an optional
 * ArgumentMap callback at paint time, and draws the text inside a given rectangle. Setters ignore
 * null, so attributes not given keep the defaults declared with the fields. Positions may be
 * pixels, percentages of the rectangle, or negative offsets from its far edge. Alignment "Center"
 * or "Right" shifts x by the width of the laid-out text.
 */
package com.alvator.border;

import com.alvator.data2.ArgumentMap;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedString;

public class Title
{
    public void setX(String x)
    {
        if (x != null) {
            m_X = x;
        }
    }

    public void setY(String y)
    {
        if (y != null) {
            m_Y = y;
        }
    }

    public void setFontName(String name)
    {
        if (name != null) {
            m_FontName = name;
        }
    }

    public void setFontSize(String sz)
    {
        if (sz != null) {
            m_FontSize = sz;
        }
    }

    public void setFontBold(String bold)
    {
        if (bold != null) {
            m_IsFontBold = bold;
        }
    }

    public void setFontItalic(String italic)
    {
        if (italic != null) {
            m_IsFontItalic = italic;
        }
    }

    public void setFontUnderline(String underline)
    {
        if (underline != null) {
            m_IsFontUnderline = underline;
        }
    }

    public void setFontStrikethrough(String strike)
    {
        if (strike != null) {
            m_IsFontStrikethrough = strike;
        }
    }

    public void setFontColor(String color)
    {
        if (color != null) {
            m_FontColor = color;
        }
    }

    public void setTextAlign(String align)
    {
        if (align != null) {
            m_TextAlign = align;
        }
    }

    public void setCallback(ArgumentMap.ICallback callback)
    {
        m_Callback = callback;
    }

    public void setText(String text)
    {
        m_Text = text;
    }

    public void paint(Graphics2D g, Rectangle rc)
    {
        // Text comes only from setText, so nothing is drawn until it is set.
        if (StringUtil.isEmpty(m_Text)) {
            return;
        }
        // The colour name is looked up after substitution, with Color.BLACK passed as the
        // fallback.
        Color color = StandardColor.lookup(substitute(m_FontColor), Color.BLACK);
        AttributedString as = new AttributedString(substitute(m_Text));
        as.addAttribute(TextAttribute.FONT, buildFont());
        as.addAttribute(TextAttribute.FOREGROUND, color);
        boolean underline = getBoolean(m_IsFontUnderline);
        boolean strikethrough = getBoolean(m_IsFontStrikethrough);
        if (underline) {
            as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }
        if (strikethrough) {
            as.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        }
        int x = getInt(m_X, rc.width);
        int y = getInt(m_Y, rc.height);
        TextLayout layout = new TextLayout(as.getIterator(), g.getFontRenderContext());
        if ("Center".equals(m_TextAlign)) {
            // With x at 0, which is also the result of a value that does not parse, the text is
            // centred in the whole width: width 200 and advance 60 give x 70. Otherwise x is taken
            // as the text's centre point.
            if (x == 0) {
                int textWidth = (int) layout.getAdvance();
                x = (rc.width - textWidth) / 2;
            } else {
                // The compound assignment drops the fraction when converting back to int.
                x -= layout.getAdvance() / 2.0f;
            }
        } else if ("Right".equals(m_TextAlign)) {
            x -= layout.getAdvance();
        }
        // x and y name the top-left of the text, so the ascent plus one pixel is added to reach
        // the baseline drawString expects.
        y += (layout.getAscent() + 1.0f);
        g.drawString(as.getIterator(), rc.x + x, rc.y + y);
    }

    /**
     * Examples with max 200: "50%" gives 100, "-10" gives 190, "-10%" gives -20 and then 180, and
     * text that does not parse gives 0.
     */
    protected int getInt(String value, int max)
    {
        value = substitute(value);
        boolean percent = false;
        value = value.trim();
        if (value.endsWith("%")) {
            value = value.substring(0, value.length() - 1);
            percent = true;
        }
        int ret = 0;
        try {
            ret = Integer.parseInt(value);
        } catch (NumberFormatException ignore) {
        }
        if (percent) {
            ret = (ret * max) / 100;
        }
        if (ret < 0) {
            ret = max + ret;
        }
        return ret;
    }

    protected boolean getBoolean(String value)
    {
        value = substitute(value);
        // Only "Yes", in any case, counts as true; anything else, including null, is false.
        return "Yes".equalsIgnoreCase(value);
    }

    protected Font buildFont()
    {
        boolean bold = "Yes".equalsIgnoreCase(substitute(m_IsFontBold));
        boolean italic = "Yes".equalsIgnoreCase(substitute(m_IsFontItalic));
        int style = 0;
        if (bold) {
            style |= Font.BOLD;
        }
        if (italic) {
            style |= Font.ITALIC;
        }
        // The size falls back to 12 when the substituted text does not parse as an integer.
        int size = 12;
        try {
            size = Integer.parseInt(substitute(m_FontSize));
        } catch (NumberFormatException ignore) {
        }
        return new Font(m_FontName, style, size);
    }

    protected String substitute(String s)
    {
        // Without a callback, strings are used as they stand.
        if (m_Callback == null) {
            return s;
        }
        return ArgumentMap.substitute(s, m_Callback);
    }

    private String m_X = "6";
    private String m_Y = "2";
    private String m_FontName = "Arial";
    private String m_FontSize = "12";
    private String m_IsFontBold = "No";
    private String m_IsFontItalic = "No";
    private String m_IsFontUnderline = "No";
    private String m_IsFontStrikethrough = "No";
    private String m_FontColor = "Black";
    private String m_TextAlign = "Left";
    private String m_Text;
    private ArgumentMap.ICallback m_Callback;
}
