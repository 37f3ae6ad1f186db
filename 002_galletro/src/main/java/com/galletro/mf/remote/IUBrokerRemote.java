package com.galletro.mf.remote;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * The remote facade of the unified brokers' plug-ins: their instances, the servers of a running
 * broker, and the files published to a broker's directory.
 */
public interface IUBrokerRemote extends IOpenEdgeRemote
{
	/** The servers the licence grants; 0 when it grants none. */
	public Integer getLicensedServerCount() throws RemoteException;

	public Integer getBrokerSettingCollectStatsData(String instanceName) throws RemoteException;

	/** The status of one server of a running broker; null when it has no such server. */
	public Map getAgentDetailedStatus(String instanceName, Integer agentId) throws RemoteException;

	/** Starts servers of a running broker; it returns before they have started. */
	public void addServers(String instanceName, Integer servers) throws RemoteException;

	/** Stops servers of a running broker; it returns before they have stopped. */
	public void trimServers(String instanceName, Integer servers) throws RemoteException;

	public Boolean createAppServerInstance(String[] args) throws RemoteException;

	public Boolean createWebSpeedInstance(String[] args) throws RemoteException;

	public Boolean deleteAppServerInstance(String instanceName) throws RemoteException;

	public Boolean deleteWebSpeedInstance(String instanceName) throws RemoteException;

	/**
	 * Unpacks a zip archive into a directory, then deletes the files its delete.lst names.
	 *
	 * @return the name its compile.lst was stored under in the directory; null when it had none
	 */
	public String publishFiles(Byte[] files, File tmpDir) throws RemoteException;

	public String publishFiles(String zipPath, File tmpDir) throws RemoteException;

	/** @param args the instance's name, then its properties ("name=value" each) */
	public Boolean createInstance(String[] args) throws RemoteException;

	public Boolean deleteInstance(String instanceName) throws RemoteException;

	/** Stops one server of a running broker once its request in progress is done. */
	public void stopServer(String instanceName, Integer serverId) throws RemoteException;

	/** Ends one server of a running broker at once. */
	public void killServer(String instanceName, Integer serverId) throws RemoteException;
}
