package com.evrono.scm.eclipse;

import com.evrono.scm.eclipse.plugin.BaseUIPlugin;

/**
 * The main plugin class.
 */
public class CorePlugin extends BaseUIPlugin {

    // The plug-in ID
    public static final String ID = CorePlugin.class.getPackage().getName();

    /**
     * Gets the instance.
     * 
     * @return the instance
     */
    public static CorePlugin getInstance() {
        // The cast holds only if the instance registered under CorePlugin.class is a CorePlugin.
        return (CorePlugin) getInstance(CorePlugin.class);
    }
}
