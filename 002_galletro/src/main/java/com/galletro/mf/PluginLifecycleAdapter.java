package com.galletro.mf;

/**
 * The lifecycle adapter of a managed plug-in, bound to its plug-in.
 */
public class PluginLifecycleAdapter implements IPluginLifecycleAdapter {
    private final IManagedPlugin plugin;

    public PluginLifecycleAdapter(IManagedPlugin plugin) {
        this.plugin = plugin;
    }
}
