package com.galletro.mf;

/**
 * The part of a managed plug-in that the management framework drives through the plug-in's
 * lifecycle.
 */
public interface IPluginLifecycleAdapter {
}
