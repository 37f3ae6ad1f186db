/*
 * Wraps a platform property descriptor and forwards every interface call to it unchanged. The
 * wrapper can stand wherever the platform type is expected, and getWrappedDescriptor still gives
 * back the original.
 */
package com.evrono.scm.eclipse.property;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.widgets.Composite;

/**
 * Wraps the platform property descriptor
 */ 
public class WrapperDescriptor implements org.eclipse.ui.views.properties.IPropertyDescriptor {

    /**
     * Set once in the constructor and never replaced.
     */
    private org.eclipse.ui.views.properties.IPropertyDescriptor propertyDescriptor;

    public WrapperDescriptor(org.eclipse.ui.views.properties.IPropertyDescriptor propertyDescriptor) {
        this.propertyDescriptor = propertyDescriptor;
    }

    /**
     * Gives callers the original descriptor, for example to reach methods of its concrete type
     * that the interface does not expose.
     */
    public org.eclipse.ui.views.properties.IPropertyDescriptor getWrappedDescriptor() {
        return propertyDescriptor;
    }

    @Override
    public CellEditor createPropertyEditor(Composite parent) {
        return propertyDescriptor.createPropertyEditor(parent);
    }

    @Override
    public String getCategory() {
        return propertyDescriptor.getCategory();
    }

    @Override
    public String getDescription() {
        return propertyDescriptor.getDescription();
    }

    @Override
    public String getDisplayName() {
        return propertyDescriptor.getDisplayName();
    }

    @Override
    public String[] getFilterFlags() {
        return propertyDescriptor.getFilterFlags();
    }

    @Override
    public Object getHelpContextIds() {
        return propertyDescriptor.getHelpContextIds();
    }

    @Override
    public Object getId() {
        return propertyDescriptor.getId();
    }

    @Override
    public ILabelProvider getLabelProvider() {
        return propertyDescriptor.getLabelProvider();
    }

    @Override
    public boolean isCompatibleWith(org.eclipse.ui.views.properties.IPropertyDescriptor anotherProperty) {
        // Compatibility is decided by the wrapped descriptor, which receives the other descriptor
        // as passed, not unwrapped.
        return propertyDescriptor.isCompatibleWith(anotherProperty);
    }
}
