/*
 * Orders properties by name and, when names are equal, by effective value, using JavaUtils.compare
 * for both. The outer comparator and its two single-key comparators are shared singletons.
 */
package com.evrono.scm.eclipse.property;

import com.evrono.scm.eclipse.util.JavaUtils;

import java.util.Comparator;

public class PropertyComparator implements Comparator<IProperty>
{
    private class NameComparator implements Comparator<IProperty>
    {
        public int compare(IProperty p1, IProperty p2)
        {
            return JavaUtils.compare(p1.getName(), p2.getName());
        }
    }

    private class ValueComparator implements Comparator<IProperty>
    {
        public int compare(IProperty p1, IProperty p2)
        {
            return JavaUtils.compare(p1.getValue(), p2.getValue());
        }
    }

    public static final PropertyComparator COMPARATOR = new PropertyComparator();

    /**
     * COMPARATOR must be declared above these two fields, because the inner instances are created
     * on it. A null outer instance here would throw NullPointerException during class
     * initialization.
     */
    public static final Comparator<IProperty> NAME_COMPARATOR = COMPARATOR.new NameComparator();

    public static final Comparator<IProperty> VALUE_COMPARATOR = COMPARATOR.new ValueComparator();

    private PropertyComparator()
    {
    }

    public int compare(IProperty p1, IProperty p2)
    {
        int value = NAME_COMPARATOR.compare(p1, p2);
        if (value == 0)
        {
            value = VALUE_COMPARATOR.compare(p1, p2);
        }
        return value;
    }
}
