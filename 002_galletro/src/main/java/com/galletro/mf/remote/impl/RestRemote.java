/*
 * Exposes REST instance administration by passing each call straight to one RestPluginProxy:
 * creating and deleting instances, deploying, enabling and querying applications, reading,
 * resetting and updating runtime defaults, properties and statistics, and viewing log files. Every
 * public method hands its arguments to getPluginProxy() in the same order and returns the proxy's
 * result unchanged. The class keeps no state of its own and adds no checks or caching. The proxy
 * is fixed at construction, either built here around a RestGuiPlugin or supplied ready-made, so
 * remotes built on the same proxy share whatever state it holds.
 */
package com.galletro.mf.remote.impl;

import com.galletro.mf.remote.IRESTRemote;
import com.galletro.mf.remote.proxy.RestPluginProxy;
import com.galletro.rest.tools.RestLoginInfo;
import com.galletro.ubroker.tools.rest.RestGuiPlugin;
import com.galletro.ubroker.tools.rest.WSRemoteCmdStatus;

import java.util.Map;

public class RestRemote
	extends OpenEdgeRemote
	implements IRESTRemote
{
	/**
	 * Set exactly once, by whichever constructor runs, and never replaced; every forwarded call
	 * reaches it through getPluginProxy().
	 */
	private final RestPluginProxy pluginProxy;
	
	public RestRemote(RestGuiPlugin plugin)
	{
		// Wraps the plugin in a new proxy, so each RestRemote built this way has a proxy object of
		// its own.
		pluginProxy = new RestPluginProxy(plugin);
	}
	
	public RestRemote(RestPluginProxy pluginProxy)
	{		
		// Stored as given, so several remotes can share one proxy; a null argument is not caught
		// here and would only surface as a NullPointerException on the first forwarded call.
		this.pluginProxy = pluginProxy;
	}

	/**
	 * Narrows the superclass accessor to RestPluginProxy so the forwarding methods can reach
	 * REST-specific operations; final keeps subclasses from substituting another proxy.
	 */
	@Override
	protected final RestPluginProxy getPluginProxy()
	{
		return pluginProxy;
	}


    public Boolean createInstance(String[] params)
    {
    	return getPluginProxy().createInstance(params);
    }

	public Boolean deleteInstance(String instanceName)
	{
		return getPluginProxy().deleteInstance(instanceName);
	}
	
	
	/**
	 * The raw bytes and file name go through untouched; this class neither reads nor copies the
	 * array before the proxy gets it.
	 */
	public WSRemoteCmdStatus deploy(String instanceName, String appName,
			byte[] value, String fileName, RestLoginInfo loginInfo)
	{
		return getPluginProxy().deploy(instanceName, appName, value, fileName,loginInfo);
	}

	public WSRemoteCmdStatus undeploy(String instanceName, String appName,
			String value, RestLoginInfo loginInfo)
	{
		return getPluginProxy().undeploy(instanceName, appName, value, loginInfo);
	}

	public WSRemoteCmdStatus enable(String instanceName, String appName,
			RestLoginInfo loginInfo)
	{
		return getPluginProxy().enable(instanceName, appName, loginInfo);
	}

	public WSRemoteCmdStatus disable(String instanceName, String appName,
			RestLoginInfo loginInfo)
	{
		return getPluginProxy().disable(instanceName, appName, loginInfo);
	}	

	public WSRemoteCmdStatus query(String instanceName, String appName,
			RestLoginInfo loginInfo)
	{
		return getPluginProxy().query(instanceName, appName, loginInfo);
	}
	
	public WSRemoteCmdStatus list(String instanceName, RestLoginInfo loginInfo)
	{
		return getPluginProxy().list(instanceName, loginInfo);
	}

	
	public WSRemoteCmdStatus getRestDetailStatus(String instanceName,
			RestLoginInfo loginInfo)
	{
		return getPluginProxy().getRestDetailStatus(instanceName, loginInfo);
	}

	public WSRemoteCmdStatus getRuntimeDefaults(String instanceName,
			RestLoginInfo loginInfo)
	{
		return getPluginProxy().getRuntimeDefaults(instanceName, loginInfo);
	}

	public WSRemoteCmdStatus getRuntimeProperties(String instanceName,
			String appName, RestLoginInfo loginInfo)
	{
		return getPluginProxy().getRuntimeProperties(instanceName, appName, loginInfo);
	}

	public WSRemoteCmdStatus getRuntimeStatistics(String instanceName,
			String appName, RestLoginInfo loginInfo)
	{
		return getPluginProxy().getRuntimeStatistics(instanceName, appName, loginInfo);
	}

	public WSRemoteCmdStatus resetRuntimeDefaults(String instanceName,
			RestLoginInfo loginInfo)
	{
		return getPluginProxy().resetRuntimeDefaults(instanceName, loginInfo);
	}

	public WSRemoteCmdStatus resetRuntimeProperties(String instanceName,
			String appName, RestLoginInfo loginInfo)
	{
		return getPluginProxy().resetRuntimeProperties(instanceName, appName, loginInfo);
	}

	public WSRemoteCmdStatus resetRuntimeStatistics(String instanceName,
			String appName, RestLoginInfo loginInfo)
	{
		return getPluginProxy().resetRuntimeStatistics(instanceName, appName, loginInfo);
	}

	public WSRemoteCmdStatus updateRuntimeDefaults(String instanceName,
			Object value, RestLoginInfo loginInfo)
	{
		return getPluginProxy().updateRuntimeDefaults(instanceName, value, loginInfo);
	}

	public WSRemoteCmdStatus updateRuntimeProperties(String instanceName,
			String appName, Object value, RestLoginInfo loginInfo)
	{
		return getPluginProxy().updateRuntimeProperties(instanceName, appName, value, loginInfo);
	}

	public WSRemoteCmdStatus updateRuntimeDefault(String instanceName,
			String propName, String propValue, RestLoginInfo loginInfo)
	{
		return getPluginProxy().updateRuntimeDefault(instanceName, propName, propValue, loginInfo);
	}

	public WSRemoteCmdStatus updateRuntimeProperty(String instanceName,
			String appName, String propName, String propValue,
			RestLoginInfo loginInfo)
	{
		return getPluginProxy().updateRuntimeProperty(instanceName, appName, propName, propValue, loginInfo);
	}

	/**
	 * Unlike its neighbours, the first argument is a file name rather than an instance name.
	 * numLines is a boxed Integer, so a null count reaches the proxy as null rather than a
	 * default.
	 */
	public WSRemoteCmdStatus reloadLogFileViewer(String fileName, String appName, Integer numLines,
			RestLoginInfo loginInfo)
	{
		return getPluginProxy().reloadLogFileViewer(fileName, appName, numLines, loginInfo);
	}

	public WSRemoteCmdStatus getLogFileStatistics(String instanceName, String appName, RestLoginInfo loginInfo)
	{
		return getPluginProxy().getLogFileStatistics(instanceName, appName, loginInfo);
	}

	public WSRemoteCmdStatus getLogFileData(String instanceName, String appName, String timerPeriod, 
							   String sessionToken, String logViewerSearchString, RestLoginInfo loginInfo)
	{
		return getPluginProxy().getLogFileData(instanceName, appName, timerPeriod, sessionToken,logViewerSearchString, loginInfo);
	}

	/**
	 * The only method here that returns a Map instead of a WSRemoteCmdStatus; both the conditions
	 * map and the result map pass by reference.
	 */
	public Map<String, Object> updateLogFileMonitor(String fileName, Long logHandle, Integer lastIndexSeen,
			Map<String, String> updatedConditionsMap, RestLoginInfo loginInfo)
	{
		return getPluginProxy().updateLogFileMonitor(fileName, logHandle, lastIndexSeen, updatedConditionsMap, loginInfo);
	}

	/**
	 * Follows the same pattern as deploy, with an extra updateFlag string placed between the
	 * application name and the bytes.
	 */
	public WSRemoteCmdStatus republish(String instanceName, String appName,
			String updateFlag, byte[] value, String fileName, RestLoginInfo loginInfo)
	{
		return getPluginProxy().republish(instanceName, appName, updateFlag, value, fileName, loginInfo);
	}
}
