package com.alvator.ui;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NComboBox;
import com.alvator.util.StrBuffer;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class TimeFieldPane extends JPanel implements ItemListener
{

   /**
    * Constructor
    */
   public TimeFieldPane()
   {
      this( 10 );
   }
   
   /**
    * Constructor
    * @param textcharactersize number of columns of the text field
    */
   public TimeFieldPane( int textcharactersize )
   {
      // The unit must be selected before buildUI attaches the listener, so this selection fires no
      // itemStateChanged.
      m_ListTimeType.setSelectedIndex( 0 );
      buildUI( textcharactersize );
      setDuration( 0 );
   }
   
   /**
    * Construct the GUI
    */
   private void buildUI( int textcharactersize )
   {
      setLayout( new BorderLayout() );
      
      m_TextField = new JTextField( textcharactersize );
      add( m_TextField );
      // The digit-only document is installed before any text is set, so every later setText goes
      // through NumberDoc.
      m_TextField.setDocument(new NumberDoc());
      add( m_ListTimeType, BorderLayout.EAST );
      
      m_ListTimeType.addItemListener( this );
   }
   
   /**
    * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
    */
   public void itemStateChanged(ItemEvent ev)
   {
      // The flag stops the document insert triggered by setText from recomputing m_Duration out of
      // the text being replaced.
      m_IsUpdating = true;
      m_TextField.setText( getConvertedDuration() );
      m_IsUpdating = false;
   }
   
   /**
    * Get the selected duration in seconds, rounded down to the selected unit
    * @return time duration in seconds
    */
   public long getDuration()
   {
      int units = m_ListTimeType.getSelectedIndex();
      // A zero divider marks the "No Expiry" entry; it yields 0 rather than dividing by zero.
      if ( DIVIDERS[ units ] == 0 )
      {
         return 0;
      }
      // Rounds down to the selected unit, e.g. 150 s with minutes selected gives 2 * 60 = 120.
      return ( m_Duration / DIVIDERS[ units ] ) * DIVIDERS[ units ];
   }
   
   /**
    * Set the duration in seconds
    * @param time duration in seconds
    */
   public void setDuration( long time )
   {
      m_Duration = time;
      
      m_IsUpdating = true;
      
      // Zero is shown as "No Expiry" (the last entry); any other value starts in seconds so no
      // precision is lost.
      if( m_Duration == 0 )
      {
         m_ListTimeType.setSelectedIndex( TYPES.length-1 );
      }
      else
      {
         m_ListTimeType.setSelectedIndex( 0 );
      }
      
      m_TextField.setText( getConvertedDuration() );
      
      m_IsUpdating = false;
   }
   
   /**
    * Return the Document of the text field
    * @return the Document to be used for the text field of this pane
    */
   public Document getDocument()
   {
      return m_TextField.getDocument();
   }

   public void setEnabled( boolean b )
   {
      super.setEnabled( b );
      
      m_TextField.setEnabled( b );
      m_ListTimeType.setEnabled( b );
   }
   
   /**
    * @return the duration expressed in the selected unit, or an empty string for no expiry
    */
   private String getConvertedDuration()
   {
      int units = m_ListTimeType.getSelectedIndex();
      if ( DIVIDERS[ units ] == 0 )
      {
         return "";
      }
      return String.valueOf( m_Duration / DIVIDERS[ units ] );
   }
   
   /**
    * Recalculates the duration from the text typed by the user. Typing a
    * value while "No Expiry" is selected switches the unit to seconds.
    */
   void updateConvertedDuration()
   {
      if ( !m_IsUpdating )
      {
         int units = m_ListTimeType.getSelectedIndex();
         String s = m_TextField.getText().trim();
         // Only digits that fit in a long reach the document, so parsing cannot fail; an empty
         // field counts as 0.
         long value = s.length()>0 ? Long.parseLong( s ) : 0;
         // Typing a number while "No Expiry" is selected treats it as seconds and switches the
         // unit.
         if ( DIVIDERS[ units ] == 0 && value != 0 )
         {
            units = 0;
            m_Duration = value;
            m_ListTimeType.setSelectedIndex( 0 );
         }
         else
         {
            // E.g. 3 with hours selected stores 3 * 3600 = 10800 seconds.
            m_Duration = value * DIVIDERS[ units ];
         }
      }
   }
   
   /**
    * Static final array of time names
    */
   private static final String[] TYPES = new String[] { "seconds", "minutes", "hours", "days", "weeks", "No Expiry" };

   private static final String[] KEYS = new String[] { "TimeField.seconds", "TimeField.minutes", "TimeField.hours", "TimeField.days", "TimeField.weeks", "TimeField.NoExpiry" };

   /**
    * Seconds per unit, indexed like TYPES and KEYS; the three arrays must stay the same length and
    * order.
    */
   private static final long[] DIVIDERS = new long[] { 1L, 60L, 60L * 60L, 24L * 60L * 60L, 7L * 24L * 60L * 60L, 0 };

   /**
    * Text field for entering the time duration as a number
    */
   private JTextField m_TextField;

   /**
    * Combo box for setting the time type
    */
   private I18NComboBox m_ListTimeType = new I18NComboBox( I18NComboBox.buildModel( TYPES, Bundle.ARCH, KEYS ) );
   
   /**
    * Duration in seconds
    */
   private long m_Duration;

   private boolean m_IsUpdating;
   
   /**
    * Used to validate the input into the field
    */
   public interface NumberRule {
      public void insertString(int offs, String str, AttributeSet a) throws BadLocationException;
   }
   
   /**
    * The Document used for this text field
    */
   final class NumberDoc extends PlainDocument {

      public void insertString(int offs, String str, AttributeSet a) throws BadLocationException 
      {
         StrBuffer sb = new StrBuffer();
         for ( int i = 0; i < str.length(); i++ )
         {
            char c = str.charAt( i );
            if ( Character.isDigit(c) )
            {
               sb.append( c );
            }
         }
         
         // A digit string too long for a long is refused, since updateConvertedDuration parses it.
         String text = getText( 0, getLength() );
         String next = text.substring( 0, offs ) + sb.toString() + text.substring( offs );
         if ( next.length() > 0 )
         {
            try
            {
               Long.parseLong( next );
            }
            catch ( NumberFormatException e )
            {
               return;
            }
         }

         super.insertString( offs, sb.toString(), a );
         
         // Deletions are handled in remove, which also recomputes m_Duration.
         updateConvertedDuration();
      }

      public void remove(int offs, int len) throws BadLocationException
      {
         super.remove( offs, len );

         updateConvertedDuration();
      }
   }
}
