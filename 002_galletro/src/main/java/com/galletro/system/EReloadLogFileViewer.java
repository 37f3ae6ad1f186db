package com.galletro.system;

import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * Event: the last page of a log file and the offsets of its pages (reloadLogFileViewer).
 */
public class EReloadLogFileViewer extends ESystemObject
{
	private static final long serialVersionUID = 1L;

	public EReloadLogFileViewer( String fileName, Hashtable status ) throws RemoteException
	{
		super( fileName, status );
	}
}
