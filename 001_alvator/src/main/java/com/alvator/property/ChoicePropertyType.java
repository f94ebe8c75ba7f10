/*
 * Defines a property type of kind TYPE_CHOICE whose selectable values are a fixed array given at
 * construction.
 */
package com.alvator.property;

import java.util.List;

public class ChoicePropertyType extends PropertyType {

	public ChoicePropertyType(String name) {
		super(TYPE_CHOICE,name);
	}

	public ChoicePropertyType(String name,Object[] choices) {
		super(TYPE_CHOICE,name);
		m_Choices = choices;
	}

    /**
     * The holders argument is ignored; this returns the constructor's array, or null after the
     * one-argument constructor.
     */
    public Object[] getChoices(List<? extends PropertyHolder> propertyHolders) {
        return m_Choices;
    }

    public Class<?> getTypeClass() {
        return getClass();
    }
    
    public boolean isI18N() {
        return false;
    }
        
    public boolean isEditable() {
        return false;
    }

	private Object[] m_Choices;
}
