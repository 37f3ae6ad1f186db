package com.galletro.chimera.adminserver;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Stand-in for the administration server as its plug-ins and logged-in clients see it (see
 * IServerPlugin).
 */
public interface IAdministrationServer extends Remote
{
    /**
     * @param interfaceName the name of an interface
     * @return the remote objects of the loaded plug-ins that implement it, for this login
     */
    Vector getPlugins(String interfaceName) throws RemoteException;

    /** The load parameters of the plug-ins named in the settings, loaded or not. */
    ServerPluginInfo[] getServerPluginInfo() throws RemoteException;

    /** The host name of the server's RMI registry. */
    String getHost() throws RemoteException;

    /** The port of the server's RMI registry. */
    String getPort() throws RemoteException;

    /** True once the server has loaded, or failed to load, every plug-in of its settings. */
    boolean isStartupComplete() throws RemoteException;
}
