/*
 * Supplies a display label and an icon for any given object.
 */
package com.alvator.ui;

import javax.swing.Icon;

public interface IPresentation
{
    public String getLabel(Object obj);
    public Icon getIcon(Object obj);

}
