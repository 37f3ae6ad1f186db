/*
 * Groups a REST instance's web services under one "REST Services" node of the tools hierarchy and
 * exports itself for remote calls. Its children come from the parent RestInstanceRemoteObject.
 */
package com.galletro.ubroker.tools.rest;

import com.galletro.chimera.common.IChimeraHierarchy;
import com.galletro.chimera.util.SerializableEnumeration;
import com.galletro.ubroker.tools.UBToolsMsg;

import java.rmi.RemoteException;
import java.rmi.server.RemoteStub;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;

class WebServicesPersonality implements IChimeraHierarchy {

        RemoteStub m_stub = null;
	RestInstanceRemoteObject parent = null;

	public WebServicesPersonality(RestInstanceRemoteObject parentIn) throws RemoteException
	{
		super();
                parent = parentIn;
		try
		{
			// If export fails, the error is only logged and m_stub stays null, so getRemStub then
			// returns null.
			m_stub = UnicastRemoteObject.exportObject(this);
		}
		catch (RemoteException e)
		{
			UBToolsMsg.logException(UBToolsMsg.getMsg( 7094295313015381978L, new Object[] {"WSRemoteObject", "REST Services", e.getMessage()}));
		}
	}

        public String getDisplayName() throws RemoteException
        {
                return "REST Services";
        }

        public String getMMCClientClass() throws RemoteException
        {
                return "com.galletro.vj.ubroker.rest.WSCategoryMMCClient";
        }

        public Enumeration getChildren() throws RemoteException
        {
                // The parent's list is read on every call, so the children reflect its current web
                // services.
                return new SerializableEnumeration(parent.getWebServices());
        }

        public RemoteStub getRemStub() throws RemoteException
        {
                return m_stub;
        }

	public RestInstanceRemoteObject getParent() { return parent; }
}
