package com.evrono.scm.eclipse.property.ui;

import com.evrono.scm.eclipse.property.IPropertySource;

/**
 * Identifies the property source type used to configure components
 */
public interface IPropertySourceHandler<T extends IPropertySource> {

    /**
     * Returns the type of property source used by this handler.
     * 
     * @return an SCM Property Source type. The type may be null in instances where the property source is used
     *         directly.
     */
    public Class<T> getPropertySourceType();

    public void setPropertySource(T propertySource);

    /**
     * May be null when none was set or when adaptation failed.
     */
    public T getPropertySource();
}
