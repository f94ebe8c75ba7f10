package com.alvator.glint;

/**
 * Unchecked failure of a glint stream: a bad marker or version, or an I/O error met inside an
 * IGlint call, which declares no exceptions.
 */
public class GlintException extends RuntimeException
{
    public GlintException(String message)
    {
        super(message);
    }

    public GlintException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
