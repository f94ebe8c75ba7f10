/*
 * Helpers for driving a Swing UI programmatically. processAction applies a toolbar command, and
 * stringToKeycodes turns text into press, release and type steps that Key.apply replays through an
 * AWT Robot. Characters that are neither letters nor digits are looked up in a static table
 * mapping each supported punctuation character to a key code and a Shift flag. The table fills
 * itself as each Entry is constructed in the static initializer. Shift state is tracked across the
 * whole string, so Shift is pressed or released only when the required state changes.
 */
package com.alvator.arch;

import com.alvator.util.StringStepper;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;

public class UINavigatorUtil
{
    public static void processAction(JToolBar toolBar, String command)
    {
        // Commands may arrive wrapped in square brackets; "[zoom=2]" becomes "zoom=2" before
        // parsing.
        command = stripSquareBrackets(command);
        int idx = command.indexOf("=");
        // An equals sign after at least one character selects the combo form "name=index", so
        // "zoom=2" selects index 2 of the combo named zoom. A leading "=" (position 0) falls
        // through and is treated as a button name.
        if (idx > 0)
        {
            //  It is a JComboBox
            String name = command.substring(0, idx);
            try
            {
                int value = Integer.parseInt(command.substring(idx + 1));
                JComboBox cb = ElixirAction.getCombo(toolBar, name);
                cb.setSelectedIndex(value);
            }
            catch (NumberFormatException ex)
            {
                // A non-numeric index is logged, and the command is otherwise ignored.
                m_Log.error("Invalid combo box value: " + command);
            }
        }
        else
        {
            JButton button = ElixirAction.getButton(toolBar, command);
            // An unknown button name is skipped without any error.
            if (button != null)
            {
                button.doClick();
            }
        }
    }

    public static String stripSquareBrackets(String s)
    {
        // Only a matching pair is removed: "[a" stays unchanged and "[]" becomes an empty string.
        if (s.startsWith("[") && s.endsWith("]"))
            s = s.substring(1, s.length() - 1);
        return s;
    }

    public static Key[] stringToKeycodes(String s)
    {
        List<Key> codes = new ArrayList<Key>();
        StringStepper ss = new StringStepper(s);
        // isUpperCase records whether Shift is currently held down in the emitted sequence.
        boolean isUpperCase = false;
        while (!ss.atEnd())
        {
            char ch = ss.getChar();
            if (Character.isLetter(ch))
            {
                //  Shift for letters
                if (Character.isUpperCase(ch))
                {
                    if (!isUpperCase)
                    {
                        codes.add(Key.down(KeyEvent.VK_SHIFT));
                        isUpperCase = true;
                    }
                }
                else
                {
                    if (isUpperCase)
                    {
                        codes.add(Key.up(KeyEvent.VK_SHIFT));
                        isUpperCase = false;
                    }
                }
                // Letters are typed as their uppercase character because the KeyEvent codes VK_A
                // to VK_Z equal the uppercase ASCII codes; case comes only from Shift. For
                // example, "Ab" gives Shift down, type A, Shift up, type B.
                codes.add(Key.type(Character.toUpperCase(ch)));
            }
            else if (Character.isDigit(ch))
            {
                // Digits need Shift released, and VK_0 to VK_9 equal the digit characters, so the
                // char itself serves as the key code.
                if (isUpperCase)
                {
                    codes.add(Key.up(KeyEvent.VK_SHIFT));
                    isUpperCase = false;
                }
                codes.add(Key.type(ch));
            }
            else
            {
                // A character with no table entry emits nothing and is skipped.
                Entry entry = m_EntryMap.get(ch);
                if (entry != null)
                {
                    if (entry.shift)
                    {
                        if (!isUpperCase)
                        {
                            codes.add(Key.down(KeyEvent.VK_SHIFT));
                            isUpperCase = true;
                        }
                    }
                    else if (isUpperCase)
                    {
                        codes.add(Key.up(KeyEvent.VK_SHIFT));
                        isUpperCase = false;
                    }
                    codes.add(Key.type(entry.code));
                }
            }
            ss.advance();
        }
        // This final release keeps the sequence balanced: "A!" still has Shift held after the '!'
        // until this step.
        if (isUpperCase)
        {
            codes.add(Key.up(KeyEvent.VK_SHIFT));
        }
        Key[] ret = new Key[codes.size()];
        codes.toArray(ret);
        return ret;
    }

    private static final Logger m_Log = Logger.getLogger(UINavigatorUtil.class);

    /**
     * A single Robot step: a key code plus a type that works as a bit mask, where DOWN presses, UP
     * releases, and TYPE (3) sets both bits.
     */
    public static class Key
    {
        //
        //  Constants
        //

        public static final int DOWN = 1;
        public static final int UP = 2;
        public static final int TYPE = 3;

        public static Key down(int keycode)
        {
            return new Key(DOWN, keycode);
        }

        public static Key up(int keycode)
        {
            return new Key(UP, keycode);
        }

        public static Key type(int keycode)
        {
            return new Key(TYPE, keycode);
        }

        public Key(int type, int keycode)
        {
            m_Type = type;
            m_Keycode = keycode;
        }

        public void apply(Robot r)
        {
            // For TYPE, both 3 & 1 and 3 & 2 are nonzero, so the key is pressed and then released
            // in one apply.
            if ((m_Type & DOWN) != 0)
            {
                r.keyPress(m_Keycode);
            }
            //  DOWN and UP are not exclusionary
            if ((m_Type & UP) != 0)
            {
                r.keyRelease(m_Keycode);
            }
        }

        //
        //  Instance data
        //

        private int m_Type;
        private int m_Keycode;
    }

    private static class Entry
    {
        /**
         * Each Entry adds itself to m_EntryMap under its character, so constructing it is enough
         * to register it; a repeated character replaces the earlier entry.
         */
        public Entry(char ch, int code, boolean shift)
        {
            this.ch = ch;
            this.code = code;
            this.shift = shift;
            m_EntryMap.put(this.ch, this);
        }

        //
        //  Instance data
        //

        public char ch;
        public int code;
        public boolean shift;
    }

    /**
     * This map is declared before the static block, so it already exists when the block's Entry
     * constructors put into it, since Java runs static initializers in text order.
     */
    private static Map<Character, Entry> m_EntryMap = new HashMap<Character, Entry>();

    static
    {
        // An unshifted character and its shifted partner share one key code and differ only in the
        // shift flag; for example, ',' and '<' both use VK_COMMA.
        new Entry(' ',  KeyEvent.VK_SPACE,         false);
        new Entry(',',  KeyEvent.VK_COMMA,         false);
           new Entry('<',  KeyEvent.VK_COMMA,         true);
        new Entry('-',  KeyEvent.VK_MINUS,         false);
           new Entry('_',  KeyEvent.VK_MINUS,         true);
        new Entry('.',  KeyEvent.VK_PERIOD,        false);
           new Entry('>',  KeyEvent.VK_PERIOD,        true);
        new Entry('/',  KeyEvent.VK_SLASH,         false);
           new Entry('?',  KeyEvent.VK_SLASH,         true);
           new Entry(')',  KeyEvent.VK_0,             true);
           new Entry('!',  KeyEvent.VK_1,             true);
           new Entry('@',  KeyEvent.VK_2,             true);
           new Entry('#',  KeyEvent.VK_3,             true);
           new Entry('$',  KeyEvent.VK_4,             true);
           new Entry('%',  KeyEvent.VK_5,             true);
           new Entry('^',  KeyEvent.VK_6,             true);
           new Entry('&',  KeyEvent.VK_7,             true);
           new Entry('*',  KeyEvent.VK_8,             true);
           new Entry('(',  KeyEvent.VK_9,             true);
        new Entry(';',  KeyEvent.VK_SEMICOLON,     false);
           new Entry(':',  KeyEvent.VK_SEMICOLON,     true);
        new Entry('=',  KeyEvent.VK_EQUALS,        false);
           new Entry('+',  KeyEvent.VK_EQUALS,        true);
        new Entry('[',  KeyEvent.VK_OPEN_BRACKET,  false);
           new Entry('{',  KeyEvent.VK_OPEN_BRACKET,  true);
        new Entry('\\', KeyEvent.VK_BACK_SLASH,    false);
           new Entry('|',  KeyEvent.VK_BACK_SLASH,    true);
        new Entry(']',  KeyEvent.VK_CLOSE_BRACKET, false);
           new Entry('}',  KeyEvent.VK_CLOSE_BRACKET, true);
        new Entry('`',  KeyEvent.VK_BACK_QUOTE,    false);
           new Entry('~',  KeyEvent.VK_BACK_QUOTE,    true);
        new Entry('\'', KeyEvent.VK_QUOTE,         false);
           new Entry('"',  KeyEvent.VK_QUOTE,         true);
    }
}
