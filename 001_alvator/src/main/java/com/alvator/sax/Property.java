/*
 * Holds one name and value pair, both set once in the constructor and only read afterwards.
 */
package com.alvator.sax;

/** A simple name and value pair.
 */
public class Property {

    public Property(String name,Object value) {
        m_Name = name;
        m_Value = value;
    }
    
    public String getName() { return m_Name; }
    
    public Object getValue() { return m_Value; }
    
    private String m_Name;
    private Object m_Value;
}
