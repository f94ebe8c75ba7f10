/*
 * Copies the array on the way in and in bytes(), so neither the caller's array nor a returned one
 * can change the held bytes; write sends them without a copy.
 */
package com.alvator.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A byte array that cannot be changed after construction.
 */
public final class ConstBytes
{
    private final byte[] m_Bytes;

    public ConstBytes(byte[] bytes)
    {
        m_Bytes = bytes.clone();
    }

    public int length()
    {
        return m_Bytes.length;
    }

    public byte get(int i)
    {
        return m_Bytes[i];
    }

    public byte[] bytes()
    {
        return m_Bytes.clone();
    }

    public void write(OutputStream out) throws IOException
    {
        out.write(m_Bytes);
    }
}
