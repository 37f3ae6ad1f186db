package com.galletro.mf;

import com.galletro.mf.remote.IPluginRemote;

/**
 * A server plug-in managed through the management framework: it names itself as a component
 * and hands out the remote facade its clients call.
 */
public interface IManagedPlugin {
    public String getPluginId();

    public IComponentName getComponentName();

    public IPluginRemote getPluginRemote();
}
