package com.evrono.scm.eclipse.property;

import com.evrono.scm.eclipse.xml.XMLTable;
import com.evrono.scm.eclipse.xml.XMLTreeNode;

/**
 * Builds property descriptors from each kind of source it accepts.
 */
public interface IPropertyDescriptorFactory
{
    /**
     * Gets a list of property descriptors given an XMLTable
     * 
     * @param table the XML Table
     * @return array of IPropertyDescriptors
     */
    public IPropertyDescriptor[] getPropertyDescriptors(XMLTable table);

    /**
     * Gets a list of property descriptors given an XMLTreeNode
     * 
     * @param treeNode the treeNode
     * @return An array of property descriptors
     */
    public IPropertyDescriptor[] getPropertyDescriptors(XMLTreeNode treeNode);

    /**
     * Gets a list of property descriptors for the IPropertySource
     * 
     * @param propertySource The IPropertySource
     * @return IPropertyDescriptor[]
     */
    public IPropertyDescriptor[] getPropertyDescriptors(IPropertySource propertySource);

    /**
     * getPropertyDescriptor
     * 
     * @param propertySource
     * @param propertyName
     * @return
     */
    public IPropertyDescriptor getPropertyDescriptor(IPropertySource propertySource, String propertyName);

    /**
     * Gets the property descriptor of a property declared in the named XML object
     * 
     * @param name the name of the XML object
     * @param propertyName the name of the property
     * @return the IPropertyDescriptor or null if not found
     */
    public IPropertyDescriptor getPropertyDescriptor(String name, String propertyName);
}
