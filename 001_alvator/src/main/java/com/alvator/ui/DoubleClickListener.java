/*
 * Callback interface that receives the mouse event of a double click.
 */
package com.alvator.ui;

import java.awt.event.MouseEvent;

public interface
DoubleClickListener
{
    void
    doubleClick(MouseEvent ev);

}

/* end of DoubleClickListener.java */
