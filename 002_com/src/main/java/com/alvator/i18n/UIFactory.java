package com.alvator.i18n;

import com.alvator.i18n.Name;
import com.alvator.util.StringUtil;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * A localization factory.  Textual elements are read from resource
 * bundles named by module, located through the context class loader
 * of the current thread.
 */
public class UIFactory implements IUIFactory, Serializable {

	/**
	 * Get the ResourceBundle with the given name for the default locale,
	 * loaded with the current thread's context class loader.
	 */
	public static ResourceBundle getBundle(final String name) {
		// The context class loader lets bundles be found on the application's class path. Each
		// call asks ResourceBundle again, and the result is wrapped before it is returned.
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		ResourceBundle rb = ResourceBundle.getBundle(name, Locale.getDefault(), cl);
		return new RBWrapper(rb);
	}


	/**
	 * Get the string corresponding to the given text identifier in the
	 * given module's bundle.
	 */
	public String getString(String module, String text) {
		// Throws MissingResourceException when the module bundle or key is absent.
		ResourceBundle rb = getBundle(module);
		return rb.getString(text);
	}


	/**
	 * Get all the bundle strings for the given prefix/names combination.
	 * This is just string concatenation so the prefix should contain
	 * any necessary delimiters such as '.'.
	 */
	public String[] getStrings(final String module,
				   final String prefix,
				   final String[] names) {
		// Keys are formed by plain concatenation: prefix "Color." with name "Red" looks up
		// "Color.Red". Any missing key fails the whole call.
		final ResourceBundle rb = getBundle(module);
		final String[] ret = new String[names.length];
		for (int i=0; i<ret.length; i++) {
			ret[i] = rb.getString(prefix + names[i]);
		}
		return ret;
	}


	/**
	 * Get a Name array which has as the name component the unchanged
	 * string from the list and as the label component the result of
	 * concatenating the prefix and the list value and looking that up
	 * in the bundle in the normal manner. This is similar to the method
	 * getStrings(module, prefix, names), except that an array of Name
	 * is returned instead.
	 */
	public Name[] getNames(final String module,
			       final String prefix,
			       final String[] names) {
		// The id stays unchanged for saving while only the label is localised: name "Red" gives
		// Name("Red", value of "Color.Red").
		final ResourceBundle rb = getBundle(module);
		final Name[] ret = new Name[names.length];
		for (int i=0; i<ret.length; i++) {
			ret[i] = new Name(names[i], rb.getString(prefix + names[i]));
		}
		return ret;
	}


	/**
	 * Get the string corresponding to the given text identifier.  This performs
	 * the look up within the given module's bundle.
	 *
	 * This uses MessageFormat to format the text.
	 */
	public String getString(final String module,
				final String text,
				final Object[] arguments) {
		// The bundle text is a MessageFormat pattern, so "{0}" is replaced and single quotes act
		// as escapes in it.
		return MessageFormat.format(getString(module,text), arguments);
	}


	/**
	 * Get the string corresponding to the given text identifier.  This performs
	 * the look up within the given module's bundle.
	 *
	 * This formats the text passing in only one replaceable item.
	 */
	public String getString(final String module,
				final String text,
				final String arg) {
		// Wraps the single argument so that it fills "{0}".
		Object[] arguments = {arg};
		return MessageFormat.format(getString(module, text), arguments);
	}


	/**
	 * Get the string corresponding to the given text identifier's tooltip
	 * component.
	 */
	public String getTip(String module, String text) {
		// Tooltip keys are the text key plus ".Tip": "Save" reads "Save.Tip".
		return getString(module, text + ".Tip");
	}


	/**
	 * Create a new JButton using the given module's bundle.
	 */
	public JButton newButton(final String module,
				 final String text,
				 final String tooltip) {
		// The action command is the bundle key, not the translated label, so listeners keep
		// working in any locale.
		JButton btn = new JButton();
		btn.setText(getString(module, text));
		btn.setActionCommand(text);
		// The tooltip argument is itself a bundle key. A null or empty value means no tooltip.
		if (StringUtil.notEmpty(tooltip)) {
			btn.setToolTipText(getString(module,tooltip));
		}
		return btn;
	}


	/**
	 * Create a new JButton using the given module's bundle.
	 */
	public JButton newButton(final String module,
				 final String text,
				 final ActionListener al) {
		JButton btn = new JButton();
		btn.setText(getString(module, text));
		btn.setActionCommand(text);
		if (al != null) {
			btn.addActionListener(al);
		}

		return btn;
	}


	/**
	 * Create a new JCheckBox.
	 */
	public JCheckBox newCheckBox() {
		return new JCheckBox();
	}


	/**
	 * Create a new JCheckBox using the given module's bundle.
	 */
	public JCheckBox newCheckBox(final String module,
				     final String text) {
		return new JCheckBox(getString(module, text));
	}


	/**
	 * Create a new JCheckBox using the given module's bundle.
	 */
	public JCheckBox newCheckBox(final String module,
				     final String text,
				     boolean selected) {
		return new JCheckBox(getString(module, text), selected);
	}


	/**
	 * Create a new JComboBox showing the given items unchanged.
	 */
	public JComboBox newComboBox(final String[] items) {
		return new JComboBox(items);
	}


	/**
	 * Create a new JComboBox using the given bundle.
	 */
	public JComboBox newComboBox(final ResourceBundle rb, final Vector items) {
		// Items stay untranslated in the model; only the renderer maps each item's toString
		// through the bundle.
		JComboBox cb = new JComboBox(items);
		cb.setRenderer(new I18NCellRenderer(rb));
		return cb;
	}


	/**
	 * Create a new JComboBox using the given bundle.
	 */
	public JComboBox newComboBox(final ResourceBundle rb, final String[] items) {
		JComboBox cb = new JComboBox(items);
		cb.setRenderer(new I18NCellRenderer(rb));
		return cb;
	}


	/**
	 * Create a new JComboBox using the given bundle.
	 */
	public JComboBox newComboBox(final ResourceBundle rb, final Object[] items) {
		JComboBox cb = new JComboBox(items);
		cb.setRenderer(new I18NCellRenderer(rb));
		return cb;
	}

	public JComboBox newLocaleComboBox(final String module, final Object[] items) {
		// Items are shown as their toString, except for the two entries translated by
		// LocaleCellRenderer.
		JComboBox cb = new JComboBox(items);
		cb.setRenderer(new LocaleCellRenderer(module));
		return cb;
	}


	/**
	 * Create a new JLabel using the given module's bundle.
	 */
	public JLabel newLabel(String module, String text) {
		return new JLabel(getString(module, text));
	}


	/**
	 * Create a new JRadioButton.
	 */
	public JRadioButton newRadioButton() {
		return new JRadioButton();
	}


	/**
	 * Create a new JRadioButton using the given module's bundle.
	 */
	public JRadioButton newRadioButton(final String module,
					   final String text) {
		JRadioButton btn = new JRadioButton();
		btn.setText(getString(module, text));
		btn.setActionCommand(text);
		return btn;
	}


	public JToggleButton newToggleButton(String module, Action actionItem ) {
        JToggleButton ret = new JToggleButton((Icon) actionItem.getValue(Action.SMALL_ICON));
        ret.setActionCommand((String) actionItem.getValue(Action.ACTION_COMMAND_KEY));
        ret.setToolTipText(actionItem.getValue(Action.NAME).toString());
        return ret;
    }




	/**
	 * A label renderer which lookups up the label value as a key in
	 * the given resource bundle.
	 */
	public final static class I18NCellRenderer extends JLabel implements
		ListCellRenderer, TableCellRenderer {


		/**
		 * The bundle from which all labels are drawn.
		 */
		private ResourceBundle m_RB;


		/**
		 * Construct an empty I18N label.
		 */
		public I18NCellRenderer(final ResourceBundle rb) {
			// The label is opaque so the selection background set per cell is actually painted.
			setOpaque(true);
			m_RB = rb;
		}


		/**
		 * Return the component which shows the current value for the given list.
		 */
		public Component getListCellRendererComponent(JList list, Object value,
							      int index, boolean isSelected, boolean cellHasFocus) {
			// A single label instance serves every cell. Font, text and colours are therefore
			// reset on each call so nothing carries over from the previous cell.
			setFont(list.getFont());
			final String s = (value != null) ? value.toString() : null;
			// Null or empty values are shown as they are, and not used as keys. Any other value
			// must exist as a key, or MissingResourceException is thrown while painting.
			if (StringUtil.notEmpty(s)) {
				setText(m_RB.getString(s));
			}
			else {
				setText(s);
			}
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			return this;
		}


		/**
		 * Return the component which shows the current value for the given table.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value,
							       boolean isSelected, boolean hasFocus,
							       int row, int column) {
			// Same rules as the list renderer, with colours taken from the table.
			setFont(table.getFont());
			final String s = (value != null) ? value.toString() : null;
			if (StringUtil.notEmpty(s)) {
				setText(m_RB.getString(s));
			}
			else {
				setText(s);
			}
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			}
			else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}

			return this;
		}

	
	}


	/**
	 * Renders locale choices, translating only the two fixed placeholder entries through the
	 * module bundle.
	 */
	public final static class LocaleCellRenderer extends JLabel implements ListCellRenderer {
		private String m_Module;

		public LocaleCellRenderer(String module) {
			setOpaque(true);
			m_Module = module;
		}


		/**
		 * Return the component which shows the current value for the given list.
		 */
		public Component getListCellRendererComponent(JList list, Object value,
							      int index, boolean isSelected, boolean cellHasFocus) {
			setFont(list.getFont());
			// A failure is logged and the label shows the untranslated value, or nothing for null,
			// with the colours for this cell.
			try {
				String v = value.toString();
				// Only these two literal values are bundle keys. Every other value is displayed
				// unchanged.
				if (v.equals("Template Locale") || v.equals("Default Locale")) {
					ResourceBundle rb = getBundle(m_Module);
					v = rb.getString(v);
				}
				setText(v);
				if (isSelected) {
					setBackground(list.getSelectionBackground());
					setForeground(list.getSelectionForeground());
				}
				else {
					setBackground(list.getBackground());
					setForeground(list.getForeground());
				}
			}
			catch (Exception ex) {
				// Caused when value is null or the bundle or key is missing.
				System.err.println("Exception : " + ex);
				setText(value != null ? value.toString() : "");
				setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
				setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
			}
			return this;
		}
	}


	private final static Insets EMPTY_INSETS = new Insets(0, 0, 0, 0);


}
