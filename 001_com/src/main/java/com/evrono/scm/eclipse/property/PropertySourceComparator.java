package com.evrono.scm.eclipse.property;

import java.util.Comparator;

/**
 * This class compares two PropertySources by comparing the values of one of their properties.
 */
public class PropertySourceComparator implements Comparator<IPropertySource> {

    private String propertyName;

    public PropertySourceComparator(String propertyName) {
        this.propertyName = propertyName;
    }

    @Override
    public int compare(IPropertySource source1, IPropertySource source2) {
        IProperty property1 = source1.getProperty(propertyName);
        IProperty property2 = source2.getProperty(propertyName);
        // Ordering is entirely delegated to the value comparator on the two properties, which are
        // fetched fresh for each comparison.
        return PropertyComparator.VALUE_COMPARATOR.compare(property1, property2);
    }
}
