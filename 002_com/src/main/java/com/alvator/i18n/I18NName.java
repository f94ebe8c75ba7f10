package com.alvator.i18n;


import java.util.ResourceBundle;

/**
 * A subclass of Name, which stores an internationalized label
 * for the model of an I18NComboBox.  The id is the name and is
 * used to record the user selection while the label is used in
 * the combo box list.
 */
public class I18NName
	extends Name {


	public I18NName(final String id) {
		super(id);
	}


	/**
	 * The label is looked up once, here. A later change of default locale does not relabel
	 * existing instances.
	 */
	public I18NName(final String id,
			final String bundle,
			final String key) {
		super(id, buildLabel(bundle, key));
	}


	public I18NName(final String id,
			final ResourceBundle rb,
			final String key) {
		super(id, buildLabel(rb, key));
	}


	/**
	 * A missing bundle or key throws MissingResourceException from the constructor.
	 */
	private static String buildLabel(final String bundle,
					 final String key) {
		final ResourceBundle rb = UIFactory.getBundle(bundle);
		return rb.getString(key);
	}


	private static String buildLabel(final ResourceBundle rb,
					 final String key) {
		return rb.getString(key);
	}


}
