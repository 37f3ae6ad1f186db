/*
 * Connects a PropertyTableViewer's cell editors to property sources. Whether a cell is editable
 * comes from the viewer's descriptors. Values are read from and written to the row's property
 * source by the column's property name, and then only the edited property of that row is
 * refreshed.
 */
package com.evrono.scm.eclipse.property.ui;

import com.evrono.scm.eclipse.property.IPropertyDescriptor;
import com.evrono.scm.eclipse.property.IPropertySource;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.Item;

public class PropertySourceCellModifier implements ICellModifier {

    private PropertyTableViewer propertyTableViewer;

    /**
     * Constructor for PropertySourceCellModifier
     * 
     * @param propertyTableViewer
     */
    public PropertySourceCellModifier(PropertyTableViewer propertyTableViewer) {
        this.propertyTableViewer = propertyTableViewer;
    }

    /*
     * @see ICellModifier#canModify(Object, String)
     */
    @Override
    public boolean canModify(Object element, String property) {
        // The first descriptor whose name equals the column property decides. The element is
        // ignored, so a column is editable for all rows or for none, and an unknown property
        // returns false.
        for (IPropertyDescriptor propertyDescriptor : this.propertyTableViewer.getPropertyDescriptors()) {
            if (propertyDescriptor.getName().equals(property)) {
                return propertyDescriptor.isEditable();
            }
        }
        return false;
    }

    /*
     * @see ICellModifier#getValue(Object, String)
     */
    @Override
    public Object getValue(Object element, String property) {
        IPropertySource propertySource = (IPropertySource) element;
        return propertySource.getPropertyValue(property);
    }

    /*
     * @see ICellModifier#modify(Object, String, Object)
     */
    @Override
    public void modify(Object element, String property, Object value) {
        if (element instanceof Item) {
            // Edits arrive with the table item rather than the row, so the row object is taken
            // from the item's data before the cast.
            element = ((Item) element).getData();
        }
        IPropertySource propertySource = (IPropertySource) element;
        propertySource.setPropertyValue(property, value);
        // Updating with just this property redraws the changed cell from the source's new value.
        this.propertyTableViewer.update(element, new String[] { property });
    }
}
