package com.evrono.scm.eclipse.plugin;

import com.evrono.scm.eclipse.ui.dialog.IDialogSettingsStore;
import com.evrono.scm.eclipse.util.JavaUtils;

import java.net.URL;
import java.util.Hashtable;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * This class extends {@link AbstractUIPlugin} to provide a hashtable of
 * plugin instances.
 */
public abstract class BaseUIPlugin extends AbstractUIPlugin implements IDialogSettingsStore
{
    /**
     * A registry separate from BasePlugin's, so the getInstance method of each base class sees
     * only its own subclasses.
     */
    private static Hashtable<Class<?>, Plugin> INSTANCES = new Hashtable<Class<?>, Plugin>();

    /**
     * Constructs an instance of this class and registers the instance and the
     * class loader.
     */
    protected BaseUIPlugin()
    {
        // Same registration as BasePlugin: the latest instance per concrete class wins, and its
        // class loader is registered with JavaUtils.
        INSTANCES.put(getClass(), this);
        JavaUtils.registerClassLoader(getClass().getClassLoader());
    }

    /**
     * Gets the instance of the plugin for the class that inherits this class.
     * 
     * @return The instance.
     */
    protected static BaseUIPlugin getInstance(Class<?> aClass)
    {
        // Returns null when no instance of that exact class has been constructed; subclasses are
        // not looked up through their superclasses.
        return (BaseUIPlugin)INSTANCES.get(aClass);
    }

    /**
     * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext bundleContext) throws Exception
    {
        super.start(bundleContext);
        // Has to follow super.start so the bundle and log used by LogHandler are already
        // available.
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

    /**
     * @see IDialogSettingsStore#createDialogSettings(String)
     */
    public IDialogSettings createDialogSettings(String name)
    {
        // addNewSection creates a fresh section, so a later call with the same name replaces any
        // earlier contents.
        return getDialogSettings().addNewSection(name);
    }

    /**
     * @see IDialogSettingsStore#getDialogSettings(String)
     */
    public IDialogSettings getDialogSettings(String name)
    {
        // Returns null if createDialogSettings has never been called for that name.
        return getDialogSettings().getSection(name);
    }
}
