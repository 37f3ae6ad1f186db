package com.evrono.scm.eclipse.property;

/**
 * A named string value with an optional default, plus helpers that convert it to and from
 * primitive types.
 */
public interface IProperty
{

    // Primary methods

    /**
     * Sets the name of this property
     * 
     * @param name
     */
    public void setName(String name);

    /**
     * Gets the name of this property.
     * 
     * @return name
     */
    public String getName();

    /**
     * nameEquals
     * 
     * @param property
     * @return
     */
    public boolean nameEquals(IProperty property);

    /**
     * setValue
     * 
     * @param value
     */
    public void setValue(String value);

    /**
     * getValue
     * 
     * @return
     */
    public String getValue();

    /**
     * Checks to see if this property has a value set.
     * 
     * @return true if this property has a value set.
     */
    public boolean hasValue();

    /**
     * valueEquals
     * 
     * @param property
     * @return
     */
    public boolean valueEquals(IProperty property);

    /**
     * setDefault
     * 
     * @param defaultValue
     */
    public void setDefault(String defaultValue);

    /**
     * getDefault
     * 
     * @return String
     */
    public String getDefault();

    /**
     * Checks if property has default value or not.
     * 
     * @return boolean
     */
    public boolean isDefault();

    /**
     * Resets the value of a property to null.
     */
    public void reset();

    // Shortcut methods

    /**
     * Sets the value of this property from another property.
     * 
     * @param property
     */
    public void set(IProperty property);

    /**
     * Gets the property itself.
     * 
     * @return this property
     */
    public IProperty toProperty();

    /**
     * Sets the value of a property.
     * 
     * @param value
     */
    public void set(String value);

    /**
     * Gets the value of a property.
     * 
     * @return the value
     */
    public String toString();

    /**
     * Checks if property has string or not.
     * 
     * @return boolean
     */
    public boolean isEmptyString();

    /**
     * Sets the value of a property.
     * 
     * @param value
     */
    public void set(boolean value);

    /**
     * Gets the value of a property.
     * 
     * @return boolean
     */
    public boolean toBoolean();

    /**
     * Sets the value of a property.
     * 
     * @param value
     */
    public void set(int value);

    /**
     * Gets the value of a property.
     * 
     * @return int
     */
    public int toInt();

    /**
     * Sets the value of a property.
     * 
     * @param value
     */
    public void set(long value);

    /**
     * Gets the value of a property.
     * 
     * @return long
     */
    public long toLong();

    /**
     * Sets the value of a property.
     * 
     * @param value
     */
    public void set(float value);

    /**
     * Gets the value of a property.
     * 
     * @return float
     */
    public float toFloat();

    /**
     * Sets the value of a property.
     * 
     * @param value
     */
    public void set(double value);

    /**
     * Gets the value of a property.
     * 
     * @return double
     */
    public double toDouble();
}
