package com.galletro.mf.remote;

import com.galletro.agent.database.ITableSchema;
import com.galletro.agent.database.TableSchema;
import com.galletro.mf.common.IDataProviderQuery;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * The remote facade of a database plug-in, its agent side: the database agents that report the
 * databases' statistics (VST tables), their properties and schemas, and the users of a database.
 */
public interface IBaseDatabaseRemote2 extends IPluginRemote
{
    public void startAgent(String group) throws RemoteException;

    public void stopAgent(String group) throws RemoteException;

    public void deleteAgent(String group) throws RemoteException;

    /**
     * The rows of the named VST tables of a database, each an AgentTableData under its table's
     * name, with Status (and Error when it is false).
     */
    public Map getStatistics(String dbGroup, String[] statisticNames) throws RemoteException;

    public Map getStatistics(String dbGroup, IDataProviderQuery[] queries) throws RemoteException;

    public Map<String, ITableSchema> getStatisticSchema(String[] statisticNames) throws RemoteException;

    public String getTableSchemaVersion(String dbGroup) throws RemoteException;

    public TableSchema getTableSchema(String dbGroup, String tableName) throws RemoteException;

    public Boolean is64BitSchema(String dbGroup) throws RemoteException;

    /** Disconnects the user of a database by its user number. */
    public Boolean disconnectUser(String dbGroup, Integer userNumber) throws RemoteException;

    public String getAgentProperty(String propName) throws RemoteException;

    public Boolean getAgentBooleanProperty(String propName) throws RemoteException;

    public String[] getAgentArrayProperty(String propName) throws RemoteException;

    public Map getAgentConfiguration(String groupName) throws RemoteException;

    public void setAgentConfiguration(String groupName, Map props) throws Exception;

    public Map<String, Map> getAgentConfigurationSchema(String[] groupNames) throws RemoteException;

    public Map getAgentConfigurationSchema(String groupName) throws RemoteException;

    public Map getAgentGroupSchemaHashtable() throws RemoteException;

    public Map getAgentGroupAttributeHashtable(String groupName) throws RemoteException;

    public Map getAgentPropertySchemaHashtable(String groupName) throws RemoteException;

    public Map getAgentCategorySchemaHashtable(String groupName) throws RemoteException;

    public Map getAgentCategorySchemaHashtable(String groupName, String category) throws RemoteException;

    public Map getAgentCategorySchemaHashtable(String groupName, String[] names) throws RemoteException;

    public Map getAgentCategoryAttributeHashtable(String groupName) throws RemoteException;

    public Map makeAgentPropertyValueHashtable(String groupName) throws RemoteException;

    public void writeAgentProperties() throws RemoteException;
}
