/*
 * Holds a print-sides choice as one of the display strings in ALL, lets the user pick it through a
 * localized combo box, and turns it into a javax.print Sides attribute for a print request.
 * getValue(int) maps a Sides integer back to the same string form, and buildAttributeSet maps the
 * stored string to the matching Sides constant. A string outside the four two-sided names,
 * including null, gives one-sided output.
 */
package com.alvator.report2.print;

import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.I18N;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Sides;
import javax.swing.JComponent;

public class PrintSides extends PrintAttribute {

  public static final String NAME = "Sides";

  public static final String DEFAULT = "One Sided";

  public static final String[] ALL = { "Duplex", "Tumble",
                                       "Two Sided Long Edge",
                                       "Two Sided Short Edge", "One Sided" };

  /**
   * KEYS[i] is the resource key for ALL[i], so both arrays must keep the same order and length.
   */
  public static final String[] KEYS = { "Print.Duplex", "Print.Tumble",
                                        "Print.TwoSidedLongEdge",
                                        "Print.TwoSidedShortEdge",
                                        "Print.OneSided" };

  private String m_Value = DEFAULT;

  /**
   * Any integer not matching the four two-sided values, ONE_SIDED included, yields "One Sided".
   */
  public static String getValue( int value ) {
    if( Sides.DUPLEX.getValue() == value )
      return "Duplex";
    if( Sides.TUMBLE.getValue() == value )
      return "Tumble";
    if( Sides.TWO_SIDED_LONG_EDGE.getValue() == value )
      return "Two Sided Long Edge";
    if( Sides.TWO_SIDED_SHORT_EDGE.getValue() == value )
      return "Two Sided Short Edge";
    return "One Sided";
  }

  public void buildAttributeSet( PrintRequestAttributeSet set ) {
    if( "Duplex".equals( m_Value ) )
      set.add( Sides.DUPLEX );
    else if( "Tumble".equals( m_Value ) )
      set.add( Sides.TUMBLE );
    else if( "Two Sided Long Edge".equals( m_Value ) )
      set.add( Sides.TWO_SIDED_LONG_EDGE );
    else if( "Two Sided Short Edge".equals( m_Value ) )
      set.add( Sides.TWO_SIDED_SHORT_EDGE );
    else
      set.add( Sides.ONE_SIDED );
  }

  public String getName() {
    return NAME;
  }

  public void setValue( String value ) {
    m_Value = value;
  }

  public String getValue() {
    return m_Value;
  }

  /**
   * Linear search of ALL, so this returns null when m_Value is not an entry, e.g. after setValue
   * with an unknown string.
   */
  public String getValueKey() {
    for( int i = 0; i < ALL.length; i++ ) {
      if( ALL[i].equals( m_Value ) )
        return KEYS[i];
    }
    return null;
  }

  public JComponent getEditor() {
    I18NComboBox combo =
        new I18NComboBox( I18NComboBox.buildModel( ALL, I18N.ERD, KEYS ) );
    combo.setSelectedId( m_Value );
    return combo;
  }

  public void setFromEditor( JComponent component ) {
    // The cast expects the component built by getEditor.
    m_Value = ((I18NComboBox)component).getSelectedId();
  }
}
