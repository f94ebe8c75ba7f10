package com.alvator.util.base64;

import java.nio.ByteBuffer;
import java.util.Base64;

/**
 * Base64 text of bytes, or of ints written big-endian.
 */
public class Base64Encoder
{
    public static String encode(byte[] data)
    {
        return Base64.getEncoder().encodeToString(data);
    }

    public static String encodeInts(int[] data)
    {
        ByteBuffer buf = ByteBuffer.allocate(data.length * 4);
        buf.asIntBuffer().put(data);
        return encode(buf.array());
    }
}
