package com.galletro.mf.remote;

/**
 * The remote facade of a plug-in whose components are configured through properties; the
 * plug-ins' own interfaces add the property operations.
 */
public interface IPropertyRemote extends IPluginRemote
{
}
