package com.evrono.scm.eclipse.property;

/**
 * Identifies a property by the type of the property source that holds it and the property name.
 */
public class PropertyID
{

    private Class<?> type;
    private String name;

    public PropertyID(Class<?> type, String name)
    {
        this.type = type;
        this.name = name;
    }

    /**
     * @return the type of the property source that holds the property
     */
    public Class<?> getType()
    {
        return type;
    }

    /**
     * @return the property name
     */
    public String getName()
    {
        return name;
    }

    @Override
    public boolean equals(Object other)
    {
        if (!(other instanceof PropertyID)) {
            return false;
        }
        PropertyID propertyID = (PropertyID) other;
        return type.equals(propertyID.type) && name.equals(propertyID.name);
    }

    @Override
    public int hashCode()
    {
        return type.hashCode() * 31 + name.hashCode();
    }

    @Override
    public String toString()
    {
        return name;
    }
}
