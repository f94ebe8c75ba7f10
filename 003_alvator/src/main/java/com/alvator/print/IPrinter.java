package com.alvator.print;

import java.awt.Frame;
import java.util.Properties;

/**
 * Sends a Printable to a printer; config holds the printer's settings by name.
 */
public interface IPrinter
{
    boolean print(Printable printable, Properties config, Frame parent);
}
