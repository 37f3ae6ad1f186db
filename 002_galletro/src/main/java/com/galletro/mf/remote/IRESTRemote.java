package com.galletro.mf.remote;

import com.galletro.rest.tools.RestLoginInfo;
import com.galletro.ubroker.tools.rest.WSRemoteCmdStatus;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * The remote facade of the REST adapter plug-in: its instances, and the administration of each
 * instance's REST manager (applications, statistics, properties, defaults and logs). The
 * credentials of a request (RestLoginInfo) are encrypted; results and failures come back in a
 * WSRemoteCmdStatus.
 */
public interface IRESTRemote
	extends IPluginRemote
{
	public Boolean createInstance(String[] params) throws RemoteException;

	public Boolean deleteInstance(String instanceName) throws RemoteException;

	public WSRemoteCmdStatus deploy(String instanceName, String appName, byte[] value,
			String fileName, RestLoginInfo loginInfo) throws RemoteException;

	/** With a WAR name as value, only that WAR is unpublished from the application. */
	public WSRemoteCmdStatus undeploy(String instanceName, String appName, String value,
			RestLoginInfo loginInfo) throws RemoteException;

	public WSRemoteCmdStatus enable(String instanceName, String appName,
			RestLoginInfo loginInfo) throws RemoteException;

	public WSRemoteCmdStatus disable(String instanceName, String appName,
			RestLoginInfo loginInfo) throws RemoteException;

	public WSRemoteCmdStatus query(String instanceName, String appName,
			RestLoginInfo loginInfo) throws RemoteException;

	public WSRemoteCmdStatus list(String instanceName, RestLoginInfo loginInfo)
			throws RemoteException;

	public WSRemoteCmdStatus getRestDetailStatus(String instanceName, RestLoginInfo loginInfo)
			throws RemoteException;

	public WSRemoteCmdStatus getRuntimeDefaults(String instanceName, RestLoginInfo loginInfo)
			throws RemoteException;

	/** A null application stands for the REST manager itself, here and below. */
	public WSRemoteCmdStatus getRuntimeProperties(String instanceName, String appName,
			RestLoginInfo loginInfo) throws RemoteException;

	public WSRemoteCmdStatus getRuntimeStatistics(String instanceName, String appName,
			RestLoginInfo loginInfo) throws RemoteException;

	public WSRemoteCmdStatus resetRuntimeDefaults(String instanceName, RestLoginInfo loginInfo)
			throws RemoteException;

	public WSRemoteCmdStatus resetRuntimeProperties(String instanceName, String appName,
			RestLoginInfo loginInfo) throws RemoteException;

	public WSRemoteCmdStatus resetRuntimeStatistics(String instanceName, String appName,
			RestLoginInfo loginInfo) throws RemoteException;

	/** @param value a Vector of PropElement */
	public WSRemoteCmdStatus updateRuntimeDefaults(String instanceName, Object value,
			RestLoginInfo loginInfo) throws RemoteException;

	/** @param value a Vector of PropElement */
	public WSRemoteCmdStatus updateRuntimeProperties(String instanceName, String appName,
			Object value, RestLoginInfo loginInfo) throws RemoteException;

	public WSRemoteCmdStatus updateRuntimeDefault(String instanceName, String propName,
			String propValue, RestLoginInfo loginInfo) throws RemoteException;

	public WSRemoteCmdStatus updateRuntimeProperty(String instanceName, String appName,
			String propName, String propValue, RestLoginInfo loginInfo) throws RemoteException;

	/** The last numLines lines of a log file of this machine. */
	public WSRemoteCmdStatus reloadLogFileViewer(String fileName, String appName, Integer numLines,
			RestLoginInfo loginInfo) throws RemoteException;

	/** The size, time and name of the log of the REST manager or of an application. */
	public WSRemoteCmdStatus getLogFileStatistics(String instanceName, String appName,
			RestLoginInfo loginInfo) throws RemoteException;

	/**
	 * The entries of the log of the REST manager or of an application, those from a start to an
	 * end time (each null or a leading part of "yyyy-MM-dd HH:mm:ss.SSS"), at most a number of
	 * them (null for all).
	 */
	public WSRemoteCmdStatus getLogFileData(String instanceName, String appName,
			String timerPeriod, String sessionToken, String logViewerSearchString,
			RestLoginInfo loginInfo) throws RemoteException;

	/**
	 * The lines added to a log file of this machine after line lastIndexSeen (from 0) that
	 * contain each of the conditions' values: "lines", and the new "lastIndexSeen".
	 */
	public Map<String, Object> updateLogFileMonitor(String fileName, Long logHandle,
			Integer lastIndexSeen, Map<String, String> updatedConditionsMap,
			RestLoginInfo loginInfo) throws RemoteException;

	public WSRemoteCmdStatus republish(String instanceName, String appName, String updateFlag,
			byte[] value, String fileName, RestLoginInfo loginInfo) throws RemoteException;
}
