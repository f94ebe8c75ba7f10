package com.alvator.report2.raw.model;

/**
 * Stand-in for the report engine's report parameter (the engine is not part of this build): a
 * name, a value and an enabled flag.
 */
public class Parameter
{
    private final String m_Name;
    private final String m_Value;
    private final boolean m_Enabled;

    public Parameter(String name, String value)
    {
        this(name, value, true);
    }

    public Parameter(String name, String value, boolean enabled)
    {
        m_Name = name;
        m_Value = value;
        m_Enabled = enabled;
    }

    public String getName()
    {
        return m_Name;
    }

    public String getValue()
    {
        return m_Value;
    }

    public boolean isEnabled()
    {
        return m_Enabled;
    }

}
