package com.galletro.mf.remote;

import java.rmi.RemoteException;

/**
 * The remote facade of the script managed database plug-in: databases that scripts start and
 * stop, registered here under a name so that their database agents can report them.
 */
public interface ISMDatabaseRemote extends IBaseDatabaseRemote, IBaseDatabaseRemote2
{
    public String setAgentPropertyFileName() throws RemoteException;

    /** The port that the databases' agents connect to. */
    public String getAgentPort() throws RemoteException;

    public String[] getInstanceNames() throws RemoteException;

    public void start(String dbid) throws RemoteException;

    public void stop(String dbid) throws RemoteException;

    public void destroy(String dbid) throws RemoteException;

    /** @param db the database's name, its physical file name, and its mfgs value */
    public Boolean createDatabase(String[] db) throws RemoteException;

    public String getBrokerPort(String dbid) throws RemoteException;

    public Boolean getFileSysCS(String dbid) throws RemoteException;

    public Boolean setAuxProcessStatus(String dbid, Integer processType, String status) throws RemoteException;

    public Boolean setDatabasePath(String dbid, String path) throws RemoteException;

    public Boolean setDatabaseHost(String dbid, String host) throws RemoteException;

    public Boolean rename(String plugInId, String fromDb, String toDb) throws RemoteException;
}
