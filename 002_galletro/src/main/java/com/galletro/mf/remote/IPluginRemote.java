package com.galletro.mf.remote;

import com.galletro.common.util.ProgressVersion;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote facade of a management plug-in, which the plug-in hands out (getPluginRemote) and
 * exports for RMI calls. Each plug-in's own interface adds its operations; a remote method
 * declares RemoteException.
 */
public interface IPluginRemote extends Remote
{
	/** The version of the facade: the installation's (ProgressVersion), null when unknown. */
	default String getRemoteVersion() throws RemoteException
	{
		return ProgressVersion.getFullVersion();
	}
}
