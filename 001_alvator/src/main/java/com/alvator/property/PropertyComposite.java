/*
 * Presents one property shared by several holders as a single node, so one edit reaches them all.
 * The given Property supplies the name and type. Value and editability are worked out across the
 * holders by looking up that name in each, so every holder must return a property for it.
 */
package com.alvator.property;

import com.alvator.i18n.Name;

import java.util.Iterator;
import java.util.List;

public class PropertyComposite extends PropertyNode {

	public PropertyComposite(Property p,List<? extends PropertyHolder> holders) {
		m_Property = p;
		m_Holders = holders;
	}
	
    public Name getName() { return m_Property.getName(); }
	
	public String getLabel() {
		return getName().getLabel();
	}
    
    /** Get a cut-down label e.g. shows "Width" instead of "Shape.Width" */
    public String getShortLabel() {
        String label = getName().getLabel();
        int idx = label.indexOf(".");
        if ( idx >= 0 ) {
            return label.substring(idx+1);
        }
        return label;
    }
    
    /**
     * Writes the same value to each holder in list order; an empty list changes nothing.
     */
    public void setValue(Object obj) {
        Name name = m_Property.getName();
		for ( PropertyHolder ph : m_Holders ) {
			ph.getProperty(name).setValue(obj);
		}
    }

    /** Returns the shared value, or null if the holders differ */
    public Object getValue() {
        Name name = m_Property.getName();
        Iterator<? extends PropertyHolder> it = m_Holders.iterator();
		// With values 5, 5 and 7 the third differs and null is returned; an empty list or values
		// that are all null also give null, so null cannot tell these cases apart.
		if ( it.hasNext() ) {
            Object value = it.next().getProperty(name).getValue();
            while ( it.hasNext() ) {
                PropertyHolder ph = it.next();
                if ( ! equals(ph.getProperty(name).getValue(),value) ) {
                    return null;
                }
            }
            return value;
		}
		return null;
    }
	
	public PropertyType getType() {
		return m_Property.getType();
	}
	
	public boolean isEditable() {
		Name name = m_Property.getName();
		for ( PropertyHolder ph : m_Holders ) {
			Property p = ph.getProperty(name);
			if ( ! p.isEditable() ) {
				return false;
			}
		}
		return true;
	}

    private boolean equals(Object o1,Object o2) {
        if ( o1 == null ) {
            return o2==null;
        }
        return o1.equals(o2);
    }
    
	private final Property m_Property;
	private final List<? extends PropertyHolder> m_Holders;
}
