/*
 * Choice property type whose choices are Name objects, given directly or built by
 * I18NComboBox.buildNames from ids, a resource bundle and keys; isI18N always reports true.
 */
package com.alvator.ui.property;

import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.Name;
import com.alvator.property.ChoicePropertyType;

import java.util.ResourceBundle;

public class I18NChoicePropertyType extends ChoicePropertyType {

	public I18NChoicePropertyType(String name, Name[] choices) {
		super(name, choices);
	}

	public I18NChoicePropertyType(String name, String[] ids, ResourceBundle rb, String[] keys) {
		super(name, I18NComboBox.buildNames(ids, rb, keys));
	}

	@Override
	public boolean isI18N() {
		return true;
	}

}
