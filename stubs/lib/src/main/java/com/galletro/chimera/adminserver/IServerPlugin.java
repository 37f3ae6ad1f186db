package com.galletro.chimera.adminserver;

import java.rmi.Remote;

/**
 * Stand-in for the administration server's plug-in interface (a host program, not rebuilt here;
 * its stand-in is stubs/server's stubs.adminserver.AdminServer). The server creates each plug-in
 * named in its settings, calls init once, hands each login the plug-in's remote object and calls
 * shutdown when it stops.
 */
public interface IServerPlugin
{
    /**
     * @param info the plug-in's load parameters
     * @param adminServer the administration server the plug-in is loaded in
     * @return false if the plug-in can't run; the server then does not load it
     */
    boolean init(ServerPluginInfo info, IAdministrationServer adminServer);

    /**
     * @return the plug-in's remote object for a login (its user and password as the client sent
     *         them), or null when it has none
     */
    Remote getRemoteObject(String userName, String password);

    void shutdown();
}
