/*
 * Pairs a numeric text field with a drop-down of units and keeps the measurement as an integer in
 * the base unit, the one whose factor is 1.0 ("twips"). Typing marks the cached value stale
 * through the document listener. getValue then parses the text lazily in the current unit,
 * converts it with getBaseValue and caches the result. Switching units reads the value in the old
 * unit before changing m_CurrentUnit, then shows the same base value in the new unit. The
 * preferred-unit index is static, so it is shared by every field and indexes MEASURES.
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
import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import org.apache.log4j.Logger;

public class UnitField extends JPanel implements ItemListener, DocumentListener
{

   /**
    * A unit with its factor to the base unit and the number of decimals shown for it. The display
    * name comes from the key "Unit." plus the name; any failure to read it falls back to the raw
    * name and is logged.
    */
   public static class UnitType implements Serializable
   {
      public UnitType( String name, double toBase, int decimals )
      {
         m_Name = name;
         try
         {
            m_DisplayName = Bundle.ARCH.getString( "Unit." + m_Name );
         }
         catch( Throwable t )
         {
            m_DisplayName = m_Name;
            Logger.getLogger( UnitType.class ).warn( "Error reading resource: " + t, t );
         }
         m_ToBase = toBase;
         m_MaximumFractionDigits = decimals;
      }
      
      public String getName()
      {
         return m_Name;
      }
      
      public String toString()
      {
         return m_DisplayName;
      }
      
      public int getMaximumFractionDigits()
      {
         return m_MaximumFractionDigits;
      }
      
      public int getBaseValue( double value )
      {
         // Converts to twips and rounds to the nearest twip, e.g. 1.5 inches * 1440 = 2160; 0.7 twips
         // becomes 1.
         return ( int )Math.round( value * m_ToBase );
      }
      
      /**
       * Divides without rounding, e.g. 2160 / 1440 = 1.5 inches; the formatter's fraction-digit
       * limit trims the displayed text.
       */
      public double getValue( int value )
      {
         return value / m_ToBase;
      }
      
      /**
       * Name of unit measure
       */
      private String m_Name;
      
      /**
       * Translated display name
       */
      private String m_DisplayName;
      
      /**
       * Factor to multiply to get the base value (twips).
       */
      private double m_ToBase;
      
      /**
       * Maximum number of digits after the decimal point allowed for value in this unit template.
       */
      private int m_MaximumFractionDigits;
   }
   
   /**
    * public "static" constructors
    */

   public static UnitField newUnitField()
   {
      return new UnitField();
   }

   public static UnitField newUnitField( String name )
   {
      return new UnitField( name );
   }

   public static UnitField newUnitField( UnitType[] measures, String name )
   {
      return new UnitField( measures, name );
   }
   
   /**
    * Uses index POINTS (0) into PT_MEASURES, so this field starts in points whatever the user
    * preference is.
    */
   public static UnitField newPointUnitField()
   {
      return new UnitField( PT_MEASURES, POINTS );
   }

   /**
    * public constructors
    */
   
   public UnitField( String name )
   {
      // The static preferred index is used directly on MEASURES, so it must be a valid index
      // there.
      this( MEASURES, getPreferredUnits() );
      setName( name );
   }

   public UnitField( UnitType[] measures, String name )
   {
      this( measures, preferredIndex( measures ) );
      setName( name );
   }

   /**
    * Matches the preferred unit by name, e.g. "twips" gives 1 in PT_MEASURES, while "inches" has
    * no match there and gives 0.
    */
   private static int preferredIndex( UnitType[] units )
   {
      String name = getPreferredUnit().getName();
      for ( int i = 0; i < units.length; i++ )
      {
         if ( units[ i ].getName().equals( name ) )
         {
            return i;
         }
      }
      return 0;
   }

   public UnitField()
   {
      this( MEASURES, getPreferredUnits() );
   }

   /**
    * Constructor where we can specify the units and the preferred units
    * @param units The list of units that we can use when entering a measurement
    * @param preferredUnits Selects the units for this field. This will be the initial value in the drop-down box.
    */
   public UnitField( UnitType[] units, int preferredUnits )
   {
      m_Units = units;
      
      setLayout( new BorderLayout() );
      m_Field = new JTextField( 5 );
      m_Field.setDocument( new NumberDocument() );
      m_Field.setHorizontalAlignment( JTextField.RIGHT );
      m_Combo = new JComboBox<>( m_Units );

      // Make the combo box wide enough so that we can see the label and arrow.
      Dimension dim = m_Combo.getPreferredSize();
      dim.width += 10;
      m_Combo.setPreferredSize( dim );
      
      // preferredUnits must index units; the combo holds these same objects, so selecting by
      // reference finds the entry.
      m_CurrentUnit = m_Units[ preferredUnits ];
      m_Combo.setSelectedItem( m_CurrentUnit );
      m_Combo.addItemListener( this );
      
      add( m_Field, BorderLayout.CENTER );
      add( m_Combo, BorderLayout.EAST );
      // Runs before the listener is attached below, so the initial "0" text does not mark the
      // field as edited.
      setIntValue( 0 );
      
      m_Field.getDocument().addDocumentListener( this );
   }
   
   /**
    * Only this panel's own listener moves to the new document; listeners added through
    * addDocumentListener stay on the old one.
    */
   public void setDocument( Document doc )
   {
      m_Field.getDocument().removeDocumentListener( this );
      m_Field.setDocument( doc );
      doc.addDocumentListener( this );
   }

   public void setColumns( int w )
   {
      m_Field.setColumns( w );
   }

   /**
    * @param unit the unit to display the current value in
    */
   public void setUnit( UnitType unit )
   {
      // Selecting the item fires itemStateChanged when the selection changes, which converts
      // first; the getValue call here then returns the cached value.
      m_Combo.setSelectedItem( unit );
      Integer value = getValue();
      m_CurrentUnit = unit;
      if ( value != null )
      {
         setValue( value );
      }
   }
   
   public static UnitType getPreferredUnit()
   {
      return MEASURES[ m_PreferredUnits ];
   }
   
   public void addActionListener( ActionListener al )
   {
      m_Field.addActionListener( al );
   }
   
   public void removeActionListener( ActionListener al )
   {
      m_Field.removeActionListener( al );
   }

   public synchronized void addKeyListener( KeyListener kl )
   {
      m_Field.addKeyListener( kl );
   }
   
   public synchronized void removeKeyListener( KeyListener kl )
   {
      m_Field.removeKeyListener( kl );
   }

   public void addDocumentListener( DocumentListener dl )
   {
      m_Field.getDocument().addDocumentListener( dl );
   }

   public void removeDocumentListener( DocumentListener dl )
   {
      m_Field.getDocument().removeDocumentListener( dl );
   }

   public void setEnabled( boolean b )
   {
      m_Field.setEnabled( b );
   }
   
   public boolean isEnabled()
   {
      return m_Field.isEnabled();
   }

   /**
    * Parses the text in the old unit before switching, e.g. "1.5" inches gives 2160, which then
    * shows as 38.1 millimeters. The deselect and select events both arrive; the second one finds
    * m_Edited false and reuses the cache.
    */
   public void itemStateChanged( ItemEvent ev )
   {
      Integer value = getValue();
      m_CurrentUnit = ( UnitType )m_Combo.getSelectedItem();
      if ( value != null )
      {
         setValue( value );
      }
   }
   
   public int getIntValue()
   {
      Integer i = getValue();
      if ( i == null )
      {
         return 0;
      }
      return ( int )i;
   }
   
   /**
    * Returns the cache unless the text changed. Empty text gives null. Text that fails to parse is
    * replaced by "0" with a beep. That setText fires document events and leaves m_Edited true, so
    * the next call parses "0".
    */
   public Integer getValue()
   {
      if ( !m_Edited )
      {
         return m_Value;
      }
      
      String s = m_Field.getText().trim();
      if ( s.length() == 0 )
      {
         m_Value = null;
         m_Edited = false;
         return null;
      }
      
      try
      {
         // FORMATTER is shared by all fields, so setting its fraction digits and using it must
         // happen under one lock.
         synchronized( FORMATTER )
         {
            FORMATTER.setMaximumFractionDigits( m_CurrentUnit.getMaximumFractionDigits() );
            double value = FORMATTER.parse( s ).doubleValue();
            m_Value = Integer.valueOf( m_CurrentUnit.getBaseValue( value ) );
            m_Edited = false;
            return m_Value;
         }
      }
      catch ( ParseException ex )
      {
         m_Field.setText( "0" );
         Toolkit.getDefaultToolkit().beep();
         return Integer.valueOf( 0 );
      }
   }
   
   /**
    * Shows the base value in the current unit, e.g. 2160 in inches with 4 digits shows "1.5".
    */
   public void setIntValue( int value )
   {
      synchronized( FORMATTER )
      {
         FORMATTER.setMaximumFractionDigits( m_CurrentUnit.getMaximumFractionDigits() );
         m_Field.setText( FORMATTER.format( m_CurrentUnit.getValue( value ) ) );
      }
      m_Value = Integer.valueOf( value );
      // setText above fired document events that set m_Edited; clearing it here keeps the cache
      // that was just stored.
      m_Edited = false;
   }

   /**
    * A null value empties the field, and getValue then reports null until text is typed.
    */
   public void setValue( Integer value )
   {
      if ( value == null )
      {
         m_Field.setText( "" );
      }
      else
      {
         synchronized( FORMATTER )
         {
            FORMATTER.setMaximumFractionDigits( m_CurrentUnit.getMaximumFractionDigits() );
            m_Field.setText( FORMATTER.format( m_CurrentUnit.getValue( value.intValue() ) ) );
         }
      }
      m_Value = value;
      m_Edited = false;
   }

   /**
    * Get the user preference for the units for entering a measurement.
    * @return The default Units index.
    */
   public static int getPreferredUnits()
   {
      return m_PreferredUnits;
   }

   /**
    * Set the user preference for the units for entering a measurement.
    */
   public static void setPreferredUnits( int unit )
   {
      m_PreferredUnits = unit;
   }

   /**
    * Any change to the document makes m_Value stale until the next getValue parses the text again.
    */
   public void changedUpdate( DocumentEvent e ) { m_Edited = true; }

   public void insertUpdate( DocumentEvent e ) { m_Edited = true; }

   public void removeUpdate( DocumentEvent e ) { m_Edited = true; }

   /**
    * Static members
    */

   public static final UnitType[] MEASURES = new UnitType[]
      {
         new UnitType( "pixels", 20.0, 2 ),
         new UnitType( "twips", 1.0, 0 ),
         new UnitType( "inches", 1440.0, 4 ),
         new UnitType( "millimeters", ( 1440.0 / 25.4 ), 4 )
      };

   /**
    * Points use a factor of 20, so 12 points store as 240 twips.
    */
   public static final UnitType[] PT_MEASURES = new UnitType[]
      {
         new UnitType( "points", 20.0, 1 ),
         new UnitType( "twips", 1.0, 0 )
      };

   /**
    * PIXELS and POINTS share index 0 because they index different arrays, MEASURES and
    * PT_MEASURES.
    */
   public static final int PIXELS = 0;

   public static final int POINTS = 0;

   public static final int TWIPS = 1;

   public static final int INCHES = 2;
   
   public static final int MILLIMETERS = 3;
   
   /**
    * The user preference for which unit measure to use for entering measurements.
    */
   private static int m_PreferredUnits;
      
   /**
    * protected member variables
    */

   protected final UnitType[] m_Units;
   
   protected final JTextField m_Field;

   protected final JComboBox m_Combo;

   protected UnitType m_CurrentUnit;

   /**
    * True when the text may differ from m_Value; set by the document listener methods.
    */
   protected boolean m_Edited;

   /**
    * Cached base-unit value, null when the field is empty.
    */
   protected Integer m_Value;
   
   /**
    * Formats and parses in the default locale, so decimal separators follow the platform settings.
    */
   private static NumberFormat FORMATTER = NumberFormat.getNumberInstance();
}
