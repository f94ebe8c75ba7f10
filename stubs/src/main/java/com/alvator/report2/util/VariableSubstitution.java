package com.alvator.report2.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the report engine's page-variable substitution (the engine is not part of this
 * build): it keeps the table of variable names and their values for the page.
 */
public class VariableSubstitution
{
    private final Map<String, String> m_Table;

    public VariableSubstitution(Map<String, String> table)
    {
        m_Table = new HashMap<String, String>(table);
    }
}
