package com.evrono.scm.eclipse.property;

import java.beans.PropertyChangeListener;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.views.properties.IPropertySource2;

/**
 * A property source that holds its values in an IPropertyStore, tells listeners about changes, and
 * can push updates.
 */
public interface IPropertySource extends IAdaptable, IPropertySource2
{

    /**
     * Gets the type of the data element that this property source is based on.
     * 
     * @return the type of data element that this property source is based on.
     */
    public Class<?> getPropertySourceType();

    /**
     * addPropertyChangeListener
     * 
     * @param listener
     */
    public void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * removePropertyChangeListener
     * 
     * @param listener
     */
    public void removePropertyChangeListener(PropertyChangeListener listener);

    /**
     * setData
     * 
     * @param data
     */
    public void setData(IPropertyStore data);

    /**
     * getData
     * 
     * @return
     */
    public IPropertyStore getData();

    /**
     * Determines if the propertySource can have the properties updated
     * 
     * @return
     */
    public boolean isUpdatable();
    
    /**
     * update
     * 
     * @throws Exception
     */
    public void update() throws Exception;

    /**
     * Determines if the propertySource is dirty or not.
     * 
     * @return
     */
    public boolean isDirty();

    /**
     * getProperty
     * 
     * @param name
     * @return
     */
    public IProperty getProperty(String name);

    /**
     * getPropertyDescriptor
     * 
     * @param name
     * @return
     */
    public IPropertyDescriptor getPropertyDescriptor(String name);

    /**
     * getPropertyDescriptorFactory
     * 
     * @return
     */
    public IPropertyDescriptorFactory getPropertyDescriptorFactory();
}
