/*
 * Puts plain text on the system clipboard and reads it back through AWT's Toolkit. setText wraps
 * the string in a StringSelection and registers one shared owner whose lostOwnership callback does
 * nothing. getText asks for the string flavor and returns null when the contents can't be
 * delivered as text.
 */
package com.alvator.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

/**
 * A utility class for transferring data via the system Clipboard.
 */

public class
ClipboardUtil
{

    public static void
    setText(final String txt)
    {
        final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        final Transferable t = getTransferable(txt);
        clipboard.setContents(t, m_Owner);
    }


    public static String
    getText()
    {
        final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // The requestor argument is null; the contents are fetched directly.
        final Transferable t = clipboard.getContents(null);
        try
        {
            // Requests DataFlavor.stringFlavor. An empty clipboard, an unsupported flavor or an
            // I/O failure raises an exception, which is caught below, so the caller gets null
            // instead.
            return (String)t.getTransferData(FLAVORS[0]);
        }
        catch (final Exception e)
        {
            return null;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    protected static Transferable
    getTransferable(final String txt)
    {
        // StringSelection provides the string in the plain string flavor that getText reads back.
        return new StringSelection(txt);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private static Owner m_Owner = new Owner();


    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private static class
    Owner
        implements ClipboardOwner
    {

        /* (non-Javadoc)
         * @see java.awt.datatransfer.ClipboardOwner#lostOwnership(java.awt.datatransfer.Clipboard, java.awt.datatransfer.Transferable)
         */
        public void
        lostOwnership(
            final Clipboard clipboard,
            final Transferable contents)
        {
        }

    }

    /**
     * Only the string flavor is listed, and getText always uses entry 0.
     */
    private static final DataFlavor[] FLAVORS = { DataFlavor.stringFlavor };
}

/* end of ClipboardUtil.java */
