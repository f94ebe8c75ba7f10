// Stand-in for the outside RelativeLayout library: what a constraint reads its values from.
package com.sylatec.util.swing.relativelayout;

public interface AttributeSource
{
    /** The value in pixels of the attribute, laid out first if need be. */
    int getValue(Attribute attribute);
}
