/*
 * Shows a message dialog whose text wraps at a chosen width, by returning that width from
 * getMaxCharactersPerLineCount, which JOptionPane consults when laying out long messages. The
 * static helpers build the pane and its dialog on the event dispatch thread, and the caller waits
 * until the modal dialog is closed.
 */
package com.alvator.ui;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class NarrowOptionPane extends JOptionPane
{

    /**
     * Wrap width used by the four-argument helper.
     */
    public static final int DEFAULT_CHARS_PER_LINE = 100;

    public static void showMessageDialog(final JFrame frame, final String msg,
                                         final String title, final int type)
    {
        showMessageDialog(frame, msg, title, type, DEFAULT_CHARS_PER_LINE);
    }

    public static void showMessageDialog(final JFrame frame, final String msg,
                                         final String title, final int type, final int charsPerLine)
    {
        Runnable runner = new Runnable()
        {
            public void run()
            {
                NarrowOptionPane optionPane = new NarrowOptionPane(charsPerLine);
                optionPane.setMessage(msg);
                optionPane.setMessageType(type);
                JDialog dialog = optionPane.createDialog(frame, title);
                dialog.setVisible(true);
            }
        };

        if (SwingUtilities.isEventDispatchThread())
        {
            runner.run();
        }
        else
        {
            try
            {
                // invokeAndWait blocks until the dialog is dismissed; an interruption or a failure
                // inside run is only printed.
                SwingUtilities.invokeAndWait(runner);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    private int m_CharsPerLine;

    public NarrowOptionPane(int charsPerLine)
    {
        super();
        m_CharsPerLine = charsPerLine;
    }

    @Override
    public int getMaxCharactersPerLineCount()
    {
        return m_CharsPerLine;
    }
}
