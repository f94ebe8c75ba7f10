package com.alvator.rtf;

/**
 * One lexical item of RTF: a group, a control word with its optional numeric parameter, a piece
 * of text or the \* mark of an optional destination.
 */
public class RtfToken
{
    public static final int GROUP = 1;
    public static final int CONTROL_WORD = 2;
    public static final int TEXT = 7;
    public static final int DESTINATION = 8;

    private final int m_Type;
    private final String m_Name;
    private final String m_Data;

    public RtfToken(int type, String name, String data)
    {
        m_Type = type;
        m_Name = name;
        m_Data = data;
    }

    public int getType()
    {
        return m_Type;
    }

    /**
     * The control word without its backslash, or null.
     */
    public String getName()
    {
        return m_Name;
    }

    /**
     * The parameter of a control word, the characters of a text token, or null.
     */
    public String getData()
    {
        return m_Data;
    }
}
