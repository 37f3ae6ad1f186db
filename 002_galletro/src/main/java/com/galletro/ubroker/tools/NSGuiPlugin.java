package com.galletro.ubroker.tools;

import com.galletro.mf.remote.IPluginRemote;
import com.galletro.mf.remote.proxy.NameServerPluginProxy;

/**
 * The tool plug-in of the name servers (property group NameServer): its remote object
 * (NSRemoteObject) is the root of the name servers' tree, and its remote facade is
 * NameServerPluginProxy.
 */
public class NSGuiPlugin extends UBGuiPlugin
{
    public static final String PLUGIN_ID = "NameServer";

    /** The loaded name server plug-in, null when there is none. */
    public static NSGuiPlugin getNameServerPlugin()
    {
        return (NSGuiPlugin) getPlugin("NameServer");
    }

    public String getPluginId()
    {
        return PLUGIN_ID;
    }

    protected IPluginRemote newPluginProxy()
    {
        return new NameServerPluginProxy(this);
    }
}
