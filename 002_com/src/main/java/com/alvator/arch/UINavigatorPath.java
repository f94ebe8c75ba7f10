/*
 * Splits a '|'-separated path into segments and walks them once with a cursor; an empty first
 * segment marks the path as absolute.
 */
package com.alvator.arch;

import com.alvator.util.StringUtil;

public class UINavigatorPath
{
    public UINavigatorPath(String path)
    {
        m_Path = StringUtil.arrayOfSubstrings(path, '|');
    }

    public boolean isAbsolute()
    {
        return m_Path.length > 0 && m_Path[0].length() == 0;
    }

    public boolean hasNext()
    {
        return m_Index < m_Path.length;
    }

    /**
     * Check hasNext first, because reading past the last segment throws.
     */
    public String next()
    {
        return m_Path[m_Index++];
    }

    //
    //  Instance data
    //

    private String[] m_Path;
    private int m_Index;
}
