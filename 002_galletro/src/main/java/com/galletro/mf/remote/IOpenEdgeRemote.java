package com.galletro.mf.remote;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Vector;

/**
 * The remote facade of the plug-ins whose instances are property groups of the tools' property
 * file and run as processes of their own (the brokers and the name servers): the instances'
 * processes, their properties and the property schema, their statistics, and the name servers,
 * administration roles and preferences all of them share. An instance is named by its name under
 * the plug-in's property group.
 */
public interface IOpenEdgeRemote extends IPropertyRemote
{
	/** Starts the instance's process; it returns before the process has started. */
	public void start(String propGroupName) throws RemoteException;

	/** Stops the instance's process; it returns before the process has stopped. */
	public void stop(String propGroupName) throws RemoteException;

	/** Removes the instance and its properties. */
	public void destroy(String propGroupName) throws RemoteException;

	public String[] getInstanceNames() throws RemoteException;

	public Boolean getIsRunning(String propGroupName) throws RemoteException;

	/** @return 1 when the instance's process answers a ping, else 0 */
	public Long silentPingOnce(String propGroupName) throws RemoteException;

	/** @return 1 when the instance's process answers a ping within retryCount tries, else 0 */
	public Long silentPingRetry(String propGroupName, Integer retryCount) throws RemoteException;

	/** A property of the instance with the references in it expanded; "" when it has none. */
	public String getExpandedValueForProperty(String propGroupName, String propName) throws RemoteException;

	/** The environment variables the instance's processes are started with. */
	public Map getEnvPropertyValues(String groupName) throws RemoteException;

	/** The properties of a group: those it has, inherits, and its schema's defaults. */
	public Map getConfiguration(String groupName) throws RemoteException;

	/** A property by its full name (GROUP.name). */
	public String getProperty(String propName) throws RemoteException;

	public Boolean getBooleanProperty(String propName) throws RemoteException;

	public String[] getArrayProperty(String propName) throws RemoteException;

	public Boolean putArrayProperty(String propName, String[] propValues) throws RemoteException;

	/** The schema of the plug-in's properties by category, for the categories or properties named. */
	public Map getConfigurationSchema(String[] propList) throws RemoteException;

	/** Sets properties of a group and saves them. */
	public void setConfiguration(String propGroupName, Map props) throws Exception;

	/** Removes a group; writeProperties saves the change. */
	public Boolean removeConfiguration(String propGroupName) throws Exception;

	public Boolean writeProperties() throws RemoteException;

	public Map getThresholdSchema(String[] arg1) throws RemoteException;

	public Map getStatisticSchema(String[] statNames) throws RemoteException;

	/** The named statistics of the instance's running process. */
	public Map getStatistics(String propGroupName, String[] statNames) throws RemoteException;

	public Map getGroupSchemaHashtable() throws RemoteException;

	public Map getGroupAttributeHashtable(String propGroupName) throws RemoteException;

	public Map getPropertySchemaHashtable(String propGroupName) throws RemoteException;

	public Map getCategorySchemaHashtable(String propGroupName) throws RemoteException;

	public Map getCategorySchemaHashtable(String propGroupName, String propCategory) throws RemoteException;

	public Map getCategorySchemaHashtable(String propGroupName, String[] names) throws RemoteException;

	public Map getCategoryAttributeHashtable(String propGroupName) throws RemoteException;

	public Map makePropertyValueHashtable(String propGroupName) throws RemoteException;

	public Map makePropertyValueHash(String propGroupName) throws RemoteException;

	/** @return the errors of the values the schema refuses */
	public Vector validateProperties(String[] propList, String propGroupName, Map propValue,
			Map propSchema) throws Exception;

	/** @return the errors of the value, if the schema refuses it */
	public String[] validateOneProperty(String propName, String propGroupName, String propValue)
			throws RemoteException;

	public Map getCategories() throws RemoteException;

	public String[] getNameServerInstances() throws RemoteException;

	public Boolean createNameServerInstance(String[] pmArray) throws RemoteException;

	public Boolean deleteNameServerInstance(String instance) throws RemoteException;

	public String[] getSSLAliasNames() throws RemoteException;

	/** Whether a property group of that name is there. */
	public Boolean nameUsed(String propGroupName) throws RemoteException;

	public String[] getAdminRoleNames() throws RemoteException;

	public String[] getAdminRoleInstances() throws RemoteException;

	public char[] getPreferenceProperties() throws RemoteException;

	public Boolean updatePropertyCollection(String propGroup, char[] props) throws RemoteException;

	public String getDataServerSrvrMinPort() throws RemoteException;

	public String getDataServerSrvrMaxPort() throws RemoteException;
}
