package com.galletro.ubroker.tools;

import java.rmi.RemoteException;
import java.util.Enumeration;

/**
 * The administration interface of a running broker service, found in the administration server's
 * RMI registry under the service's name: its status and its server processes.
 */
public interface IUBRemote extends IAdminRemote
{
    public Enumeration getSummaryStatusRSFieldLabels() throws RemoteException;

    public Enumeration getSummaryStatusRSData() throws RemoteException;

    public Enumeration getDetailStatusRSFieldLabels() throws RemoteException;

    /** @param detail 1 for the detail rows */
    public Enumeration getStatusArray(int detail) throws RemoteException;

    /** @return 0 when the servers were started */
    public int startServers(int count) throws RemoteException;

    /** @return 0 when the servers were stopped */
    public int trimBy(int count) throws RemoteException;

    /**
     * Stops one of the broker's servers: kill ends it at once, else it ends once its request in
     * progress is done.
     *
     * @return 0 when the broker had that server
     */
    public int stopServer(int serverId, boolean kill) throws RemoteException;
}
