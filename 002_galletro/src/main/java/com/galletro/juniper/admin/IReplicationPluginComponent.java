/*
 * Declares the replication operations of one database for the replication plug-in proxy: which
 * replication parts exist, schema and attribute maps, configuration reads and writes, and creating
 * and deleting servers, agents, control agents and transitions. Most calls take a database name,
 * but configuration, control-agent and refresh calls take a group name.
 * JADatabase.getReplicationPluginComponent returns null for every name, so callers must check for
 * null before calling.
 */
package com.galletro.juniper.admin;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * The replication component of a database: its replication properties (server, agent, control
 * agents, transition), read and changed for the replication plug-in proxy.
 */
public interface IReplicationPluginComponent {
    /**
     * The Boolean results here and below are boxed, so unboxing one that an implementation returns
     * as null throws NullPointerException.
     */
    public Boolean hasReplicationProperties(String databaseName) throws Exception;

    public Boolean hasReplicationServer(String databaseName) throws Exception;

    public String[] getReplicationCtrlAgents(String databaseName) throws Exception;

    public Boolean hasReplicationAgent(String databaseName) throws Exception;

    public Boolean hasReplicationTransition(String databaseName) throws Exception;

    /**
     * Returns an Integer, not a Boolean; compare it by value, since == on boxed Integers compares
     * references.
     */
    public Integer isReplicationEnabled(String databaseName) throws Exception;

    public Boolean writeReplicationProperties(String databaseName) throws Exception;

    /**
     * Takes raw Vector and Hashtable types, so element types are not checked at compile time.
     */
    public Vector validateReplicationProperties(String groupName, String[] propNames, String propertyName, Hashtable propValList, Hashtable attrValList) throws Exception;

    public Map getReplicationConfiguration(String groupName, String propertyName) throws Exception;

    /**
     * Overloaded with the next method: an array of property names picks this form, one name the
     * other, and a literal null argument needs a cast.
     */
    public Map getReplicationConfigurationSchema(String groupName, String[] propNames) throws Exception;

    public Map getReplicationConfigurationSchema(String groupName, String propertyName) throws Exception;

    public void setReplicationConfiguration(String groupName, String propertyName, Hashtable properties) throws Exception;

    public Map getReplicationGroupSchemaHashtable(String databaseName, String schemaName) throws Exception;

    public Map getReplicationGroupAttributeHashtable(String databaseName, String schemaName) throws Exception;

    public Map getReplicationPropertySchemaHashtable(String databaseName, String schemaName) throws Exception;

    public Map getReplicationCategorySchemaHashtable(String databaseName, String schemaName) throws Exception;

    /**
     * The three forms take no category, one name or an array of names; a literal null third
     * argument needs a cast.
     */
    public Map getReplicationCategorySchemaHashtable(String databaseName, String schemaName, String categoryName) throws Exception;

    public Map getReplicationCategorySchemaHashtable(String databaseName, String schemaName, String[] categoryNames) throws Exception;

    public Map getReplicationCategoryAttributeHashtable(String databaseName, String schemaName) throws Exception;

    public Map makeReplicationPropertyValueHashtable(String databaseName, String schemaName) throws Exception;

    public Boolean replicationCtrlAgentNameUsed(String groupName, String name) throws Exception;

    public String replicationCtrlAgentMakeNewName(String databaseName) throws Exception;

    public Boolean replicationServerCreateNew(String databaseName) throws Exception;

    public Boolean replicationAgentCreateNew(String databaseName) throws Exception;

    public Boolean replicationTransitionCreateNew(String databaseName) throws Exception;

    public Boolean replicationCtrlAgentCreateNew(String groupName, String serverName) throws Exception;

    public Boolean replicationDeleteCtrlAgent(String groupName, String agentName) throws Exception;

    public Boolean replicationDeleteServer(String databaseName) throws Exception;

    public Boolean replicationDeleteAgent(String databaseName) throws Exception;

    public Boolean replicationPropertyRefresh(String groupName) throws Exception;
}
