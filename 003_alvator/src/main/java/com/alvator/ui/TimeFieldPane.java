/*
 * Edits a duration as a whole number in a chosen unit while keeping the value in seconds. A
 * NumberDoc on the text field accepts only digits that still parse as a long. On every insert or
 * removal it calls updateConvertedDuration, which multiplies the typed number by the selected
 * unit's seconds. Changing the unit goes the other way and rewrites the text from the stored
 * seconds. m_IsUpdating is set around each programmatic setText so that the document events do not
 * overwrite the duration. A duration of 0 is shown as the No Expiry entry with an empty field.
 */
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

/*
 * Numeric JTextField together with a choice of unit
 * (second/minute/hour/day/week, or no expiry). The duration is kept
 * in seconds.
 */
public class TimeFieldPane extends JPanel implements ItemListener
   {
   private static final String[] TYPES =
      {
      "seconds",
      "minutes",
      "hours",
      "days",
      "weeks",
      "No Expiry"
      };
   private static final String[] KEYS = {"TimeField.seconds",
                                         "TimeField.minutes",
                                         "TimeField.hours",
                                         "TimeField.days",
                                         "TimeField.weeks",
                                         "TimeField.NoExpiry"};
   /**
    * Seconds per unit, index-aligned with TYPES and KEYS; the 0 for No Expiry is checked before
    * every division by it.
    */
   private static final long[] DIVIDERS =
      {1, 60, 60 * 60, 60 * 60 * 24, 60 * 60 * 24 * 7, 0};

   private JTextField m_TextField;
   private I18NComboBox m_ListTimeType;
   private long m_Duration; // duration in seconds
   private boolean m_IsUpdating; // set while the text is changed programmatically

   public TimeFieldPane()
      {
      this(10);
      }

   public TimeFieldPane(int columns)
      {
      m_ListTimeType = new I18NComboBox(I18NComboBox.buildModel(TYPES,
         Bundle.ARCH, KEYS));
      // Selecting before buildUI attaches the item listener means itemStateChanged cannot run
      // while m_TextField is still null.
      m_ListTimeType.setSelectedIndex(0);

      buildUI(columns);

      // Starting at 0 selects No Expiry and leaves the field empty.
      setDuration(0);
      }

   // text field in the center, unit selector on the right
   private void buildUI(int columns)
      {
      setLayout(new BorderLayout());

      m_TextField = new JTextField(columns);
      add(m_TextField);
      m_TextField.setDocument(new NumberDoc());

      add(m_ListTimeType, BorderLayout.EAST);
      m_ListTimeType.addItemListener(this);
      }

   public void itemStateChanged(ItemEvent e)
      {
      m_IsUpdating = true;
      // Only the displayed number changes; m_Duration keeps its seconds, so 7200 s shows as 2 in
      // hours and as 120 after switching to minutes.
      m_TextField.setText(getConvertedDuration());
      m_IsUpdating = false;
      }

   public long getDuration()
      {
      int listSelected =
         m_ListTimeType.getSelectedIndex();
      if (DIVIDERS[listSelected] == 0)
         {
            // No Expiry always reads as 0, whatever number of seconds is stored.
            return 0;
         }

      // Integer division drops any remainder smaller than one unit: 150 s with minutes selected
      // returns 120.
      return m_Duration / DIVIDERS[listSelected] * DIVIDERS[listSelected];

      }

   public void setDuration(long duration)
      {
      m_Duration = duration;

      // The flag keeps the remove and insert events caused by setText from reaching
      // updateConvertedDuration and replacing m_Duration.
      m_IsUpdating = true;
      if ( m_Duration == 0 )
         {
            m_ListTimeType.setSelectedIndex(TYPES.length - 1);
         }
      else
         {
         // Any nonzero duration is shown in seconds, the one unit that shows every value exactly.
         m_ListTimeType.setSelectedIndex(0);
         }

      m_TextField.setText(getConvertedDuration());
      m_IsUpdating = false;
      }

   public Document getDocument()
      {
      return m_TextField.getDocument();
      }

   public void setEnabled(boolean enabled)
      {
      // Disabling a JPanel does not disable its children, so the field and the combo box are
      // switched explicitly.
      super.setEnabled(enabled);
      m_TextField.setEnabled(enabled);
      m_ListTimeType.setEnabled(enabled);
      }

   private String getConvertedDuration()
      {
      int listSelected =
         m_ListTimeType.getSelectedIndex();
      if (DIVIDERS[listSelected] == 0)
         {
         return "";
         }

      // Shown in the selected unit with the remainder truncated, so 90 s in minutes displays 1.
      return String.valueOf(m_Duration / DIVIDERS[listSelected]);
      }

   public interface NumberRule
      {
      public void insertString(int offs, String str, AttributeSet a)
         throws BadLocationException;
         }

   // Updates the duration from the text typed by the user. Typing a
   // non-zero value while "No Expiry" is selected switches to seconds.
   void updateConvertedDuration()
      {
      if (m_IsUpdating)
         {
         return;
         }

      int listSelected =
         m_ListTimeType.getSelectedIndex();

      String time = m_TextField.getText().trim();
      // Only digits that fit in a long reach the document, so parsing cannot fail.
      long value = time.length() > 0 ? Long.parseLong(time) : 0;

      // A nonzero number typed under No Expiry is taken as seconds and the unit switches to
      // seconds; that selection fires itemStateChanged, which rewrites the field with the same
      // number.
      if ( (DIVIDERS[listSelected] == 0) && (value != 0))
         {
           listSelected = 0;
           m_Duration = value;
           m_ListTimeType.setSelectedIndex(listSelected);
         }
      else
      {
         // The typed number is scaled to seconds: 3 with hours selected stores 10800, and an empty
         // field stores 0.
         m_Duration = value * DIVIDERS[listSelected];
      }
      }

   final class NumberDoc extends PlainDocument
      {
      public void insertString(int offs, String str, AttributeSet a)
         throws BadLocationException
         {
         StrBuffer buf = new StrBuffer();
         // Non-digit characters are dropped instead of rejecting the insert, so pasting 1a2
         // inserts 12.
         for ( int i = 0; i < str.length(); i++)
            {
            char c = str.charAt(i);
            if (Character.isDigit( c))
               {
               buf.append(c);
               }
            }

         // The text as it would read after the insert is checked whole; if it no longer fits a
         // long, the entire insert is ignored silently.
         String text = getText(0, getLength());
         String next = (text.substring(0, offs) + buf.toString() + text.substring(offs)).trim();
         if (next.length() > 0)
            {
            try
               {
               Long.parseLong(next);
               }
            catch (NumberFormatException e)
               {
               return;
               }
            }

         super.insertString(offs, buf.toString(), a);
         // Insertions and removals both update the duration.
         updateConvertedDuration();
         }

      public void remove(int offs, int len)
         throws BadLocationException
         {
         super.remove(offs, len);
         // Removals update the duration too, so clearing the field stores 0.
         updateConvertedDuration();
         }
      }
   }
