/*
 * Registers the web server as both an admin-server plugin and a managed plugin, identified by
 * PLUGIN_ID. The admin-server hooks do no work: initialization and the license check report
 * success, and no RMI object is offered. Management access goes through the component name and the
 * WebServerRemote instead. Each of these is created on first request and cached in a field, and
 * the remote owns the WebServerPluginProxy that does the Tomcat work.
 */
package com.galletro.mf.webserver;

import com.galletro.chimera.adminserver.IAdminLicenseCheck;
import com.galletro.chimera.adminserver.IAdministrationServer;
import com.galletro.chimera.adminserver.IServerPlugin;
import com.galletro.chimera.adminserver.ServerPluginInfo;
import com.galletro.common.licensemgr.LicenseMgr;
import com.galletro.mf.IComponentName;
import com.galletro.mf.IManagedPlugin;
import com.galletro.mf.IPluginLifecycleAdapter;
import com.galletro.mf.PluginLifecycleAdapter;
import com.galletro.mf.common.ComponentName;
import com.galletro.mf.remote.IPluginRemote;
import com.galletro.mf.runtime.ManagementPlugin;

import java.rmi.Remote;
import java.util.Vector;

public class WebServerPlugin
    implements IServerPlugin, IAdminLicenseCheck, IManagedPlugin {
    public static final String PLUGIN_ID = "OEM WebServer";
    private IComponentName componentName;
    private WebServerRemote webserverRemote;
    private PluginLifecycleAdapter lifecycleAdapter = new PluginLifecycleAdapter(
            this);

    /**
     * Every license check passes, so the declared license exceptions are never thrown from here.
     */
    public boolean adminLicenseCheck(String licensePath, Vector products) throws LicenseMgr.NotLicensed,
            LicenseMgr.CannotContactLicenseMgr, LicenseMgr.NoSuchProduct, LicenseMgr.ProductExpired,
            LicenseMgr.LicenseError {
        return true;
    }

    public boolean init(ServerPluginInfo info, IAdministrationServer adminServer) {
        return true;
    }

    public void shutdown() {
    }

    /**
     * Returns null for every domain and service name; remote access goes through getPluginRemote
     * instead.
     */
    public Remote getRemoteObject(String domainName, String serviceName) {
        return null;
    }

    public String getPluginId() {
        return PLUGIN_ID;
    }

    public IPluginLifecycleAdapter getLifecycleAdapter() {
        return lifecycleAdapter;
    }

    /**
     * Built once from the management plugin's domain and container names plus PLUGIN_ID, so it
     * keeps the names that were current on the first call.
     */
    public IComponentName getComponentName() {
        if (componentName == null)
            componentName = new ComponentName(ManagementPlugin.get()
                    .getDomainName(), ManagementPlugin.get()
                    .getContainerName(), getPluginId());

        return componentName;
    }

    /**
     * Created once and reused, so every caller shares one WebServerRemote and therefore one proxy.
     */
    public IPluginRemote getPluginRemote() {
        if (webserverRemote == null)
            webserverRemote = new WebServerRemote(this);

        return webserverRemote;
    }
}
