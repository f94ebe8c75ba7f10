package com.sylatec.util.swing.relativelayout;

import java.util.NoSuchElementException;

/**
 * A typesafe enum for use with {@link AttributeType}.
 */
public class AttributeAxis
{
    public static final String VERSION = "$Id: AttributeAxis.java,v 1.2 2007-02-20 18:08:48 dev Exp $";

    /**
     * the name, used for debugging and {@link #toString()}
     */
    private final String name;

    /**
     * private constructor for typesafe enum
     *
     * @param name the axis name
     */
    private AttributeAxis(final String name)
    {
        this.name = name;
    }

    /**
     * look an AttributeAxis instance by name.
     *
     * @param name the name
     * @return the AttributeAxis instance
     * @throws NoSuchElementException if there is no such AttributeAxis.
     */
    public static AttributeAxis getInstance(final String name)
    {
        // Only the exact lowercase names match. Because the constructor is private, the two
        // constants are the only instances and can be compared with ==.
        if (name.equals("horizontal"))
            return HORIZONTAL;
        else if (name.equals("vertical"))
            return VERTICAL;
        else
            throw new NoSuchElementException(name);
    }

    /**
     * Attributes pertaining to the horizontal axis.
     */
    public static final AttributeAxis     HORIZONTAL = new AttributeAxis("horizontal");

    /**
     * Attributes pertaining to the vertical axis.
     */
    public static final AttributeAxis     VERTICAL = new AttributeAxis("vertical");

    public String toString()
    {
        return "AttributeAxis: " + name;
    }
}
