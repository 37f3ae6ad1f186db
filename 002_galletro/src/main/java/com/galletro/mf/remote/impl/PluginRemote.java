package com.galletro.mf.remote.impl;

import com.galletro.common.log.ProLog;
import com.galletro.mf.remote.IPluginRemote;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Base of the plug-ins' remote facades: each forwards its calls to the proxy of its plug-in,
 * which the subclass supplies.
 */
public abstract class PluginRemote
	implements IPluginRemote
{
	/**
	 * The proxy the calls go to; subclasses narrow the type to their own proxy.
	 */
	protected abstract Object getPluginProxy();

	/**
	 * Exports this facade for RMI calls on an anonymous port; called once, after construction.
	 * A failure is logged and leaves the facade usable in the server's own process.
	 */
	public void setup()
	{
		try
		{
			UnicastRemoteObject.exportObject(this, 0);
		}
		catch (RemoteException e)
		{
			ProLog.logX(e);
		}
	}
}
