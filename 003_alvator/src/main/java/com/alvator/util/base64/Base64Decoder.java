package com.alvator.util.base64;

import java.util.Base64;

/**
 * Bytes of Base64 text; line breaks and other whitespace in the text are skipped.
 */
public class Base64Decoder
{
    public static byte[] decode(String text)
    {
        return Base64.getMimeDecoder().decode(text);
    }
}
