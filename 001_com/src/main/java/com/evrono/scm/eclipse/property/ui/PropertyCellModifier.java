/*
 * Lets a table viewer edit property sources in place. Each column property names a property,
 * editability comes from that property's descriptor, and edits are written as strings before the
 * changed cell is refreshed.
 */
package com.evrono.scm.eclipse.property.ui;

import com.evrono.scm.eclipse.property.IPropertySource;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Item;

/**
 * Provides a property cell modifier
 */ 
public class PropertyCellModifier implements ICellModifier {

    private TableViewer tableViewer;

    public PropertyCellModifier(TableViewer tableViewer) {
        this.tableViewer = tableViewer;
    }

    @Override
    public boolean canModify(Object object, String property) {
        // Cell editing may pass the table Item rather than the row element, so it is unwrapped to
        // its data, which must be an IPropertySource.
        if (object instanceof Item) {
            object = ((Item) object).getData();
        }
        return ((IPropertySource) object).getPropertyDescriptor(property).isEditable();
    }

    @Override
    public Object getValue(Object object, String property) {
        if (object instanceof Item) {
            object = ((Item) object).getData();
        }
        return ((IPropertySource) object).getProperty(property).toString();
    }

    @Override
    public void modify(Object object, String property, Object value) {
        if (object instanceof Item) {
            object = ((Item) object).getData();
        }
        ((IPropertySource) object).getProperty(property).set(value.toString());
        // Refreshes only the edited column of this row.
        tableViewer.update(object, new String[] {property});
    }
}
