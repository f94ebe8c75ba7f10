/*
 * Choice property type whose choices are internationalized names, either passed in or built by
 * I18NComboBox.buildModel from ids, a resource bundle and keys.
 */
package com.alvator.ui.property;

import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.property.ChoicePropertyType;

import java.util.ResourceBundle;

/** Create an internationalized choice property type.
 * 
 */
public class I18NChoicePropertyType extends ChoicePropertyType {
	public I18NChoicePropertyType (String name, I18NName[] choices) {
		super(name, choices);
	}

	public I18NChoicePropertyType(String name, String[] ids, ResourceBundle rb, String[] keys) {
		super(name, I18NComboBox.buildModel(ids,rb,keys));
	}

	/**
	 * Reports true so that callers can tell it apart from a plain choice type.
	 */
	public boolean isI18N() {
		return true;
	}
}
