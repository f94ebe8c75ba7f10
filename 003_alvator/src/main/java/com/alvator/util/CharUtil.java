package com.alvator.util;

/**
 * Tells the script of a character by its Unicode block.
 */
public class CharUtil
{
    public static boolean isHebrew(char c)
    {
        return Character.UnicodeBlock.of(c) == Character.UnicodeBlock.HEBREW;
    }

    public static boolean isArabic(char c)
    {
        Character.UnicodeBlock b = Character.UnicodeBlock.of(c);
        return b == Character.UnicodeBlock.ARABIC || b == Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_A
            || b == Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_B;
    }

    public static boolean isSyriac(char c)
    {
        return Character.UnicodeBlock.of(c) == Character.UnicodeBlock.SYRIAC;
    }

    /**
     * Chinese, Japanese and Korean characters, which stay upright in vertical text.
     */
    public static boolean isCJK(char c)
    {
        Character.UnicodeScript s = Character.UnicodeScript.of(c);
        return s == Character.UnicodeScript.HAN || s == Character.UnicodeScript.HIRAGANA
            || s == Character.UnicodeScript.KATAKANA || s == Character.UnicodeScript.HANGUL;
    }
}
