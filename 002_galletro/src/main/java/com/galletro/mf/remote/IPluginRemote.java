package com.galletro.mf.remote;

import java.rmi.Remote;

/**
 * The remote facade of a management plug-in, which the plug-in hands out (getPluginRemote) and
 * exports for RMI calls. Each plug-in's own interface adds its operations; a remote method
 * declares RemoteException.
 */
public interface IPluginRemote extends Remote
{
}
