package com.alvator.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Convenience Document class for JTextFields that only allows integers to be
 * entered.
 */
public class IntegerDocument extends PlainDocument {

    /**
     * Holds the last value that passed checkInput. An empty field or a lone "-" gives 0.
     */
    int currentValue = 0;

    /**
     * Return the current value of the integer string.
     */
    public int getValue() {
        return currentValue;
    }

    /**
     * Insert a string into the field, checking the validity of the
     * given integer value represented by the string.
     */
    public void insertString(int offs, String str, AttributeSet a) throws
            BadLocationException {
        if (str == null) { return; }
        String newValue;
        int length = getLength();
        if (length == 0) {
            newValue = str;
        } else {
            String currentContent = getText(0, length);
            StringBuffer currentBuffer = new StringBuffer(currentContent);
            currentBuffer.insert(offs, str);
            newValue = currentBuffer.toString();
        }
        // Validation runs before super.insertString, so a rejected edit throws and leaves the
        // document unchanged.
        currentValue = checkInput(newValue, offs);
        super.insertString(offs, str, a);
    }

    /**
     * Remove a string from the field, checking the validity of the
     * given integer value represented by the string.
     */
    public void remove(int offs, int len) throws BadLocationException {
        int length = getLength();
        String currentContent = getText(0, length);
        // This builds the text as it would look after the removal, to validate it before
        // committing.
        String before = currentContent.substring(0, offs);
        String after = currentContent.substring(len + offs, length);
        String newValue = before + after;
        currentValue = checkInput(newValue, offs);
        super.remove(offs, len);
    }

    /**
     * Check the validity of the given integer value.
     */
    public int checkInput(String value, int offs) throws BadLocationException {
        int newValue = 0;
        if (value.length() > 0) {
            // A lone minus sign is allowed so a negative number can be typed one character at a
            // time.
            if ("-".equals(value)) {
                return 0;
            }
            try {
                newValue = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                // Any text that does not parse as an int is rejected, including values beyond the
                // int range such as "2147483648". The offset is reported at the edit position.
                throw new BadLocationException(value, offs);
            }
        }
        return newValue;
    }

}
