package com.sylatec.util.swing.relativelayout;

import java.util.List;

/**
 * A &quot;Constraint&quot; expressed in the form of
 * a {@link java.util.List} of {@link Attribute} instances and
 * an algorithm to combine those values into another integral value.
 *
 * <p>
 * Objects implementing <tt>Constraint</tt>
 * needn't be serializable.
 * </p>
 */
public interface Constraint
{
    /**
     * Get the List of {@link Attribute} instances upon which
     * this constraint is dependent.
     *
     * @return the List of Attribute instances
     */
    public List<Attribute> getDependencies();

    /**
     * Calculate the value of the Constraint.
     *
     * @param attributeSource the source of Attribute values.
     * @return an integral <tt>int</tt> value
     */
    public int getValue(AttributeSource attributeSource);
}
