/*
 * Writes plain text to and reads plain text from the system clipboard. setText wraps the string
 * with getTransferable and registers one shared Owner that ignores loss of ownership. getText asks
 * for the string flavor and returns null when the clipboard holds no text or retrieval fails.
 */
package com.alvator.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

public class ClipboardUtil
{
    private static Owner m_Owner = new Owner();

    private static final DataFlavor [] FLAVORS =
    {
        DataFlavor.stringFlavor
    };

    public static void setText(String s)
    {
        Toolkit.getDefaultToolkit().getSystemClipboard()
            .setContents(getTransferable(s), m_Owner);
    }

    public static String getText()
    {
        Transferable contents =
            Toolkit.getDefaultToolkit().getSystemClipboard()
                .getContents(null);

        try
        {
            return (String)contents.getTransferData(FLAVORS[0]);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    //---------------------------------------------------------------
    // Protected Methods

    protected static Transferable getTransferable(String s)
    {
        // Subclasses can override this to change what setText places on the clipboard.
        return new StringSelection(s);
    }

    //---------------------------------------------------------------
    // Owner Class

    private static class Owner
        implements ClipboardOwner
    {
        /**
         * Empty: nothing is held that needs releasing when another program takes the clipboard.
         */
        public void lostOwnership(Clipboard clipboard,
                                  Transferable contents)
        {
        }
    }
}
