package com.alvator.awt;

/**
 * Horizontal alignment codes.
 */
public interface Alignment
{
    int LEFT = 1;
    int RIGHT = 2;
    int CENTER = 4;
}
