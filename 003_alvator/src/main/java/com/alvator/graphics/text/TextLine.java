package com.alvator.graphics.text;

import java.awt.font.TextLayout;

/**
 * 
 * Text line layout.
 *
 */
public class TextLine
{
    // Begin text index
    public int beginIndex;
    // End text index
    public int endIndex;
    // Text line layout
    public TextLayout layout;

    /**
     * Default constructor.
     */
    public TextLine()
    {
    }
}
