package com.galletro.mf.remote.impl;

/**
 * Base of the remote facades of the plug-ins whose tool instances are property groups (the REST
 * adapter, the unified brokers): they create and delete instances.
 */
public abstract class OpenEdgeRemote
	extends PluginRemote
{
	/** @param args the instance's name, then optionally its properties and arguments */
	public abstract Boolean createInstance(String[] args);

	public abstract Boolean deleteInstance(String instanceName);
}
