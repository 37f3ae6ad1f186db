package com.galletro.system;

import com.galletro.common.networkevents.IEventObject;

import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * An event of the System plug-in about an object of the machine (a file): its name and the
 * results of the work done on it. Its issuer (setSource) is the plug-in's component name.
 */
public class ESystemObject implements IEventObject
{
	private static final long serialVersionUID = 1L;

	private final String m_objectName;
	private final Hashtable m_data;
	private Object m_source;

	public ESystemObject( String objectName, Hashtable data ) throws RemoteException
	{
		m_objectName = objectName;
		m_data = data;
	}

	public void setSource( Object source )
	{
		m_source = source;
	}

	public Object getIssuer()
	{
		return m_source;
	}

	public String getObjectName()
	{
		return m_objectName;
	}

	public Hashtable getData()
	{
		return m_data;
	}

	public String toString()
	{
		return getClass().getSimpleName() + " " + m_objectName + " " + m_data;
	}
}
