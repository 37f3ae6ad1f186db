package com.galletro.system;

import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * Event: the lines of a file read from an offset (getFileBuffer).
 */
public class EGetFileBuffer extends ESystemObject
{
	private static final long serialVersionUID = 1L;

	public EGetFileBuffer( String fileName, Hashtable status ) throws RemoteException
	{
		super( fileName, status );
	}
}
