/*
 * A UnitField variant for property cells. It removes the text field's border, gives the unit combo
 * the field's font and background, and strips the combo's border.
 */
package com.alvator.ui.property;

import com.alvator.ui.ComboUtil;
import com.alvator.ui.UnitField;

public class PropertyUnitField extends UnitField {
	public PropertyUnitField(UnitField.UnitType[] units, int preferredUnits) {
		super(units, preferredUnits);

		m_Field.setBorder(null);

		m_Combo.setFont(m_Field.getFont());
		m_Combo.setBackground(m_Field.getBackground());
		ComboUtil.stripComboBorder(m_Combo);
	}

	/**
	 * Each entry pairs a short unit label with a factor and an int. Both tables include the "tw"
	 * entry with factor 1.0.
	 */
	public static final UnitField.UnitType[] SHORT_MEASURES = new UnitField.UnitType[] {
			new UnitField.UnitType("px", 20.0, 0),
			new UnitField.UnitType("tw", 1.0, 0),
			new UnitField.UnitType("in", 1440.0, 4),
			new UnitField.UnitType("mm", 56.69291338582678, 4) };
	
	public static final UnitField.UnitType[] SHORT_PT_MEASURES = new UnitField.UnitType[] {
			new UnitField.UnitType("pt", 20.0, 1),
			new UnitField.UnitType("tw", 1.0, 0) };
	
	/**
	 * Picks the entry at index INCHES, so that inherited constant must stay below the table's four
	 * entries or class loading fails.
	 */
	public static UnitField.UnitType DEFAULT = SHORT_MEASURES[INCHES];
}
