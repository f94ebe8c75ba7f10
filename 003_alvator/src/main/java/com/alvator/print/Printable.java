package com.alvator.print;

import java.awt.print.Pageable;

/**
 * Something that prints its pages itself and also tells the page count and format of each, so a
 * print job can take it as a Pageable.
 */
public interface Printable extends java.awt.print.Printable, Pageable
{
}
