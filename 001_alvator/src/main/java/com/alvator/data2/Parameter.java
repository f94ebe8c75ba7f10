/*
 * A named parameter with a type, a default value and the names of the parameters it depends on,
 * ordered by name. It converts to and from the Parameter class in com.alvator.arch.param.
 * getDollarSubstitution writes it back as a placeholder in the '#'-separated form ParamMatcher
 * reads.
 */
package com.alvator.data2;

import com.alvator.util.StringUtil;

public class Parameter
    implements Comparable<Parameter>
{
    public Parameter()
    {
        // Delegates so that the dependencies become an empty array rather than null.
        this("", "", "");
    }

    // V2v1 compatibility
    public Parameter(com.alvator.arch.param.Parameter p)
    {
        m_Name = p.name();
        m_Type = p.paramType();
        m_DefaultValue = p.defaultValue();
        m_Dependencies = p.dependenciesArray();
    }

    public Parameter(String name,
                     String type,
                     String defaultValue)
    {
        m_Name = name;
        m_Type = type;
        m_DefaultValue = defaultValue;
        m_Dependencies = StringUtil.EMPTY_ARRAY;
    }

    public Parameter(String name,
                     String type,
                     String defaultValue,
                     String[] depends)
    {
        m_Name = name;
        m_Type = type;
        m_DefaultValue = defaultValue;
        // The array is stored as given, not copied.
        m_Dependencies = depends;
    }

    // V2v1 compatibility
    public com.alvator.arch.param.Parameter toV2()
    {
        return com.alvator.arch.param.Parameter
            .apply(m_Name, m_Type, m_DefaultValue, m_Dependencies);
    }

    public String getName()
    {
        return m_Name;
    }

    public void setName(String name)
    {
        m_Name = name;
    }

    public String getType()
    {
        return m_Type;
    }
    public void setType(String type)
    {
        m_Type = type;
    }

    public String getDefaultValue()
    {
        return m_DefaultValue;
    }

    public void setDefaultValue(String defaultValue)
    {
        m_DefaultValue = defaultValue;
    }

    public int compareTo(Parameter other)
    {
        // Only names are compared, so two parameters with the same name and different types
        // compare as equal.
        return m_Name.compareTo(other.m_Name);
    }

    public String getDollarSubstitution()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("${");
        sb.append(m_Name);
        // Examples: name "w", type "int", default "10" gives "${w#int#10}". With no type, it gives
        // "${w##10}", whose extra '#' keeps the default in the third slot. With only a name, it
        // gives "${w}". Dependencies are not written.
        if (StringUtil.notEmpty(m_Type))
        {
            sb.append("#");
            sb.append(m_Type);
        }
        if (StringUtil.notEmpty(m_DefaultValue))
        {
            if (StringUtil.isEmpty(m_Type))
            {
                sb.append("#");
            }
            sb.append("#");
            sb.append(m_DefaultValue);
        }
        sb.append("}");
        return sb.toString();
    }

    public String[] getDependencies()
    {
        return m_Dependencies;
    }

    private String m_Name;
    private String m_Type;
    private String m_DefaultValue;

    // This may still be null due to 'manual' object creation
    private String[] m_Dependencies;

    /**
     * One shared zero-length array, so callers need not allocate one each time.
     */
    public static final Parameter[] EMPTY_ARRAY = new Parameter[0];
}
