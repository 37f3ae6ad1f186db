package com.evrono.scm.eclipse.ui.action;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;

/**
 * A base class that can be used with IExecutableExtension plugin properties.
 */
public class ExecutableAction extends PluginAction implements IExecutableExtension
{
    /**
     * Filled by the workbench through setInitializationData before the action is used; until then
     * all three fields are null.
     */
    private IConfigurationElement configurationElement;
    private String propertyName;
    private Object data;
    
    /**
     * Constructor
     * 
     * @param style bitmask defining whether a selection is required and whether multiple selections are accepted.
     */
    protected ExecutableAction(int style)
    {
        super(style);
    }
    
    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.core.runtime.IExecutableExtension#setInitializationData(org.eclipse.core.runtime.IConfigurationElement
     * , java.lang.String, java.lang.Object)
     */
    @Override
    public final void setInitializationData(IConfigurationElement configurationElement, String propertyName,
            Object data) throws CoreException
    {
        this.configurationElement = configurationElement;
        this.propertyName = propertyName;
        this.data = data;
    }
    
    /**
     * @return the configuration element
     */
    protected final IConfigurationElement getConfigurationElement()
    {
        return configurationElement;
    }
    
    /**
     * @return the property name defined for this action.
     */
    protected final String getPropertyName()
    {
        return propertyName;
    }
    
    /**
     * @return the data object we can use as part of the intialization.
     */
    protected Object getData()
    {
        return data;
    }
}
