/*
 * Holds a combo box whose items are I18NName objects, each pairing a stored id with a label read
 * from a resource bundle. buildModel turns parallel id and key arrays into those items for the
 * constructors, while lookup, setSelectedId and getSelectedId let callers work in ids as the list
 * shows labels.
 */
package com.alvator.i18n;

import java.util.ResourceBundle;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * A subclass of JComboBox with internationalized labels or names.  The
 * model of the combo box is represented using I18NName instances which
 * pair the saved identifier with the GUI label.
 */
public class I18NComboBox
	extends JComboBox {


	public I18NComboBox() {
		super();
	}
    

	public I18NComboBox(final I18NName[] values) {
		super(values);
	}


	public I18NComboBox(final String[] ids,
			    final String bundle,
			    final String[] keys) {
		super(buildModel(ids, bundle, keys));
	}


	public void setSelectedItem(final Object anObject) {
		assert (anObject == null) || (anObject instanceof I18NName);
		super.setSelectedItem(anObject);
	}
    

	/**
	 * Scans the model in order and returns the first item whose name equals id, or null if none
	 * matches; each element must be an I18NName for the cast to hold.
	 */
	public I18NName lookup(final String id) {
		if (id == null) {
			return null;
		}
		else {
			final ComboBoxModel model = getModel();
			final int sz = model.getSize();
			for (int i=0; i<sz; i++) {
				final I18NName value = (I18NName)model.getElementAt(i);
				if (id.equals(value.getName())) {
					return value;
				}
			}
			return null;
		}
	}
    

	public void setSelectedId(final String id) {
		if (id != null) {
			// An unknown id makes lookup return null, which clears the selection.
			setSelectedItem(lookup(id));
		}
	}
    

	public String getSelectedId() {
		final I18NName item = (I18NName)getSelectedItem();
		if (item != null) {
			return item.getName();
		}
		else {
			return null;
		}
	}
    

	public static I18NName[] buildModel(final String[] ids,
					    final String bundle,
					    final String[] keys) {
		// ids and keys are parallel: ids[i] is stored with the label found under keys[i], and
		// every label comes from the same bundle.
		assert ids.length == keys.length;
		final I18NName[] values = new I18NName[ids.length];
		for (int i=0; i<ids.length; i++) {
			values[i] = new I18NName(ids[i], bundle, keys[i]);
		}
		return values;
	}


	public static I18NName[] buildModel(final String[] ids,
					    final ResourceBundle bundle,
					    final String[] keys) {
		assert ids.length == keys.length;
		final I18NName[] values = new I18NName[ids.length];
		for (int i=0; i<ids.length; i++) {
			values[i] = new I18NName(ids[i], bundle, keys[i]);
		}
		return values;
	}


}
