/*
 * Finds "${...}" placeholders in a string one at a time and keeps the offsets and split parts of
 * the latest match in its fields. Each find() resumes where the previous match ended. A backslash
 * escapes the next character, both when looking for the closing brace and when splitting the body
 * at '#' into name, type and default.
 */
package com.alvator.data2;

import com.alvator.util.StringStepper;

/**
 * Custom parameter matching code.
 */

public class ParamMatcher
{
    public ParamMatcher(String s)
    {
        m_String = s;
        m_Length = m_String.length();
    }

    public boolean find()
    {
        // m_End starts at 0, so the first call scans from the start of the string.
        for (int i = m_End; i < m_Length; i++)
        {
            char ch = charAt(i);
            if (ch == '$')
            {
                // charAt gives 0 past the end, so a '$' in the last position is never taken as the
                // start of a placeholder.
                char ch2 = charAt(i+1);
                if (ch2 == '{')
                {
                    int pos = i + 2;
                    for (char endChar = charAt(pos); endChar != '}';
                         endChar = charAt(pos))
                    {
                        // A "${" with no closing brace ends the search: find() returns false and
                        // the rest of the string is not scanned.
                        if (endChar == 0) return false;
                        if (endChar == '\\')
                        {
                            // skip next char
                            pos++;
                        }
                        pos++;
                    }
                    m_Start = i;
                    // m_End is exclusive. Example: in "a${x}b", the match starts at 1 and the scan
                    // stops at the '}' at 4, so m_End is 5 and the next find() resumes at 'b'.
                    m_End = pos+1;
                    return buildMatch();
                }
            }
        }
        return false;
    }

    public String getName()
    {
        return m_Name;
    }

    public String getType()
    {
        return m_Type;
    }

    public String getDefault()
    {
        return m_Default;
    }

    public int getStart()
    {
        return m_Start;
    }

    public int getEnd()
    {
        return m_End;
    }

    private boolean buildMatch()
    {
        StringBuilder name = new StringBuilder();
        StringBuilder type = new StringBuilder();
        StringBuilder defaultValue = new StringBuilder();

        String part = m_String.substring(m_Start+2, m_End-1);
        StringStepper ss = new StringStepper(part);
        StringBuilder[] current = new StringBuilder[]{name, type, defaultValue};
        int idx = 0;
        while (!ss.atEnd())
        {
            char ch = ss.getChar();
            if (ch == '\\')
            {
                ss.advance();
                if (!ss.atEnd()) current[idx].append(ss.getChar());
            }
            else if (ch == '#')
            {
                // A third '#' ends the split, and anything after it is ignored. Example:
                // "${n#t#d#e}" gives name "n", type "t" and default "d".
                idx++;
                if (idx == current.length) break;
            }
            else
            {
                current[idx].append(ch);
            }
            ss.advance();
        }

        // Name and type are trimmed, but the default keeps its spaces.
        m_Name = name.toString().trim();
        m_Type = type.toString().trim();
        // Reaching idx 2 means a second '#' was read. So "${n#t}" has a null default, while
        // "${n##}" has an empty one.
        if (idx > 1)
        {
            m_Default = defaultValue.toString();
        }
        else
        {
            m_Default = null;
        }

        return true;
    }

    private char charAt(int idx)
    {
        if (idx >= m_Length) return 0;
        return m_String.charAt(idx);
    }

    private final String m_String;
    private final int m_Length;
    private int m_Start;
    private int m_End;
    private String m_Name;
    private String m_Type;
    private String m_Default;
}
