/*
 * Gives the database plug-in's remote facade a single JAPluginProxy, set at construction and never
 * replaced. Each replication call goes to the proxy method of the same name with its arguments in
 * the same order. The database and agent calls are inherited from DatabaseRemote and reach the
 * same proxy through the getPluginProxy override here. Results and exceptions pass through
 * untouched, so the proxy decides every value, including null.
 */
package com.galletro.mf.remote.impl;

import com.galletro.juniper.admin.JAPluginProxy;
import com.galletro.mf.remote.IReplicationRemote;

import java.util.Map;
import java.util.Vector;

/**
 * The database plug-in's facade (JAPlugIn): the database, agent and replication calls, each
 * forwarded to one JAPluginProxy without extra logic.
 */
public class ReplicationRemote extends DatabaseRemote implements
        IReplicationRemote
{
    /**
     * Final, so every call through this facade reaches the same proxy for its whole life.
     */
    private final JAPluginProxy pluginProxy;

    /**
     * Stores a ready proxy as given.
     */
    public ReplicationRemote(JAPluginProxy pluginProxy)
    {
        // No null check: a null proxy is stored and fails only at the first forwarded call, with a
        // NullPointerException.
        this.pluginProxy = pluginProxy;
    }

    /**
     * Narrows DatabaseRemote's return type again. This compiles only because JAPluginProxy is a
     * subtype of DatabasePluginProxy, and it routes the inherited methods to this field.
     */
    @Override
    protected JAPluginProxy getPluginProxy()
    {
        return pluginProxy;
    }

    public Boolean isReplicationLicensed()
    {
        return getPluginProxy().isReplicationLicensed();
    }

    public Boolean hasReplicationProperties(String databaseName)
    {
        return getPluginProxy().hasReplicationProperties(databaseName);
    }

    public Boolean hasReplicationServer(String databaseName)
    {
        return getPluginProxy().hasReplicationServer(databaseName);
    }

    public String[] getReplicationCtrlAgents(String databaseName)
    {
        return getPluginProxy().getReplicationCtrlAgents(databaseName);
    }

    public Boolean hasReplicationAgent(String databaseName)
    {
        return getPluginProxy().hasReplicationAgent(databaseName);
    }

    public Boolean hasReplicationTransition(String databaseName)
    {
        return getPluginProxy().hasReplicationTransition(databaseName);
    }

    /**
     * Returns an Integer rather than a Boolean, unlike the has-checks around it, so callers
     * compare a value instead of testing true or false.
     */
    public Integer isReplicationEnabled(String databaseName)
    {
        return getPluginProxy().isReplicationEnabled(databaseName);
    }

    /**
     * Declares Exception and catches nothing, so a failure from the proxy's write reaches the
     * caller unchanged. setReplicationConfiguration below does the same.
     */
    public Boolean writeReplicationProperties(String databaseName) throws Exception
    {
        return getPluginProxy().writeReplicationProperties(databaseName);
    }

    /**
     * Passes its five arguments in the order received: the group, the names, the property name,
     * then the value map and the attribute map.
     */
    public Vector validateReplicationProperties(String groupName, String[] propNames, String propertyName, Map propValList, Map attrValList)
    {
        return getPluginProxy().validateReplicationProperties(groupName, propNames, propertyName, propValList, attrValList);
    }

    public Map getReplicationConfiguration(String groupName, String propertyName)
    {
        return getPluginProxy().getReplicationConfiguration(groupName, propertyName);
    }

    /**
     * Takes an array of property names. The overload below takes one property name instead.
     */
    public Map getReplicationConfigurationSchema(String groupName, String[] propNames)
    {
        return getPluginProxy().getReplicationConfigurationSchema(groupName, propNames);
    }

    public Map getReplicationConfigurationSchema(String groupName, String propertyName)
    {
        return getPluginProxy().getReplicationConfigurationSchema(groupName, propertyName);
    }

    public void setReplicationConfiguration(String groupName, String propertyName, Map properties) throws Exception
    {
        getPluginProxy().setReplicationConfiguration(groupName, propertyName, properties);
    }

    /**
     * Each replication hashtable method from here takes a database name and a schema name and
     * passes both on in that order. The category forms add one name or an array of names.
     */
    public Map getReplicationGroupSchemaHashtable(String databaseName, String schemaName)
    {
        return getPluginProxy().getReplicationGroupSchemaHashtable(databaseName, schemaName);
    }

    public Map getReplicationGroupAttributeHashtable(String databaseName, String schemaName)
    {
        return getPluginProxy().getReplicationGroupAttributeHashtable(databaseName, schemaName);
    }

    public Map getReplicationPropertySchemaHashtable(String databaseName, String schemaName)
    {
        return getPluginProxy().getReplicationPropertySchemaHashtable(databaseName, schemaName);
    }

    public Map getReplicationCategorySchemaHashtable(String databaseName, String schemaName)
    {
        return getPluginProxy().getReplicationCategorySchemaHashtable(databaseName, schemaName);
    }

    public Map getReplicationCategorySchemaHashtable(String databaseName, String schemaName, String categoryName)
    {
        return getPluginProxy().getReplicationCategorySchemaHashtable(databaseName, schemaName, categoryName);
    }

    public Map getReplicationCategorySchemaHashtable(String databaseName, String schemaName, String[] categoryNames)
    {
        return getPluginProxy().getReplicationCategorySchemaHashtable(databaseName, schemaName, categoryNames);
    }

    public Map getReplicationCategoryAttributeHashtable(String databaseName, String schemaName)
    {
        return getPluginProxy().getReplicationCategoryAttributeHashtable(databaseName, schemaName);
    }

    public Map makeReplicationPropertyValueHashtable(String databaseName, String schemaName)
    {
        return getPluginProxy().makeReplicationPropertyValueHashtable(databaseName, schemaName);
    }

    /**
     * Takes a group name, while replicationCtrlAgentMakeNewName below takes a database name.
     */
    public Boolean replicationCtrlAgentNameUsed(String groupName, String name)
    {
        return getPluginProxy().replicationCtrlAgentNameUsed(groupName, name);
    }

    public String replicationCtrlAgentMakeNewName(String databaseName)
    {
        return getPluginProxy().replicationCtrlAgentMakeNewName(databaseName);
    }

    /**
     * The create and delete calls return the proxy's Boolean unchecked; nothing here acts on a
     * false or null result.
     */
    public Boolean replicationServerCreateNew(String databaseName)
    {
        return getPluginProxy().replicationServerCreateNew(databaseName);
    }

    public Boolean replicationAgentCreateNew(String databaseName)
    {
        return getPluginProxy().replicationAgentCreateNew(databaseName);
    }

    public Boolean replicationTransitionCreateNew(String databaseName)
    {
        return getPluginProxy().replicationTransitionCreateNew(databaseName);
    }

    public Boolean replicationCtrlAgentCreateNew(String groupName, String serverName)
    {
        return getPluginProxy().replicationCtrlAgentCreateNew(groupName, serverName);
    }

    public Boolean replicationDeleteCtrlAgent(String groupName, String agentName)
    {
        return getPluginProxy().replicationDeleteCtrlAgent(groupName, agentName);
    }

    public Boolean replicationDeleteServer(String databaseName)
    {
        return getPluginProxy().replicationDeleteServer(databaseName);
    }

    public Boolean replicationDeleteAgent(String databaseName)
    {
        return getPluginProxy().replicationDeleteAgent(databaseName);
    }

    /**
     * Takes a groupName, unlike replicationTransitionCreateNew, which takes a databaseName. The
     * value goes to the proxy unchanged.
     */
    public Boolean replicationDeleteTransition(String groupName)
    {
        return getPluginProxy().replicationDeleteTransition(groupName);
    }

    /**
     * Takes a group name, and its Boolean comes back from the proxy unchanged.
     */
    public Boolean replicationPropertyRefresh(String groupName)
    {
        return getPluginProxy().replicationPropertyRefresh(groupName);
    }
}
