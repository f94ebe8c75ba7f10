/*
 * Describes the kind of a property value by a numeric id and a name, and converts values to and
 * from display strings by switching on the id. Shared instances cover the basic kinds, and
 * subclasses such as ChoicePropertyType pass their own id through the protected constructor.
 * Equality and hashing use only the name, so two types with the same name are equal whatever their
 * id or choices.
 */
package com.alvator.property;

import com.alvator.arch.ElxLoggerJ;

/** PropertyType abstracts the type of a Property.
 *  Comparison is on Name.
 */
public class PropertyType {

	public static final int TYPE_NONE = 1;
	public static final int TYPE_STRING = 2;
	public static final int TYPE_INTEGER = 3;
	public static final int TYPE_BOOLEAN = 4;
	public static final int TYPE_COLOUR = 5;
	public static final int TYPE_TWIP = 6;
	public static final int TYPE_POINT = 7;
	public static final int TYPE_CHOICE = 100;

    // Shared Values
    public static final PropertyType NONE = new PropertyType(TYPE_NONE,"None");
    public static final PropertyType STRING = new PropertyType(TYPE_STRING,"String");
    public static final PropertyType INTEGER = new PropertyType(TYPE_INTEGER,"Integer");
    public static final PropertyType BOOLEAN = new PropertyType(TYPE_BOOLEAN,"Boolean");
    public static final PropertyType COLOUR = new PropertyType(TYPE_COLOUR,"Color");
    public static final PropertyType TWIP = new PropertyType(TYPE_TWIP,"Twip");
    public static final PropertyType POINT = new PropertyType(TYPE_POINT,"Point");

	protected PropertyType(int type,String name) {
		m_Type = type;
		m_Name = name;
	}

    public String getName() {
        return m_Name;
    }
    
    public int getTypeId() { return m_Type; }

	/**
	 * Each value must be of the class getTypeClass reports for this id, since the casts below
	 * throw ClassCastException otherwise; null gives an empty string for every kind.
	 */
	public String toString(Object value) {
	    if ( value == null ) {
	        return "";
	    }
		switch ( m_Type ) {
		case TYPE_CHOICE:
			return value.toString();
		case TYPE_STRING:
			return (String)value;
		case TYPE_INTEGER:
			return ((Integer)value).toString();
		case TYPE_COLOUR:
			return (String)value;
		case TYPE_TWIP:
			return ((Integer)value).toString();
		case TYPE_POINT:
			return ((Integer)value).toString();
		case TYPE_BOOLEAN:
			// Value test against Boolean.TRUE, so any Boolean instance holding true
			// prints "Yes".
			return Boolean.TRUE.equals(value) ? "Yes" : "No";
		default:
			m_Log.warn("toString() Unknown property type: "+m_Type);
		}
		return "";
	}
	
	public Object toType(String s) {
		switch ( m_Type ) {
		case TYPE_CHOICE:
			return s;
		case TYPE_STRING:
			return s;
		case TYPE_INTEGER:
		case TYPE_TWIP:
		case TYPE_POINT:
			try {
				// A string such as 12px fails to parse, is logged, and falls through to return 0
				// instead of throwing.
				return new Integer(s);
			}
			catch ( NumberFormatException ex ) {
				m_Log.error("NumberFormatException: "+s+" is not an integer");
			}
			return 0;
		case TYPE_COLOUR:
			return s;
		case TYPE_BOOLEAN:
			// Only the exact text Yes gives TRUE, matching what toString writes, so yes or true
			// both give FALSE.
			return "Yes".equals(s) ? Boolean.TRUE : Boolean.FALSE;
		default:
			m_Log.warn("toType() Unknown property type: "+m_Type);
		}
		return "";
	}

	public Class<?> getTypeClass() {
		switch ( m_Type ) {
		case TYPE_STRING:
		case TYPE_COLOUR:
		case TYPE_CHOICE:
			return String.class;
		case TYPE_INTEGER:
		case TYPE_TWIP:
			return Integer.class;
		case TYPE_POINT:
			return Integer.class;
		case TYPE_BOOLEAN:
			return Boolean.class;
		default:
			m_Log.warn("toType() Unknown property type: "+m_Type);
		}
		return String.class;
	}

	public String toString() { return "PropertyType["+m_Type+","+m_Name+"]"; }
	
	/**
	 * Two ChoicePropertyType instances named Align are equal even with different choice arrays;
	 * hashCode below also uses only the name to stay consistent with this.
	 */
	public boolean equals(Object o) {
		if ( o instanceof PropertyType ) {
			return ((PropertyType)o).m_Name.equals(m_Name);
		}
		return false;
	}
	
	public int hashCode() { return m_Name.hashCode(); }
	
	private final int m_Type;
	private final String m_Name;
	
	private final static ElxLoggerJ m_Log = ElxLoggerJ.getLogger(PropertyType.class);
}
