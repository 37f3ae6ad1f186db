/*
 * Forwards the database and agent calls of the database plug-ins to the DatabasePluginProxy that
 * the concrete subclass returns from getPluginProxy. Each method calls the proxy method of the
 * same name with its arguments unchanged. The proxy is fetched anew on every call, and its result
 * is returned as given, with no copy, cache, null check or catch here, so the proxy alone decides
 * every value and failure. The subclass must supply a non-null proxy before the first call;
 * otherwise every method throws NullPointerException.
 */
package com.galletro.mf.remote.impl;

import com.galletro.agent.database.ITableSchema;
import com.galletro.agent.database.TableSchema;
import com.galletro.mf.common.IDataProviderQuery;
import com.galletro.mf.remote.IBaseDatabaseRemote;
import com.galletro.mf.remote.IBaseDatabaseRemote2;
import com.galletro.mf.remote.proxy.DatabasePluginProxy;

import java.util.Map;
import java.util.Vector;

/**
 * Base of the database plug-ins' facades: the database and agent calls, each forwarded to the
 * plug-in's DatabasePluginProxy without extra logic.
 */
public abstract class DatabaseRemote extends PluginRemote implements
        IBaseDatabaseRemote, IBaseDatabaseRemote2
{
    /**
     * Overrides PluginRemote's Object-typed method with a narrower return type, so the calls below
     * reach DatabasePluginProxy methods without casts. A subclass may narrow it again to a subtype
     * of that proxy.
     */
    @Override
    protected abstract DatabasePluginProxy getPluginProxy();

    /**
     * The Boolean comes straight from the proxy. Nothing here replaces a null result with false.
     */
    public Boolean fileExists(String name)
    {
        return getPluginProxy().fileExists(name);
    }

    /**
     * The map is typed Map<String, Comparable>, and the port arrives as a String, not a number.
     */
    public Map<String, Comparable> getPortInfo(String port)
    {
        return getPluginProxy().getPortInfo(port);
    }

    public String getAdminServerPort()
    {
        return getPluginProxy().getAdminServerPort();
    }

    /**
     * getProperty, getBooleanProperty and getArrayProperty take the same property-name argument
     * and differ only in result type: String, Boolean or String array.
     */
    public String getProperty(String propName)
    {
        return getPluginProxy().getProperty(propName);
    }

    public Boolean getBooleanProperty(String propName)
    {
        return getPluginProxy().getBooleanProperty(propName);
    }

    public String[] getArrayProperty(String propName)
    {
        return getPluginProxy().getArrayProperty(propName);
    }

    /**
     * The array is handed to the proxy as given. A null or empty array reaches it unchanged.
     */
    public Boolean putArrayProperty(String propName, String[] vals)
    {
        return getPluginProxy().putArrayProperty(propName, vals);
    }

    public Map getConfiguration(String groupName)
    {
        return getPluginProxy().getConfiguration(groupName);
    }

    /**
     * Declares Exception because nothing here catches the proxy's failure, so it reaches the
     * caller unchanged. validateProperties, setThresholds and setAgentConfiguration do the same.
     */
    public void setConfiguration(String groupName, Map props) throws Exception
    {
        getPluginProxy().setConfiguration(groupName, props);
    }

    public Boolean removeConfiguration(String groupName)
    {
        return getPluginProxy().removeConfiguration(groupName);
    }

    public Vector validateProperties(String[] names, String groupName, Map props, Map hash) throws Exception
    {
        return getPluginProxy().validateProperties(names, groupName, props, hash);
    }

    /**
     * The array form returns a typed Map<String, Map>. The single-name form below returns a raw
     * Map.
     */
    public Map<String, Map> getConfigurationSchema(String[] groupNames)
    {
        return getPluginProxy().getConfigurationSchema(groupNames);
    }

    public Map getConfigurationSchema(String groupName)
    {
        return getPluginProxy().getConfigurationSchema(groupName);
    }

    public Map getGroupSchemaHashtable()
    {
        return getPluginProxy().getGroupSchemaHashtable();
    }

    public Map getGroupAttributeHashtable(String groupName)
    {
        return getPluginProxy().getGroupAttributeHashtable(groupName);
    }

    public Map getPropertySchemaHashtable(String groupName)
    {
        return getPluginProxy().getPropertySchemaHashtable(groupName);
    }

    public Map getCategorySchemaHashtable(String groupName)
    {
        return getPluginProxy().getCategorySchemaHashtable(groupName);
    }

    /**
     * The three getCategorySchemaHashtable overloads take a group alone, a group with one
     * category, or a group with an array of names.
     */
    public Map getCategorySchemaHashtable(String groupName, String category)
    {
        return getPluginProxy().getCategorySchemaHashtable(groupName, category);
    }

    public Map getCategorySchemaHashtable(String groupName, String[] names)
    {
        return getPluginProxy().getCategorySchemaHashtable(groupName, names);
    }

    public Map getCategoryAttributeHashtable(String groupName)
    {
        return getPluginProxy().getCategoryAttributeHashtable(groupName);
    }

    public Map makePropertyValueHashtable(String groupName)
    {
        return getPluginProxy().makePropertyValueHashtable(groupName);
    }

    public Map getThresholds(String path)
    {
        return getPluginProxy().getThresholds(path);
    }

    public Map getThresholdSchema(String[] paths)
    {
        return getPluginProxy().getThresholdSchema(paths);
    }

    public void setThresholds(String path, Map props) throws Exception
    {
        getPluginProxy().setThresholds(path, props);
    }

    /**
     * startAgent, stopAgent and deleteAgent return void, so this facade gives the caller no result
     * to check; only an exception from the proxy signals a failure.
     */
    public void startAgent(String group)
    {
        getPluginProxy().startAgent(group);
    }

    public void stopAgent(String group)
    {
        getPluginProxy().stopAgent(group);
    }

    public void deleteAgent(String group)
    {
        getPluginProxy().deleteAgent(group);
    }

    public Map getStatistics(String dbGroup, String[] statisticNames)
    {
        return getPluginProxy().getStatistics(dbGroup, statisticNames);
    }

    /**
     * Takes IDataProviderQuery objects in place of the statistic names that the form above takes.
     */
    public Map getStatistics(String dbGroup, IDataProviderQuery[] queries)
    {
        return getPluginProxy().getStatistics(dbGroup, queries);
    }

    public Map<String, ITableSchema> getStatisticSchema(String[] statisticNames)
    {
        return getPluginProxy().getStatisticSchema(statisticNames);
    }

    public String getTableSchemaVersion(String dbGroup)
    {
        return getPluginProxy().getTableSchemaVersion(dbGroup);
    }

    /**
     * Returns the concrete TableSchema class, while getStatisticSchema maps names to the
     * ITableSchema interface.
     */
    public TableSchema getTableSchema(String dbGroup, String tableName)
    {
        return getPluginProxy().getTableSchema(dbGroup, tableName);
    }

    public Boolean is64BitSchema(String dbGroup)
    {
        return getPluginProxy().is64BitSchema(dbGroup);
    }

    /**
     * The boxed Integer user number goes to the proxy as given, including null.
     */
    public Boolean disconnectUser(String dbGroup, Integer userNumber)
    {
        return getPluginProxy().disconnectUser(dbGroup, userNumber);
    }

    /**
     * From here on, the Agent-named methods forward to the proxy's Agent-named methods in the same
     * way the methods above do.
     */
    public String getAgentProperty(String propName)
    {
        return getPluginProxy().getAgentProperty(propName);
    }

    public Boolean getAgentBooleanProperty(String propName)
    {
        return getPluginProxy().getAgentBooleanProperty(propName);
    }

    public String[] getAgentArrayProperty(String propName)
    {
        return getPluginProxy().getAgentArrayProperty(propName);
    }

    public Map getAgentConfiguration(String groupName)
    {
        return getPluginProxy().getAgentConfiguration(groupName);
    }

    public void setAgentConfiguration(String groupName, Map props) throws Exception
    {
        getPluginProxy().setAgentConfiguration(groupName, props);
    }

    public Map<String, Map> getAgentConfigurationSchema(String[] groupNames)
    {
        return getPluginProxy().getAgentConfigurationSchema(groupNames);
    }

    public Map getAgentConfigurationSchema(String groupName)
    {
        return getPluginProxy().getAgentConfigurationSchema(groupName);
    }

    public Map getAgentGroupSchemaHashtable()
    {
        return getPluginProxy().getAgentGroupSchemaHashtable();
    }

    public Map getAgentGroupAttributeHashtable(String groupName)
    {
        return getPluginProxy().getAgentGroupAttributeHashtable(groupName);
    }

    public Map getAgentPropertySchemaHashtable(String groupName)
    {
        return getPluginProxy().getAgentPropertySchemaHashtable(groupName);
    }

    public Map getAgentCategorySchemaHashtable(String groupName)
    {
        return getPluginProxy().getAgentCategorySchemaHashtable(groupName);
    }

    public Map getAgentCategorySchemaHashtable(String groupName, String category)
    {
        return getPluginProxy().getAgentCategorySchemaHashtable(groupName, category);
    }

    public Map getAgentCategorySchemaHashtable(String groupName, String[] names)
    {
        return getPluginProxy().getAgentCategorySchemaHashtable(groupName, names);
    }

    public Map getAgentCategoryAttributeHashtable(String groupName)
    {
        return getPluginProxy().getAgentCategoryAttributeHashtable(groupName);
    }

    public Map makeAgentPropertyValueHashtable(String groupName)
    {
        return getPluginProxy().makeAgentPropertyValueHashtable(groupName);
    }

    /**
     * Takes no arguments and has no non-Agent counterpart in this class.
     */
    public void writeAgentProperties()
    {
        getPluginProxy().writeAgentProperties();
    }
}
