package com.galletro.system;

import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * Event: the lines added to a log file since the monitor's last line (updateLogFileMonitor).
 */
public class EUpdateLogFileMonitor extends ESystemObject
{
	private static final long serialVersionUID = 1L;

	public EUpdateLogFileMonitor( String fileName, Hashtable status ) throws RemoteException
	{
		super( fileName, status );
	}
}
