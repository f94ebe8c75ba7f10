package com.alvator.util.glyph;

/**
 * A line break made by wrapping rather than by the text.
 */
public class SoftCRGlyph extends CRGlyph {
}
