package com.galletro.mf.remote.proxy;

import com.galletro.chimera.adminserver.IServerPlugin;
import com.galletro.mf.IManagedPlugin;

import java.util.Arrays;
import java.util.Map;

/**
 * Base of the plug-ins' proxies, which do the work behind their remote facades: each is bound to
 * its plug-in and names the prefixes under which its plug-in's properties and metrics are found.
 */
public abstract class AbstractPluginProxy {
	/** The plug-in the proxy works for. */
	protected IServerPlugin plugin;
	/** The prefix of the plug-in's property names. */
	protected String m_propertySearchPrefix;
	/** The prefix of the plug-in's metric names. */
	protected String m_metricSearchPrefix;

	/**
	 * Binds the proxy to its plug-in, then initializes it (init).
	 */
	public AbstractPluginProxy(IServerPlugin plugin) {
		this.plugin = plugin;
		init();
	}

	/**
	 * Initializes the proxy once its plug-in is set: sets the search prefixes. Subclasses that
	 * keep more call it first.
	 */
	protected void init() {
		initSearchPrefix();
	}

	/** The plug-in, as the managed plug-in it is. */
	public IManagedPlugin getPluginObject() {
		return (IManagedPlugin) plugin;
	}

	/** Sets m_propertySearchPrefix and m_metricSearchPrefix. */
	protected abstract void initSearchPrefix();

	/**
	 * The statistics request[1..] of the instance request[0]: getStatistics(String, String[]).
	 */
	public Map getStatistics(String[] request) {
		if (request == null || request.length == 0)
			return null;
		return getStatistics(request[0], Arrays.copyOfRange(request, 1, request.length));
	}

	/** The named statistics of an instance; null for a plug-in that keeps none. */
	public Map getStatistics(String instanceName, String[] statNames) {
		return null;
	}
}
