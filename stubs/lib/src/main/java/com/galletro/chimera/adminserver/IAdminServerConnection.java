package com.galletro.chimera.adminserver;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Stand-in for the administration server's login object, bound in its RMI registry under
 * SERVICE_NAME (see IServerPlugin).
 */
public interface IAdminServerConnection extends Remote
{
    String SERVICE_NAME = "AdminServer";

    /**
     * @param userName the user, encrypted with com.galletro.common.util.crypto
     * @param password the password, encrypted the same way
     * @return the server for this login, or null if the login is refused
     */
    IAdministrationServer connect(String userName, String password) throws RemoteException;
}
