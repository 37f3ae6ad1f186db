/*
 * Sorts property sources in a viewer by one named property, choosing a date, integer or string
 * comparison from the type declared by the matching descriptor. setPropertyName must be called
 * before compare orders anything, because it both stores the name and looks up that type.
 * setReverse flips the order by swapping the two operands before they are compared.
 */
package com.evrono.scm.eclipse.property.ui;

import com.evrono.scm.eclipse.property.IProperty;
import com.evrono.scm.eclipse.property.IPropertyDescriptor;
import com.evrono.scm.eclipse.property.IPropertySource;
import com.evrono.scm.eclipse.property.IPropertyStore;

import java.text.ParseException;
import java.util.Date;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Comparator for properties sources.
 */
public class PropertyViewerComparator extends ViewerComparator {

    private IPropertyDescriptor[] propertyDescriptors;
    private String propertyName;
    /**
     * Stays null when no descriptor has the chosen name, and then compare treats every pair as
     * equal.
     */
    private String propertyType;
    private boolean isReverse;

    /**
     * Constructor
     *
     * @param propertyDescriptors the property descriptors
     */
    public PropertyViewerComparator(IPropertyDescriptor[] propertyDescriptors) {
        this.propertyDescriptors = propertyDescriptors;
    }

    /**
     * @param propertyName the property name
     */
    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
        // Cleared first so that a type left over from an earlier name is not kept when the new
        // name has no descriptor.
        this.propertyType = null;
        // The first descriptor whose name matches supplies the type.
        for (IPropertyDescriptor propertyDescriptor : propertyDescriptors) {
            if (propertyDescriptor.getName().equals(propertyName)) {
                this.propertyType = propertyDescriptor.getType();
                break;
            }
        }
    }

    /**
     * @return the property name that is being used to compare IPropertySources
     */
    public String getPropertyName() {
        return propertyName;
    }

    /**
     * @return the isReverse
     */
    public boolean isReverse() {
        return isReverse;
    }

    /**
     * @param isReverse the isReverse to set
     */
    public void setReverse(boolean isReverse) {
        this.isReverse = isReverse;
    }

    /**
     * @see ViewerComparator#compare(Viewer, Object, Object)
     */
    @Override
    public int compare(Viewer viewer, Object objectA, Object objectB) {
        // Returning 0 leaves the pair in the order the viewer already has.
        if ((propertyName == null) || (propertyType == null)) {
            return 0;
        }
        if (!(objectA instanceof IPropertySource)) {
            return 0;
        }
        if (!(objectB instanceof IPropertySource)) {
            return 0;
        }
        IProperty propertyA = ((IPropertySource) objectA).getProperty(propertyName);
        IProperty propertyB = ((IPropertySource) objectB).getProperty(propertyName);
        // Swapping the operands, rather than negating the result, is what makes reverse order work
        // for every comparison below.
        if (isReverse) {
            IProperty temp = propertyA;
            propertyA = propertyB;
            propertyB = temp;
        }
        // A value that fails to parse as a date is compared by the checks further down instead.
        if (propertyType.equals("Date")) {
            try {
                Date date1 = IPropertyStore.DATE_FORMAT.parse(propertyA.toString());
                Date date2 = IPropertyStore.DATE_FORMAT.parse(propertyB.toString());
                return date1.compareTo(date2);
            } catch (ParseException e) {
                // fall back to the comparisons below
            }
        }
        if (propertyType.equals(IPropertyDescriptor.INTEGER_TYPE)) {
            // The sign of the difference gives the order: values 3 and 7 give -4, so A sorts
            // first.
            return propertyA.toInt() - propertyB.toInt();
        }
        return propertyA.toString().compareTo(propertyB.toString());
    }
}
