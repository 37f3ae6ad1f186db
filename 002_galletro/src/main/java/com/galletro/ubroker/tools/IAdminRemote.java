package com.galletro.ubroker.tools;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * The administration interface of a running service process (a broker or a name server), found
 * in the administration server's RMI registry under the service's name.
 */
public interface IAdminRemote extends Remote
{
    /** @return the seconds the process has been running */
    public long ping() throws RemoteException;

    /**
     * The status of the process at a level: 1 its summary, 5 the detail of one of its servers.
     *
     * @param serverId the server of level 5
     * @return each field with its value; null for a server it does not have
     */
    public Hashtable getStatusStructured(int statusLevel, Integer serverId) throws RemoteException;

    /** The named statistics, each with its value; names it does not keep are left out. */
    public Hashtable getStatistics(String[] names) throws RemoteException;

    /** Stops the process. */
    public void shutdown() throws RemoteException;
}
