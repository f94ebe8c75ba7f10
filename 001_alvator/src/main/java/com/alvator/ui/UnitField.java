/*
 * Edits a length held as a whole number of base units, the units of the factor-1 "twips" entry,
 * through a text field and a unit combo box. Typed text is parsed only on demand: the document
 * listener sets m_Edited, and getValue then parses the text with the current unit's factor and
 * caches the result in m_Value. setValue and setIntValue go the other way, formatting the base
 * value in the current unit. Changing the unit reads the value first and redisplays it, so the
 * stored amount stays the same while the text changes.
 */
package com.alvator.ui;

import com.alvator.arch.ElxLoggerJ;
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

@SuppressWarnings("serial")

public class UnitField extends JPanel
  implements ItemListener, DocumentListener
{
	/**
	 * Converts between a display amount and base units by one factor, with a fraction-digit limit
	 * for display.
	 */
	public static class UnitType implements java.io.Serializable
	{
    private String              m_Name;
    private String              m_DisplayName;
		private double              m_ToBase;
		private int                 m_MaximumFractionDigits;

		public UnitType(String name, double toBase, int decimals)
		{
      m_Name = name;
      // When the resource lookup fails, the raw name is shown instead and a warning is logged.
      try {
        m_DisplayName = Bundle.ARCH.getString("Unit."+m_Name);
      } catch (Throwable t) {
        m_DisplayName = m_Name;
        ElxLoggerJ.getLogger(UnitType.class).warn("Error reading resource: "+t, t);
      }
			m_ToBase = toBase;
			m_MaximumFractionDigits = decimals;
		}

    public String getName() {
      return m_Name;
    }
		public String toString() { return m_DisplayName; }
		public int getMaximumFractionDigits() { return m_MaximumFractionDigits; }
		/**
		 * Rounds to the nearest twip, so 1.5 pixels at 20 twips each gives 30, and 0.01 pixels gives 0.
		 */
		public int getBaseValue( double str )
		{ return (int)Math.round(str * m_ToBase); }
		public double getValue( int base )
		{ return base / m_ToBase; }
	}

	/**
	 * Entry order matches the PIXELS, TWIPS, INCHES and MILLIMETERS index constants.
	 */
	public static final UnitType[]   MEASURES = {
			new UnitType("pixels",    20.0, 2),
			new UnitType("twips",      1.0, 0),
			new UnitType("inches",  1440.0, 4),
			new UnitType("millimeters", 56.69291338582678, 4)
		};
	public static final UnitType[]   PT_MEASURES = {
			new UnitType("points",    20.0, 1),
			new UnitType("twips",      1.0, 0)
  };
	public static final int          PIXELS = 0;
	/**
	 * Indexes PT_MEASURES, so it can share the value 0 with PIXELS, which indexes MEASURES.
	 */
	public static final int          POINTS = 0;
	public static final int          TWIPS = 1;
	public static final int          INCHES = 2;
	public static final int          MILLIMETERS = 3;
	
	protected final UnitType[]       m_Units;
  protected final JTextField       m_Field;
	protected final JComboBox        m_Combo;
  protected UnitType               m_CurrentUnit;
	protected boolean                m_Edited;
  protected Integer                m_Value;

	public static UnitField newUnitField()
	{ return new UnitField(); }

	public static UnitField newUnitField(String name)
	{ return new UnitField(name); }

	public static UnitField newUnitField(UnitType[] units, String name)
	{ return new UnitField(units, name); }

	public static UnitField newPointUnitField()
	{ UnitField ret = new UnitField(PT_MEASURES, 0); return ret; }
	
	public UnitField(String name) { this(MEASURES, getPreferredUnits()); setName(name); }
	/**
	 * An out-of-range preferred index falls back to the first unit; for example, MILLIMETERS (3)
	 * with the two-entry PT_MEASURES gives points.
	 */
	public UnitField(UnitType[] measures, String name) { this(measures, getPreferredUnits() < measures.length ? getPreferredUnits() : 0); setName(name); }
  public UnitField() { this(MEASURES, getPreferredUnits()); }
  /**
   * preferredUnits must be a valid index into units.
   */
  public UnitField(UnitType[] units, int preferredUnits)
  {
		m_Units = units;
    setLayout(new BorderLayout());

    m_Field = new JTextField(5);
    m_Field.setDocument(new NumberDocument());
    m_Field.setHorizontalAlignment(JTextField.RIGHT);
		m_Combo = new JComboBox<UnitType>(m_Units);
		Dimension dim = m_Combo.getPreferredSize();
		dim.width += 10;
		m_Combo.setPreferredSize(dim);
		m_CurrentUnit = m_Units[preferredUnits];
		m_Combo.setSelectedItem(m_CurrentUnit);
		m_Combo.addItemListener(this);
    add(m_Field, BorderLayout.CENTER);
		add(m_Combo, BorderLayout.EAST);
		setIntValue(0);
		// The listener is added after setIntValue(0), so the initial text does not count as an
		// edit.
		m_Field.getDocument().addDocumentListener(this);
  }

	/**
	 * Moves this field's listener to the new document so edits there still set m_Edited.
	 */
	public void setDocument(Document doc) {
		m_Field.getDocument().removeDocumentListener(this);
		m_Field.setDocument(doc);
		doc.addDocumentListener(this);
	}

  public void setColumns(int w) { m_Field.setColumns(w); }

	public void setUnit(UnitType unit) { m_Combo.setSelectedItem(unit);
		// The value is read in base units before m_CurrentUnit changes, so setValue can show the
		// same amount in the new unit.
		Integer value = getValue();
		m_CurrentUnit = unit;
		if (value != null) setValue(value);
	}
	/**
	 * Always indexes MEASURES, whatever units this field was built with.
	 */
	public static UnitType getPreferredUnit()
	{ return MEASURES[m_PreferredUnits]; }
  
  public void addActionListener(ActionListener al) {
		m_Field.addActionListener(al);
  }
  public void removeActionListener(ActionListener al) {
		m_Field.removeActionListener(al);
  }
  public synchronized void addKeyListener(KeyListener kl) { m_Field.addKeyListener(kl); }
  public synchronized void removeKeyListener(KeyListener kl) { m_Field.removeKeyListener(kl); }

	public void addDocumentListener(DocumentListener dl) { m_Field.getDocument().addDocumentListener(dl); }
	public void removeDocumentListener(DocumentListener dl) { m_Field.getDocument().removeDocumentListener(dl); }

  public void setEnabled(boolean b) { m_Field.setEnabled(b); }
			public boolean isEnabled() { return m_Field.isEnabled(); }
  public void itemStateChanged(ItemEvent ev) {
		Integer value = getValue();
		m_CurrentUnit = (UnitType)m_Combo.getSelectedItem();
		if (value != null) setValue(value);
  }
	public int getIntValue()
	{
		Integer i = getValue();
		if (i == null) return 0;
		return i.intValue();
	}
	/**
	 * Shared by every instance and follows the default locale's separators; each use is locked
	 * because its fraction-digit limit is changed per call.
	 */
	private static NumberFormat FORMATTER = NumberFormat.getNumberInstance();

  /**
   * With inches selected, the text "1.5" parses to 1.5 * 1440 = 2160; empty text gives null. On a
   * parse failure the text becomes "0" and 0 is returned without updating m_Value, and that
   * setText marks the field edited again.
   */
  public Integer getValue() {
		if (!m_Edited) return m_Value;
    String s = m_Field.getText().trim();
    if (s.length() == 0) {
      m_Value = null;
			m_Edited = false;
      return null;
    }
    try {
			synchronized (FORMATTER) {
				FORMATTER.setMaximumFractionDigits(m_CurrentUnit.getMaximumFractionDigits());
				double value = FORMATTER.parse(s).doubleValue();
				m_Value = m_CurrentUnit.getBaseValue(value);
				m_Edited = false;
				return m_Value;
			}
		} catch (ParseException ex) {
			m_Field.setText("0");
			Toolkit.getDefaultToolkit().beep();
			return 0;
    }
  }
	/**
	 * With millimeters, 567 shows as 567 / 56.6929... = 10.00125, formatted to at most 4 digits as
	 * 10.0012.
	 */
	public void setIntValue(int value)
	{
		synchronized (FORMATTER) {
			FORMATTER.setMaximumFractionDigits(m_CurrentUnit.getMaximumFractionDigits());
			m_Field.setText(FORMATTER.format(m_CurrentUnit.getValue(value)));
		}
		// m_Edited is cleared after setText, because the text change itself fires the document
		// events that set it.
		m_Value = value;
		m_Edited = false;
	}
  public void setValue(Integer value) {
    if (value == null) {
      m_Field.setText("");
    } else {
			synchronized (FORMATTER) {
				FORMATTER.setMaximumFractionDigits(m_CurrentUnit.getMaximumFractionDigits());
				m_Field.setText(FORMATTER.format(m_CurrentUnit.getValue(value.intValue())));
			}
    }
		m_Value = value;
		m_Edited = false;
  }
	public static int getPreferredUnits()
	{ return m_PreferredUnits; }
	public static void setPreferredUnits(int unit)
	{ m_PreferredUnits = unit; }
	/**
	 * One index into MEASURES shared by every field built afterwards.
	 */
	private static int m_PreferredUnits;
	/* for DocumentListener */
	public void changedUpdate(DocumentEvent e) { m_Edited = true; }
	public void insertUpdate(DocumentEvent e) { m_Edited = true; }
	public void removeUpdate(DocumentEvent e) { m_Edited = true; }
}
