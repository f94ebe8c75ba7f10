package com.alvator.report2.raw.model;

/**
 * Stand-in for the report engine's report parameter (the engine is not part of this build): a
 * name and a value.
 */
public class Parameter
{
    private final String m_Name;
    private final String m_Value;

    public Parameter(String name, String value)
    {
        m_Name = name;
        m_Value = value;
    }

    public String getName()
    {
        return m_Name;
    }

    public String getValue()
    {
        return m_Value;
    }

}
