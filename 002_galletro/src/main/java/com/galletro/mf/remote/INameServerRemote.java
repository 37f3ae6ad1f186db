package com.galletro.mf.remote;

import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * The remote facade of the name servers' plug-in.
 */
public interface INameServerRemote extends IOpenEdgeRemote
{
	/** @param args the name server's name, then its properties ("name=value" each) */
	public Boolean createInstance(String[] args) throws RemoteException;

	public Boolean deleteInstance(String instance) throws RemoteException;

	public Boolean nsIsRunning(String nsName) throws RemoteException;

	/** Sets properties of a name server and tells the listeners of its properties. */
	public void setConfiguration(String instanceName, Hashtable properties) throws Exception;
}
