/*
 * Constants for the eye stream: a four-byte marker and version open it, then chunks tagged by
 * these type bytes follow, ended by a zero EOF byte.
 */
package com.alvator.glint;

import com.alvator.util.ConstBytes;

public interface EyeConstants
{
    public static final ConstBytes MARKER = new ConstBytes(new byte[]{'E', 'Y', 'E', 'X'});

    public static final ConstBytes VERSION = new ConstBytes(new byte[]{0, 1, 0, 0});

    // chunk types
    public static final byte EOF = 0x00;
    public static final byte GLINT = 0x01;
    public static final byte RESOURCES = 0x02;
    public static final byte TICK = 0x03;
    public static final byte HEADER = 0x04;
}
