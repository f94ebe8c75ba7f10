package com.alvator.property;

import com.alvator.i18n.Name;

public class Property extends PropertyNode {

	/**
	 * @param pi property implementor holding the property
	 * @param idx index of the property in the implementor
	 */
	public Property(PropertyImplementor pi,int idx) {
		m_PropertyImplementor = pi;
		m_Index = idx;
	}
	
    public Name getName() { return m_PropertyImplementor.getPropertyName(m_Index); }
	
	/**
	 * Equality is by name only; two properties of different implementors with the same name
	 * compare equal. hashCode is not overridden to match.
	 */
	public boolean equals(Object o) {
		if ( o instanceof Property ) {
			return getName().equals(((Property)o).getName());
		}
		return false;
	}

    public String getLabel() {
        return getName().getLabel();
    }
    
    /** Get a cut-down label e.g. shows "Width" instead of "Shape.Width" */
    public String getShortLabel() {
        String label = getName().getLabel();
        // Only the first dot splits, so "A.B.C" gives "B.C"; a label with no dot is returned
        // whole.
        int idx = label.indexOf(".");
        if ( idx >= 0 ) {
            return label.substring(idx+1);
        }
        return label;
    }
    
    public void setValue(Object obj) {
	    m_PropertyImplementor.setPropertyValue(m_Index,obj);
    }

    public Object getValue() {
	    return m_PropertyImplementor.getPropertyValue(m_Index);
    }
    
	public PropertyType getType() { return
		m_PropertyImplementor.getPropertyType(m_Index);
	}

    /** Is the value set locally? */
    public boolean isLocalPropertyValue() {
	    return m_PropertyImplementor.isLocalPropertyValue(m_Index);
    }
	
	public boolean isEditable() { return
		m_PropertyImplementor.isPropertyEditable(m_Index);
	}

    public int getIndex() { return m_Index; }
    
	private final PropertyImplementor m_PropertyImplementor;
	private final int m_Index;
}
