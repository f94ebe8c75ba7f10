/*
 * A number field paired with a unit combo box. Values are kept in twips and shown converted into
 * the selected unit. Each Unit holds its number of twips per unit and how many fraction digits it
 * shows. Parsing is lazy: document edits only set m_Edited, and getValue parses the text and
 * caches the result in m_Value. On a unit change, the value is read in the old unit before
 * m_CurrentUnit switches and then rewritten in the new one. All instances share one NumberFormat
 * and change its fraction digits before each use, so every use is synchronized on it.
 */
package com.alvator.ui;

import com.alvator.i18n.Bundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import org.apache.log4j.Logger;

/**
 * A field for entering measurements in pixels, inches, millimeters, etc. The
 * result is always returned in twips.
 */
public class UnitField
	extends JPanel
	implements ItemListener, DocumentListener {

	/**
	 * Twips per unit: a pixel is 20, an inch 1440, a millimeter 1440 / 25.4 ≈ 56.69. The last
	 * argument is the maximum fraction digits shown.
	 */
	public static final Unit MEASURES[] =
	{ new Unit("pixels", 20.0, 2),
		new Unit("twips", 1.0, 0),
		new Unit("inches", 1440.0, 4),
		new Unit("millimeters", 56.69291338582678, 4) };
	public static final Unit PT_MEASURES[] =
	{ new Unit("points", 20.0, 1),
		new Unit("twips", 1.0, 0) };

	/**
	 * PIXELS and POINTS are both 0 because they index different arrays, MEASURES and PT_MEASURES.
	 */
	public static final int PIXELS = 0;
	public static final int POINTS = 0;
	public static final int TWIPS = 1;
	public static final int INCHES = 2;
	public static final int MILLIMETERS = 3;

	protected final Unit m_Units[];
	protected final JTextField m_Field;
	protected final JComboBox m_Combo;
	protected Unit m_CurrentUnit;
	protected boolean m_Edited;
	/**
	 * Cached value in twips, with null for an empty field. It is current only while m_Edited is
	 * false.
	 */
	protected Integer m_Value;

	/**
	 * An index into MEASURES used by the name-only and no-argument constructors; changing it
	 * affects only fields created afterwards.
	 */
	private static int m_PreferredUnits = PIXELS;

	public static UnitField newUnitField() {
		return new UnitField();
	}

	public static UnitField newUnitField(String name) {
		return new UnitField(name);
	}

	public static UnitField newPointUnitField() {
		return new UnitField(PT_MEASURES, POINTS);
	}

	public UnitField(String name) {
		this(MEASURES, getPreferredUnits());
		setName(name);
	}

	public UnitField() {
		this(MEASURES, getPreferredUnits());
	}

	public UnitField(Unit units[], int unitField) {
		m_Units = units;
		setLayout(new BorderLayout());

		m_Field = new JTextField(5);
		m_Field.setDocument(new NumberDocument());
		m_Field.setHorizontalAlignment(JTextField.RIGHT);

		m_Combo = new JComboBox(m_Units);
		Dimension d = m_Combo.getPreferredSize();
		// Setting the preferred size to its computed value fixes it, so Swing no longer recomputes
		// it from the combo's contents.
		m_Combo.setPreferredSize(d);

		m_CurrentUnit = m_Units[unitField];
		m_Combo.setSelectedItem(m_CurrentUnit);
		m_Combo.addItemListener(this);

		add(m_Field, BorderLayout.CENTER);
		add(m_Combo, BorderLayout.EAST);

		// The initial text is set before the listener is attached, so it is not reported as an
		// edit.
		setIntValue(0);
		m_Field.getDocument().addDocumentListener(this);
	}

	public void setDocument(Document document) {
		m_Field.getDocument().removeDocumentListener(this);
		m_Field.setDocument(document);
		document.addDocumentListener(this);
	}

	public void setColumns(int c) {
		m_Field.setColumns(c);
	}

	/**
	 * The combo selection fires itemStateChanged, which already converts the text if the unit
	 * differs. The later getValue then returns the cached twips, and setValue redraws the same
	 * text.
	 */
	public void setUnit(Unit measure) {
		m_Combo.setSelectedItem(measure);
		Integer value = getValue();
		m_CurrentUnit = measure;
		if (value != null) {
			setValue(value);
		}
	}

	/**
	 * Always indexes MEASURES, even for point fields.
	 */
	public static Unit getPreferredUnit() {
		return MEASURES[m_PreferredUnits];
	}

	public void addActionListener(ActionListener l) {
		m_Field.addActionListener(l);
	}

	public void removeActionListener(ActionListener l) {
		m_Field.removeActionListener(l);
	}

	public void addKeyListener(KeyListener l) {
		m_Field.addKeyListener(l);
	}

	public void removeKeyListener(KeyListener l) {
		m_Field.removeKeyListener(l);
	}

	public void addDocumentListener(DocumentListener l) {
		m_Field.getDocument().addDocumentListener(l);
	}

	public void removeDocumentListener(DocumentListener l) {
		m_Field.getDocument().removeDocumentListener(l);
	}

	public void setEnabled(boolean enabled) {
		m_Field.setEnabled(enabled);
	}

	public boolean isEnabled() {
		return m_Field.isEnabled();
	}

	// ***** ItemListener Methods ********************************************

	public void itemStateChanged(ItemEvent e) {
		// Must run before m_CurrentUnit changes so the text is parsed in the old unit. For
		// example, "2" in inches becomes 2880 twips, which shows as about 50.8 in millimeters.
		// Both the deselect and the select events arrive here; the second finds m_Edited false and
		// reuses the cached value.
		Integer value = getValue();
		m_CurrentUnit = (Unit) m_Combo.getSelectedItem();
		if (value != null) {
			setValue(value);
		}
	}

	public int getIntValue() {
		Integer i = getValue();
		if (i == null) {
			return 0;
		} else {
			return i.intValue();
		}
	}

	/**
	 * "1.5" in inches parses to 1.5 * 1440 = 2160 twips. NumberFormat parses from the start of the
	 * text and ignores trailing characters, so "12abc" reads as 12.
	 */
	public Integer getValue() {
		if (!m_Edited) {
			return m_Value;
		}
		String s = m_Field.getText().trim();
		if (s.length() == 0) {
			m_Value = null;
			m_Edited = false;
			return null;
		}
		try {
			synchronized (FORMATTER) {
				FORMATTER.setMaximumFractionDigits(m_CurrentUnit
					.getMaximumFractionDigits());
				double d = FORMATTER.parse(s).doubleValue();
				m_Value = m_CurrentUnit.getBaseValue(d);
				m_Edited = false;
				return m_Value;
			}
		} catch (ParseException pe) {
			// On a parse failure the text becomes "0" and 0 is returned, while m_Value stays as it
			// was. The setText fires document events that leave m_Edited true, so the next call
			// parses "0".
			m_Field.setText("0");
			Toolkit.getDefaultToolkit().beep();
			return 0;
		}
	}

	public void setIntValue(int value) {
		synchronized (FORMATTER) {
			FORMATTER.setMaximumFractionDigits(m_CurrentUnit
				.getMaximumFractionDigits());
			// The value is formatted to the unit's digits, e.g. 100 twips shows as "5" in pixels
			// and as "0.0694" in inches.
			m_Field.setText(FORMATTER.format(m_CurrentUnit.getValue(value)));
		}
		// m_Edited is cleared after setText, whose document events set it to true, because the
		// text now matches m_Value.
		m_Value = value;
		m_Edited = false;
	}

	public void setValue(Integer value) {
		if (value == null) {
			m_Field.setText("");
		} else {
			synchronized (FORMATTER) {
				FORMATTER.setMaximumFractionDigits(m_CurrentUnit
					.getMaximumFractionDigits());
				m_Field.setText(FORMATTER.format(m_CurrentUnit
					.getValue(value.intValue())));
			}
		}
		m_Value = value;
		m_Edited = false;
	}

	public static int getPreferredUnits() {
		return m_PreferredUnits;
	}

	public static void setPreferredUnits(int measures) {
		m_PreferredUnits = measures;
	}

	// ***** DocumentListener Methods ****************************************

	public void changedUpdate(DocumentEvent e) {
		// Any document change marks the cache stale; no parsing happens until getValue.
		m_Edited = true;
	}

	public void insertUpdate(DocumentEvent e) {
		m_Edited = true;
	}

	public void removeUpdate(DocumentEvent e) {
		m_Edited = true;
	}

	// ***** Static Fields ***************************************************

	private static NumberFormat FORMATTER;

	// ***** Static Initializer **********************************************

	static {
		// Uses the default locale, so grouping and decimal separators follow it, e.g. "1,440.5" in
		// an English locale.
		FORMATTER = NumberFormat.getNumberInstance();
	}

	// ***** Unit Class ******************************************************

	public static class Unit implements java.io.Serializable {

		private String m_Name;
		private String m_DisplayName;
		/**
		 * Twips per one of this unit; dividing by it converts twips back into the unit.
		 */
		private double m_ToBase;
		private int m_MaximumFractionDigits;

		public Unit(String name, double toBase, int maximumFractionDigits) {
			m_Name = name;
			// If the bundle lookup fails in any way, the raw name is shown and a warning is
			// logged.
			try {
				m_DisplayName = Bundle.ARCH.getString("Unit." + m_Name);
			} catch (Throwable t) {
				m_DisplayName = m_Name;
				Logger.getLogger(Unit.class).warn("Error reading resource: " + t, t);
			}
			m_ToBase = toBase;
			m_MaximumFractionDigits = maximumFractionDigits;
		}

		public String getName() {
			return m_Name;
		}

		public String toString() {
			return m_DisplayName;
		}

		public int getMaximumFractionDigits() {
			return m_MaximumFractionDigits;
		}

		public int getBaseValue(double d) {
			// Rounds to the nearest whole twip.
			return (int) Math.round(d * m_ToBase);
		}

		public double getValue(int i) {
			return ((double) i) / m_ToBase;
		}
	}
}
