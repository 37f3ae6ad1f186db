/*
 * Declares an interface whose methods are called over Java RMI, so each may throw RemoteException;
 * it sets a REST user id for a domain, reads and replaces default runtime properties, lists,
 * deploys and queries apps.
 */
package com.galletro.rest.tools;

import com.galletro.rest.admin.AppRuntimeProps;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Enumeration;

public interface IRESTRemote extends Remote {
	/**
	 * Interface fields are implicitly static and final; these two values are meant as the
	 * pListType argument of list.
	 */
	public int LIST_TYPE_FRIENDLY_NAME = 0;
	public int LIST_TYPE_NAMESPACE = 1;
	public void setRestUid(String iDomain, String iUID) throws RemoteException ;
	public AppRuntimeProps getDefaultRuntimeProps() throws RemoteException;
	public void setDefaultRuntimeProps(AppRuntimeProps pProps) throws RemoteException; 
	public Enumeration list(int pListType) throws RemoteException; 
	public void Deploy(String pFriendlyName, String pFName) throws RemoteException; 
	public IRESTAppRemote Query(String pFriendlyName) throws RemoteException; 

}
