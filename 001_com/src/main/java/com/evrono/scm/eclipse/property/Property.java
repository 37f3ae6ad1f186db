/*
 * Holds a named string value with an optional default, where a null value lets the default show
 * through. Typed setters turn numbers and booleans into text with String.valueOf, and the typed
 * getters parse getValue back. Equality, hashing and the name and value comparisons all use
 * getName and the effective getValue, so a default counts the same as a value that was set.
 */
package com.evrono.scm.eclipse.property;

import com.evrono.scm.eclipse.util.JavaUtils;

public class Property implements IProperty
{

    private String name;
    /**
     * The value that was set; null means none, and getValue then returns defaultValue.
     */
    private String value;
    private String defaultValue;

    public Property(String name)
    {
        setName(name);
    }

    public Property(String name, String defaultValue)
    {
        setName(name);
        setDefault(defaultValue);
    }
    // Primary Methods

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.property.IProperty#setName(java.lang.String)
     */
    public final void setName(String name)
    {
        this.name = name;
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.property.IProperty#getName()
     */
    public final String getName()
    {
        return this.name;
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.property.IProperty#setValue(java.lang.String)
     */
    public void setValue(String value)
    {
        this.value = value;
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.property.IProperty#getValue()
     */
    public String getValue()
    {
        // Falls back to the default only on null, so a value set to the empty string is kept and
        // hides the default.
        return this.value == null ? getDefault() : this.value;
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.property.IProperty#setDefault(java.lang.String)
     */
    public void setDefault(String defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.property.IProperty#getDefault()
     */
    public String getDefault()
    {
        return defaultValue;
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.property.IProperty#isDefault()
     */
    public boolean isDefault()
    {
        // Since getValue returns the default when no value is set, this is true after reset and
        // also when the set value equals the default, e.g. default "5" with value "5".
        return JavaUtils.areEqual(getValue(), getDefault());
    }

    /**
     * reset
     */
    public void reset()
    {
        // Clearing the value lets the default show through again, so getValue afterwards returns
        // getDefault, and null only if no default was given.
        this.value = null;
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.property.IProperty#hasValue()
     */
    public final boolean hasValue()
    {
        // True when either a set value or a default exists.
        return (getValue() != null);
    }

    // Shortcut methods

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.property.IProperty#set(com.evrono.scm.eclipse.property.IProperty)
     */
    public final void set(IProperty property)
    {
        // Copies the other property's effective value, so a default there becomes a set value
        // here.
        setValue(property.getValue());
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.property.IProperty#toProperty()
     */
    public final IProperty toProperty()
    {
        return this;
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.property.IProperty#set(java.lang.String)
     */
    public final void set(String value)
    {
        setValue(value);
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.property.IProperty#toString()
     */
    public final String toString()
    {
        // Gives "" rather than null when neither a value nor a default exists.
        return this.hasValue() ? getValue() : "";
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.property.IProperty#set(boolean)
     */
    public final void set(boolean value)
    {
        setValue(String.valueOf(value));
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.property.IProperty#isEmptyString()
     */
    public final boolean isEmptyString()
    {
        // True both when nothing is set and when the value is the empty string.
        if (this.toString().length() == 0)
        {
            return true;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.property.IProperty#toBoolean()
     */
    public final boolean toBoolean()
    {
        // Boolean.valueOf yields true only for "true" in any letter case, so other text such as
        // "yes" reads as false.
        return this.hasValue() ? Boolean.valueOf(getValue()).booleanValue() : false;
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.property.IProperty#set(int)
     */
    public final void set(int value)
    {
        setValue(String.valueOf(value));
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.property.IProperty#toInt()
     */
    public final int toInt()
    {
        // Integer.valueOf throws NumberFormatException for text that is not an integer, the empty
        // string included; only a missing value gives 0.
        return this.hasValue() ? Integer.valueOf(getValue()).intValue() : 0;
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.property.IProperty#set(long)
     */
    public final void set(long value)
    {
        setValue(String.valueOf(value));
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.property.IProperty#toLong()
     */
    public final long toLong()
    {
        // As with toInt, text that does not parse throws NumberFormatException, and only a missing
        // value gives 0.
        return this.hasValue() ? Long.valueOf(getValue()).longValue() : 0;
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.property.IProperty#set(float)
     */
    public final void set(float value)
    {
        setValue(String.valueOf(value));
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.property.IProperty#toFloat()
     */
    public final float toFloat()
    {
        return this.hasValue() ? Float.valueOf(getValue()).floatValue() : 0;
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.property.IProperty#set(double)
     */
    public final void set(double value)
    {
        setValue(String.valueOf(value));
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.property.IProperty#toDouble()
     */
    public final double toDouble()
    {
        return this.hasValue() ? Double.valueOf(getValue()).doubleValue() : 0;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public final int hashCode()
    {
        // Hashes the class name, name and effective value joined by colons, so a Property named
        // "a" with value "x" hashes "com.evrono.scm.eclipse.property.Property:a:x", and a null
        // part is appended as "null". Because the value can be changed, the hash changes with it.
        StringBuffer sb = new StringBuffer();
        sb.append(getClass().getName());
        sb.append(":");
        sb.append(getName());
        sb.append(":");
        sb.append(getValue());
        return sb.toString().hashCode();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public final boolean equals(Object object)
    {
        // Needs an exact class match, so a subclass instance never equals a plain Property, even
        // with the same name and value.
        if ((object == null) || (object.getClass() != getClass()))
        {
            return false;
        }
        // Two properties count as equal when their names and values match.
        Property property = (Property) object;
        return nameEquals(property) && valueEquals(property);
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.property.IProperty#nameEquals(com.evrono.scm.eclipse.property.IProperty)
     */
    public final boolean nameEquals(IProperty property)
    {
        return JavaUtils.areEqual(getName(), property.getName());
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.property.IProperty#valueEquals(com.evrono.scm.eclipse.property.IProperty)
     */
    public final boolean valueEquals(IProperty property)
    {
        // Compares effective values, so a default on either side is compared as if it had been
        // set.
        return JavaUtils.areEqual(getValue(), property.getValue());
    }

}
