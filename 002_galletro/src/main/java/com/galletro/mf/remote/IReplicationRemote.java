/*
 * Combines the database side (IBaseDatabaseRemote) and the agent side (IBaseDatabaseRemote2) of
 * the database plug-in's facade, and adds its replication operations. Some methods take a database
 * name and others a group name, so callers must pass the kind each parameter names. The server,
 * agent and transition each have a has, a create and a delete method, and control agents are
 * listed, named, created and deleted. Every method declares RemoteException or Exception.
 */
package com.galletro.mf.remote;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Vector;

/**
 * The remote facade of the database plug-in with its replication: the replication properties of
 * each database (its replication server, agent, control agents and transition), through the
 * database's replication component. Replication is licensed apart.
 */
public interface IReplicationRemote extends IBaseDatabaseRemote, IBaseDatabaseRemote2
{
    /**
     * In the database plug-in, the proxy's replication flag is set once, from licensePath and
     * replicationProducts (Replication when unset), before its ReplicationRemote is built.
     */
    public Boolean isReplicationLicensed() throws RemoteException;

    public Boolean hasReplicationProperties(String databaseName) throws RemoteException;

    public Boolean hasReplicationServer(String databaseName) throws RemoteException;

    public String[] getReplicationCtrlAgents(String databaseName) throws RemoteException;

    public Boolean hasReplicationAgent(String databaseName) throws RemoteException;

    public Boolean hasReplicationTransition(String databaseName) throws RemoteException;

    public Integer isReplicationEnabled(String databaseName) throws RemoteException;

    /**
     * Declares Exception, not only RemoteException, as setReplicationConfiguration does, so
     * callers must catch any checked exception.
     */
    public Boolean writeReplicationProperties(String databaseName) throws Exception;

    /**
     * Takes the groupName and propertyName pair that getReplicationConfiguration and
     * setReplicationConfiguration use, plus the property names and two maps of values.
     */
    public Vector validateReplicationProperties(String groupName, String[] propNames, String propertyName, Map propValList, Map attrValList) throws RemoteException;

    public Map getReplicationConfiguration(String groupName, String propertyName) throws RemoteException;

    public Map getReplicationConfigurationSchema(String groupName, String[] propNames) throws RemoteException;

    public Map getReplicationConfigurationSchema(String groupName, String propertyName) throws RemoteException;

    public void setReplicationConfiguration(String groupName, String propertyName, Map properties) throws Exception;

    /**
     * These schema getters take a database name and a schema name, where the database side's
     * getters take only a group name.
     */
    public Map getReplicationGroupSchemaHashtable(String databaseName, String schemaName) throws RemoteException;

    public Map getReplicationGroupAttributeHashtable(String databaseName, String schemaName) throws RemoteException;

    public Map getReplicationPropertySchemaHashtable(String databaseName, String schemaName) throws RemoteException;

    public Map getReplicationCategorySchemaHashtable(String databaseName, String schemaName) throws RemoteException;

    public Map getReplicationCategorySchemaHashtable(String databaseName, String schemaName, String categoryName) throws RemoteException;

    public Map getReplicationCategorySchemaHashtable(String databaseName, String schemaName, String[] categoryNames) throws RemoteException;

    public Map getReplicationCategoryAttributeHashtable(String databaseName, String schemaName) throws RemoteException;

    public Map makeReplicationPropertyValueHashtable(String databaseName, String schemaName) throws RemoteException;

    public Boolean replicationCtrlAgentNameUsed(String groupName, String name) throws RemoteException;

    /**
     * Keyed by database name, while replicationCtrlAgentNameUsed checks a name within a group.
     */
    public String replicationCtrlAgentMakeNewName(String databaseName) throws RemoteException;

    public Boolean replicationServerCreateNew(String databaseName) throws RemoteException;

    public Boolean replicationAgentCreateNew(String databaseName) throws RemoteException;

    public Boolean replicationTransitionCreateNew(String databaseName) throws RemoteException;

    /**
     * Takes a group name and a server name, unlike the other CreateNew methods, which take only a
     * database name.
     */
    public Boolean replicationCtrlAgentCreateNew(String groupName, String serverName) throws RemoteException;

    public Boolean replicationDeleteCtrlAgent(String groupName, String agentName) throws RemoteException;

    public Boolean replicationDeleteServer(String databaseName) throws RemoteException;

    public Boolean replicationDeleteAgent(String databaseName) throws RemoteException;

    /**
     * Takes a group name, while the server and agent deletions take a database name.
     */
    public Boolean replicationDeleteTransition(String groupName) throws RemoteException;

    public Boolean replicationPropertyRefresh(String groupName) throws RemoteException;
}
