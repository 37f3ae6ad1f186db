package com.evrono.scm.eclipse.plugin;

import com.evrono.scm.eclipse.util.JavaUtils;

import java.net.URL;
import java.util.Hashtable;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * This class extends Plugin to provide a hashtable of plugin instances.
 */
public abstract class BasePlugin
        extends Plugin
{
    /**
     * Keyed by concrete subclass; a second instance of the same class replaces the first.
     * Hashtable keeps access synchronized.
     */
    private static Hashtable<Class<?>, Plugin> INSTANCES = new Hashtable<Class<?>, Plugin>();

    /**
     * Constructs an instance of this class and registers the instance and the
     * class loader.
     */
    protected BasePlugin()
    {
        // Registration happens in the constructor, so getInstance works before start is called,
        // though the log handler is not yet attached then.
        INSTANCES.put(getClass(), this);
        JavaUtils.registerClassLoader(getClass().getClassLoader());
    }

    /**
     * Gets the instance of the plugin for the class that inherits this class.
     * 
     * @return The instance.
     */
    protected static BasePlugin getInstance(Class<?> aClass)
    {
        // Returns null for a class whose instance has not been constructed yet.
        return (BasePlugin)INSTANCES.get(aClass);
    }

    /**
     * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext bundleContext)
            throws Exception
    {
        super.start(bundleContext);
        LogHandler.initialize(this);
    }

    /**
     * Gets the name of the plugin
     * 
     * @return The name
     */
    public String getName()
    {
        return PluginUtils.getName(this);
    }

    /**
     * Gets the version of the plugin
     * 
     * @return The version
     */
    public String getVersion()
    {
        return PluginUtils.getVersion(this);
    }

    /**
     * Gets a URL from the context.
     * 
     * @param path The path relative to the bundle.
     * @return The URL object.
     */
    public URL getURL(String path)
    {
        return PluginUtils.getURL(this, path);
    }
}
