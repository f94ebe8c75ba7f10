package com.alvator.ui;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NComboBox;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A duration input made of a numeric text field and a drop-down time unit.
 */
public class TimeFieldPane extends JPanel implements ItemListener {

    /**
     * <p>Constructor for TimeFieldPane.</p>
     */
    public TimeFieldPane() {
        this(10);
    }

    /**
     * <p>Constructor for TimeFieldPane.</p>
     *
     * @param textcharactersize a int.
     */
    public TimeFieldPane(int textcharactersize) {
        // The combo box is created with its field, so it exists before buildUI adds it.
        m_ListTimeType.setSelectedIndex(0);
        buildUI(textcharactersize);
        // A duration of 0 selects the "No Expiry" unit and leaves the text field empty.
        setDuration(0);
    }

    private void buildUI(int textcharactersize) {
        setLayout(new BorderLayout());

        m_TextField = new JTextField(textcharactersize);
        add(m_TextField);

        m_TextField.setDocument(new NumberDoc());

        add(m_ListTimeType, BorderLayout.EAST);
        m_ListTimeType.addItemListener(this);
    }

    /**
     * <p>itemStateChanged.</p>
     *
     * @param ev a {@link java.awt.event.ItemEvent} object.
     */
    @Override
    public void itemStateChanged(ItemEvent ev) {
        // The flag stops the text change from being read back as user input, so changing the unit
        // converts the stored seconds instead of reinterpreting the number.
        m_IsUpdating = true;
        m_TextField.setText(getConvertedDuration());
        m_IsUpdating = false;
    }

    /**
     * <p>getDuration.</p>
     *
     * @return a long.
     */
    public long getDuration() {
        int units = m_ListTimeType.getSelectedIndex();
        if (DIVIDERS[units] == 0) {
            return 0;
        }
        // The result is rounded down to whole units of the shown type: 3700 seconds shown in hours
        // reads as 3600.
        return (m_Duration / DIVIDERS[units]) * DIVIDERS[units];
    }

    /**
     * <p>setDuration.</p>
     *
     * @param time a long.
     */
    public void setDuration(long time) {
        m_Duration = time;

        m_IsUpdating = true;

        if (m_Duration == 0) {
            m_ListTimeType.setSelectedIndex(TYPES.length - 1);
        } else {
            // Any nonzero duration is shown in seconds, so values are never rounded on load.
            m_ListTimeType.setSelectedIndex(0);
        }

        m_TextField.setText(getConvertedDuration());

        m_IsUpdating = false;
    }

    /**
     * <p>getDocument.</p>
     *
     * @return a {@link javax.swing.text.Document} object.
     */
    public Document getDocument() {
        return m_TextField.getDocument();
    }

    /** {@inheritDoc} */
    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        m_TextField.setEnabled(b);
        m_ListTimeType.setEnabled(b);
    }

    private String getConvertedDuration() {
        int units = m_ListTimeType.getSelectedIndex();

        if (DIVIDERS[units] == 0) {
            return "";
        }

        // Integer division drops the remainder; 90 seconds shown in minutes reads as 1.
        return String.valueOf(m_Duration / DIVIDERS[units]);
    }

    void updateConvertedDuration() {
        if (!m_IsUpdating) {
            int units = m_ListTimeType.getSelectedIndex();
            String s = m_TextField.getText().trim();
            // The document lets in only digit strings that fit in a long, so parseLong does not
            // throw.
            long value = (s.length() > 0) ? Long.parseLong(s) : 0;

            // Typing a nonzero number while "No Expiry" is selected switches the unit to seconds
            // and takes the number as seconds.
            if ((DIVIDERS[units] == 0) && (value != 0)) {
                units = 0;
                m_Duration = value;
                m_ListTimeType.setSelectedIndex(0);
            } else {
                m_Duration = value * DIVIDERS[units];
            }
        }
    }

    private static final String[] TYPES = { "seconds", "minutes", "hours", "days", "weeks", "No Expiry" };
    private static final String[] KEYS = { "TimeField.seconds", "TimeField.minutes", "TimeField.hours", "TimeField.days", "TimeField.weeks", "TimeField.NoExpiry" };
    /**
     * Values are seconds per unit, in the same order as TYPES and KEYS; 0 marks "No Expiry", and
     * the code checks for it before every divide.
     */
    private static final long[] DIVIDERS = { 1, 60, 60 * 60, 24 * 60 * 60, 24 * 60 * 60 * 7, 0 };

    private JTextField m_TextField;
    private I18NComboBox m_ListTimeType = I18NComboBox.apply(I18NComboBox.buildNames(TYPES, Bundle.ARCH, KEYS));
    private long m_Duration;
    private boolean m_IsUpdating;

    /**
     * Represents a  number editor rule.
     * 
     */
    public interface NumberRule {

        /**
         * <p>insertString.</p>
         *
         * @param offs a int.
         * @param str a {@link java.lang.String} object.
         * @param attributes a {@link javax.swing.text.AttributeSet} object.
         * @exception javax.swing.text.BadLocationException if any.
         */
        void insertString(int offs, String str, AttributeSet attributes) throws BadLocationException;
    }

    final class NumberDoc extends PlainDocument {

        @Override
        public void insertString(int offs, String str, AttributeSet attributes) throws BadLocationException {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                // Non-digit characters are dropped silently, so a pasted "1,000" becomes "1000"
                // and a minus sign cannot be entered.
                if (Character.isDigit(c)) {
                    sb.append(c);
                }
            }

            // An insert that would overflow long is refused, so the text and the duration agree.
            String text = getText(0, getLength());
            String next = (text.substring(0, offs) + sb + text.substring(offs)).trim();
            try {
                if (next.length() > 0) Long.parseLong(next);
            } catch (NumberFormatException e) {
                return;
            }

            super.insertString(offs, sb.toString(), attributes);

            // Inserts and removals both update the stored duration.
            updateConvertedDuration();
        }

        @Override
        public void remove(int offs, int len) throws BadLocationException {
            super.remove(offs, len);
            updateConvertedDuration();
        }
    }

}
