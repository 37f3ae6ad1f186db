/*
 * Most operations pass a command code, the instance name, the credentials and a lambda to run. run
 * finds the instance's manager URL in the plug-in's property manager, builds the admin client,
 * runs the lambda and turns its AdminStatus into the returned status. The lambdas only pick the
 * client call and store its output objects in the status. Creating and deleting instances go to
 * the GUI plug-in and its remote object instead, and the two log-viewer methods read files of this
 * machine directly, without any manager.
 */
package com.galletro.mf.remote.proxy;

import com.galletro.rest.admin.PingResponse;
import com.galletro.rest.admin.RestAdminPlugin;
import com.galletro.rest.tools.AdminStatus;
import com.galletro.rest.tools.ListInfo;
import com.galletro.rest.tools.LogInfo;
import com.galletro.rest.tools.PropElement;
import com.galletro.rest.tools.QueryInfo;
import com.galletro.rest.tools.RestLoginInfo;
import com.galletro.rest.tools.RestStatusInfo;
import com.galletro.rest.tools.StatusInfo;
import com.galletro.ubroker.tools.UBToolsMsg;
import com.galletro.ubroker.tools.rest.IRestCmdConst;
import com.galletro.ubroker.tools.rest.RestGuiPlugin;
import com.galletro.ubroker.tools.rest.RestPluginRemoteObject;
import com.galletro.ubroker.tools.rest.WSRemoteCmdStatus;
import com.galletro.ubroker.util.IPropConst;
import com.galletro.ubroker.util.ToolRemoteCmdDescriptor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The REST adapter plug-in's operations behind its remote facade (RestRemote). An instance is a
 * property group of the plug-in, whose restUrl names its REST manager; each operation on an
 * instance is a request of a RestAdminPlugin to that manager, with the web server credentials of
 * the request, and comes back as a WSRemoteCmdStatus: success with the results, or the failing
 * AdminStatus's code and text.
 */
public class RestPluginProxy
	implements IRestCmdConst, IPropConst
{
	/**
	 * The GUI plug-in, whose remote object (m_wkRemote) holds the property manager and the group
	 * path of the instances.
	 */
	private final RestGuiPlugin m_plugin;

	public RestPluginProxy(RestGuiPlugin plugin)
	{
		m_plugin = plugin;
	}

	/** A request to the REST manager of an instance, which puts its results in the status. */
	private interface Request
	{
		/**
		 * Returns the client call's status, which run checks; a code of 0 counts as success.
		 */
		AdminStatus run(RestAdminPlugin rest, WSRemoteCmdStatus status);
	}

	private WSRemoteCmdStatus run(int command, String instanceName, RestLoginInfo loginInfo,
			Request request)
	{
		// The status is made for the command before anything else, so even a missing URL comes
		// back as a status of that command and not as an exception.
		WSRemoteCmdStatus status = new WSRemoteCmdStatus(command);
		RestPluginRemoteObject root = (RestPluginRemoteObject) m_plugin.m_wkRemote;
		// Instances are property groups under the plug-in's group path, so for a group path G and
		// an instance a the URL is read from G.a.
		String url = root.m_pmpObject.getProperty(root.m_groupPath + "." + instanceName,
				REST_URL_PROP);
		// With no URL the error is -1, with a message naming the instance, and no request is sent.
		if (url == null)
		{
			status.setErrorStatus(-1);
			status.setDetailErrMsg(UBToolsMsg.getMsg(7094295313015382105L,
					new Object[] { instanceName }));
			return status;
		}
		RestAdminPlugin rest = new RestAdminPlugin(url);
		// Without login info the client is used without web server credentials.
		if (loginInfo != null)
		{
			rest.setWebServerLogin(loginInfo.getWsUserName(), loginInfo.getWsPassword());
		}
		AdminStatus as = request.run(rest, status);
		// Any nonzero code is a failure and is passed on unchanged with its text; for example, a
		// code of 3 gives an error status of 3.
		if (as.getStatus() == 0)
		{
			status.setSuccessStatus();
		}
		else
		{
			status.setErrorStatus(as.getStatus());
			status.setDetailErrMsg(as.getStatusStr());
		}
		return status;
	}

	/** A table of properties as PropElements of strings. */
	private static Vector toPropElements(Hashtable props)
	{
		Vector elements = new Vector();
		// Keys and values become strings through String.valueOf, in the table's own key order,
		// which Hashtable does not define; an empty table gives an empty vector.
		for (Object key : props.keySet())
		{
			elements.addElement(new PropElement(String.valueOf(key), String.valueOf(props.get(key))));
		}
		return elements;
	}

	public Boolean createInstance(String[] params)
	{
		return Boolean.valueOf(m_plugin.createInstance(params));
	}

	public Boolean deleteInstance(String instanceName)
	{
		RestPluginRemoteObject root = (RestPluginRemoteObject) m_plugin.m_wkRemote;
		ToolRemoteCmdDescriptor cmd = new ToolRemoteCmdDescriptor();
		// The removal is a GUI-tool packet naming the instance within the plug-in's group, the
		// same group that run reads URLs from.
		cmd.makeRemoveGuiToolPkt(instanceName, root.m_groupPath);
		return Boolean.valueOf(root.delSvcGuiTool(cmd).getSuccessOrFailure());
	}

	public WSRemoteCmdStatus deploy(String instanceName, String appName, final byte[] value,
			final String fileName, RestLoginInfo loginInfo)
	{
		return run(DEPLOY_WS, instanceName, loginInfo, (rest, status) -> {
			ListInfo info = new ListInfo();
			AdminStatus as = rest.deploy(value, info, fileName, RestGuiPlugin.PLUGIN_ID);
			// The deploy output is gathered in a ListInfo and stored in the status as text,
			// whether or not the deploy succeeded.
			status.setDeployWSStatus(info.toString());
			return as;
		});
	}

	/** With a WAR name as value, only that WAR is unpublished from the application. */
	public WSRemoteCmdStatus undeploy(String instanceName, final String appName,
			final String value, RestLoginInfo loginInfo)
	{
		// The command code follows the same test as the call, so an unpublish is reported as
		// UNPUBLISH_WS.
		return run(value == null ? UNDEPLOY_WS : UNPUBLISH_WS, instanceName, loginInfo,
				(rest, status) -> value == null ? rest.undeploy(appName, RestGuiPlugin.PLUGIN_ID)
						: rest.unpublish(appName, value));
	}

	public WSRemoteCmdStatus republish(String instanceName, final String appName,
			String updateFlag, final byte[] value, final String fileName, RestLoginInfo loginInfo)
	{
		return run(REPUBLISH_WS, instanceName, loginInfo, (rest, status) -> {
			AdminStatus as = rest.republish(appName, fileName, value, RestGuiPlugin.PLUGIN_ID);
			// The AdminStatus itself is also kept as the republish result, besides deciding
			// success in run.
			status.setRepublishWSStatus(as);
			return as;
		});
	}

	public WSRemoteCmdStatus enable(String instanceName, final String appName,
			RestLoginInfo loginInfo)
	{
		return run(ENABLE_WS, instanceName, loginInfo, (rest, status) -> rest.enable(appName));
	}

	public WSRemoteCmdStatus disable(String instanceName, final String appName,
			RestLoginInfo loginInfo)
	{
		return run(DISABLE_WS, instanceName, loginInfo, (rest, status) -> rest.disable(appName));
	}

	public WSRemoteCmdStatus query(String instanceName, final String appName,
			RestLoginInfo loginInfo)
	{
		return run(QUERY_WS, instanceName, loginInfo, (rest, status) -> {
			QueryInfo info = new QueryInfo();
			status.setQueryWSStatus(info);
			return rest.query(appName, info);
		});
	}

	public WSRemoteCmdStatus list(String instanceName, RestLoginInfo loginInfo)
	{
		return run(LIST_WS, instanceName, loginInfo, (rest, status) -> {
			Vector apps = new Vector();
			status.setListWSStatus(apps);
			return rest.list(apps);
		});
	}

	/** The REST manager's status: the detail message of the status. */
	public WSRemoteCmdStatus getRestDetailStatus(String instanceName, RestLoginInfo loginInfo)
	{
		return run(QUERY_REST, instanceName, loginInfo, (rest, status) -> {
			PingResponse ping = new PingResponse();
			AdminStatus as = rest.queryREST(ping);
			// queryREST fills the PingResponse, and its text becomes the detail message even when
			// the query fails.
			status.setDetailStatusMsg(ping.toString());
			return as;
		});
	}

	public WSRemoteCmdStatus getRuntimeDefaults(String instanceName, RestLoginInfo loginInfo)
	{
		return run(GET_RT_DEFAULTS, instanceName, loginInfo, (rest, status) -> {
			Hashtable props = new Hashtable();
			AdminStatus as = rest.getDefaults(props);
			// The defaults come back as a Hashtable and are stored as PropElements of strings.
			status.setGetRTDefaultsStatus(toPropElements(props));
			return as;
		});
	}

	public WSRemoteCmdStatus getRuntimeProperties(String instanceName, final String appName,
			RestLoginInfo loginInfo)
	{
		return run(GET_RT_PROPERTIES, instanceName, loginInfo, (rest, status) -> {
			Hashtable props = new Hashtable();
			// A null appName asks for the REST manager's own properties instead of an
			// application's.
			AdminStatus as = appName == null ? rest.getRESTProperties(props)
					: rest.getProperties(appName, props);
			status.setGetRTPropertiesStatus(toPropElements(props));
			return as;
		});
	}

	/** A StatusInfo for an application, a RestStatusInfo for the REST manager. */
	public WSRemoteCmdStatus getRuntimeStatistics(String instanceName, final String appName,
			RestLoginInfo loginInfo)
	{
		return run(GET_RT_STATS, instanceName, loginInfo, (rest, status) -> {
			if (appName == null)
			{
				RestStatusInfo info = new RestStatusInfo();
				status.setGetRTStatsStatus(info);
				return rest.restStats(info);
			}
			StatusInfo info = new StatusInfo();
			status.setGetRTStatsStatus(info);
			return rest.getStats(appName, info);
		});
	}

	public WSRemoteCmdStatus resetRuntimeDefaults(String instanceName, RestLoginInfo loginInfo)
	{
		return run(RESET_RT_DEFAULTS, instanceName, loginInfo,
				(rest, status) -> rest.resetDefaults());
	}

	public WSRemoteCmdStatus resetRuntimeProperties(String instanceName, final String appName,
			RestLoginInfo loginInfo)
	{
		return run(RESET_RT_PROPERTIES, instanceName, loginInfo,
				(rest, status) -> rest.resetRTProps(appName));
	}

	public WSRemoteCmdStatus resetRuntimeStatistics(String instanceName, final String appName,
			RestLoginInfo loginInfo)
	{
		// A null appName resets the REST manager's statistics; any other value resets those of
		// that application.
		return run(RESET_RT_STATS, instanceName, loginInfo, (rest, status) -> appName == null
				? rest.resetRestStats() : rest.resetStats(appName));
	}

	public WSRemoteCmdStatus updateRuntimeDefaults(String instanceName, final Object value,
			RestLoginInfo loginInfo)
	{
		return run(UPDATE_RT_DEFAULTS, instanceName, loginInfo,
				(rest, status) -> rest.setdefaults((Vector) value));
	}

	public WSRemoteCmdStatus updateRuntimeProperties(String instanceName, final String appName,
			final Object value, RestLoginInfo loginInfo)
	{
		// A null appName sets the manager's properties; either way, value must be a Vector.
		return run(UPDATE_RT_PROPERTIES, instanceName, loginInfo, (rest, status) -> appName == null
				? rest.setRestProperties((Vector) value) : rest.setProperties(appName, (Vector) value));
	}

	public WSRemoteCmdStatus updateRuntimeDefault(String instanceName, final String propName,
			final String propValue, RestLoginInfo loginInfo)
	{
		return run(UPDATE_ONE_RT_DEFAULT, instanceName, loginInfo,
				(rest, status) -> rest.setdefaults(propName, propValue));
	}

	public WSRemoteCmdStatus updateRuntimeProperty(String instanceName, final String appName,
			final String propName, final String propValue, RestLoginInfo loginInfo)
	{
		// A null appName sets one property of the REST manager; any other value sets one property
		// of that application.
		return run(UPDATE_ONE_RT_PROP, instanceName, loginInfo, (rest, status) -> appName == null
				? rest.setRESTProperties(propName, propValue)
				: rest.setProperties(appName, propName, propValue));
	}

	public WSRemoteCmdStatus getLogFileStatistics(String instanceName, final String appName,
			RestLoginInfo loginInfo)
	{
		return run(GET_LOGS, instanceName, loginInfo, (rest, status) -> {
			LogInfo info = new LogInfo();
			status.setGetLogsWSStatus(info);
			// The empty query asks the manager for the log without the offset and line limits that
			// getLogFileData passes.
			return rest.getLogs(appName, "", info);
		});
	}

	/**
	 * The entries of the log of the REST manager or of an application from a start to an end time
	 * (each null or a leading part of the entries' "yyyy-MM-dd HH:mm:ss.SSS" time), at most a
	 * number of them (null for all).
	 */
	public WSRemoteCmdStatus getLogFileData(String instanceName, final String appName,
			final String startTime, final String endTime, final String maxEntries,
			RestLoginInfo loginInfo)
	{
		return run(GET_LOGS, instanceName, loginInfo, (rest, status) -> {
			LogInfo info = new LogInfo();
			// Asks for the whole log, from offset 0 with no line limit, and filters it here.
			AdminStatus as = rest.getLogs(appName, "?startOffset=0&maxLines=" + Integer.MAX_VALUE, info);
			// Without maxEntries every matching line is kept; a value that is not a number makes
			// parseInt throw.
			int max = maxEntries == null ? Integer.MAX_VALUE : Integer.parseInt(maxEntries);
			Vector<String> entries = new Vector<String>();
			for (String line : info.getFileBuffer())
			{
				// A line is kept while fewer than max lines are kept. It must sort at or after
				// startTime as a whole string, and its first endTime.length() characters must sort
				// at or before endTime. So an endTime of just the day part keeps every line of
				// that day, and with max 2 only the first two matches in log order are kept.
				if (entries.size() < max
						&& (startTime == null || line.compareTo(startTime) >= 0)
						&& (endTime == null
								|| line.substring(0, Math.min(line.length(), endTime.length())).compareTo(endTime) <= 0))
				{
					entries.addElement(line);
				}
			}
			// The filtered lines replace the whole log in the info before it goes into the status.
			info.setFileBuffer(entries);
			status.setGetLogsWSStatus(info);
			return as;
		});
	}

	/** The last numLines lines of a log file of this machine. */
	public WSRemoteCmdStatus reloadLogFileViewer(String fileName, String appName, Integer numLines,
			RestLoginInfo loginInfo)
	{
		WSRemoteCmdStatus status = new WSRemoteCmdStatus(GET_LOGS);
		File file = new File(fileName);
		LogInfo info = new LogInfo();
		info.setFileName(fileName);
		// A missing file still gives a LogInfo, marked as not existing and without lines.
		info.setFileExists(file.isFile());
		try
		{
			if (file.isFile())
			{
				List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
				info.setFileSize(file.length());
				info.setModificationTimestamp(file.lastModified());
				info.setFileBuffer(new Vector<String>(lines.subList(
						Math.max(0, lines.size() - numLines.intValue()), lines.size())));
				info.setEof(true);
			}
			status.setGetLogsWSStatus(info);
		}
		catch (IOException e)
		{
			// A read failure gives error -1 with the exception's text.
			status.setErrorStatus(-1);
			status.setDetailErrMsg(e.toString());
		}
		return status;
	}

	/**
	 * The lines added to a log file of this machine after line lastIndexSeen (from 0) that contain
	 * each of the conditions' values: "lines", and the new "lastIndexSeen"; "error" if it can't
	 * be read.
	 */
	public Map<String, Object> updateLogFileMonitor(String fileName, Long logHandle,
			Integer lastIndexSeen, Map<String, String> updatedConditionsMap,
			RestLoginInfo loginInfo)
	{
		Map<String, Object> result = new HashMap<String, Object>();
		try
		{
			List<String> lines = Files.readAllLines(new File(fileName).toPath(),
					StandardCharsets.UTF_8);
			Vector<String> matching = new Vector<String>();
			// Starts after the last line seen, so a lastIndexSeen of -1 reads from the first line.
			// Lines are counted from 0 over the whole file, which is read again on each call.
			for (int i = lastIndexSeen.intValue() + 1; i < lines.size(); i++)
			{
				boolean matches = true;
				if (updatedConditionsMap != null)
				{
					// A line must contain every condition value, and the keys are ignored; with a
					// null or empty map every new line matches.
					for (String condition : updatedConditionsMap.values())
					{
						matches &= lines.get(i).contains(condition);
					}
				}
				if (matches)
				{
					matching.addElement(lines.get(i));
				}
			}
			result.put("lines", matching);
			// The next call passes this back. With 12 lines it is 11, so only lines added after
			// them are returned, even when no line matched now.
			result.put("lastIndexSeen", Integer.valueOf(lines.size() - 1));
		}
		catch (IOException e)
		{
			// A read error gives only "error", with no "lines" or "lastIndexSeen".
			result.put("error", e.toString());
		}
		return result;
	}
}
