package com.sylatec.util.swing.relativelayout;

/**
 * Class to represent an attribute of a component whose value
 * is to be calculated automagically by the layout manager. A
 * layout object cannot directly change the value of an attribute.
 *
 */
public class Attribute
{
    public static final String VERSION = "$Id: Attribute.java,v 1.2 2007-02-20 18:08:48 dev Exp $";

    /**
     * the component name
     */
    private final String  component;

    /**
     * the type of attribute
     */
    private final AttributeType         type;

    private final int     cachedHashCode;

    /**
     * Get the component name
     *
     * @return the component name
     */
    public String getComponent()
    {
        return component;
    }

    /**
     * Get the type of attribute
     *
     * @return the type of attribute
     */
    public AttributeType getType()
    {
        return type;
    }

    /**
     * Construct an Attribute with the given component name and the
     * given AttributeType.
     *
     * @param component the component name
     * @param type the type of attribute
     */
    public Attribute(final String component, final AttributeType type)
    {
        // Interning lets equals compare component names with == instead of String.equals. A null
        // component throws here.
        this.component = component.intern();
        this.type = type;
        // Computed once because both fields are final. Equal attributes have equal interned names
        // and the same type instance, so their hash codes match.
        cachedHashCode = component.hashCode() ^ type.hashCode();
    }

    public boolean equals(final Object obj)
    {
        if (obj == null || !(obj instanceof Attribute))
            return false;
        else
        {
            final Attribute other = (Attribute) obj;
            // Identity comparison is correct only because the component name is interned and
            // AttributeType values are compared as shared instances.
            return (component == other.component) && (type == other.type);
        }
    }

    public int hashCode()
    {
        return cachedHashCode;
    }

    public String toString()
    {
        return "Attribute: {" + "Component: " + "\"" + component + "\", " + type + '}';
    }
}
