package com.alvator.glint.viewer;

/**
 * User-installable printing facility.
 */
public interface PrintHandler {
    /**
     * Are we currently able to print the current document?
     * @return true if we can, false if not
     */
    boolean canPrint();

    /**
     * Invoked to perform the current printing.
     */
    void doPrint();
}
