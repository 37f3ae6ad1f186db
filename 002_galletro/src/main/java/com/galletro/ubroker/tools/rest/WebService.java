/*
 * Represents one REST web service as a remote object in the tools hierarchy, built under a
 * RestInstanceRemoteObject parent whose login, RMI host and port, and admin server URL it reuses.
 * All instances share one static NameContext, which findWebService searches by adjusted name.
 */
package com.galletro.ubroker.tools.rest;

import com.galletro.chimera.common.NameContext;
import com.galletro.ubroker.tools.AbstractGuiToolRemObj;

import java.rmi.RemoteException;
import java.rmi.server.RemoteStub;

class WebService extends AbstractGuiToolRemObj {

        RemoteStub m_stub = null;
	String name = "";
	String namespace = "";
	boolean enabled = false;
	RestInstanceRemoteObject parent = null;

	public WebService(String name, String namespace, 
						RestInstanceRemoteObject parent) throws RemoteException
	{
                // The property path extends the parent's: a parent path "svc" and the name "ws1"
                // give "svc.ws1". A null parent fails here, before any field is set.
                super(parent, name, parent.getPropGroupPath() + "." + name, parent.m_logInUser, parent.m_loginUserPwd,
						parent.m_rmiHost, parent.m_rmiPort, parent.getAdminSrvrURL() );
		this.name = name;
		this.namespace = namespace;
                this.parent = parent;
		// The stub is read from the superclass once, during construction, and getRemStub returns
		// this cached value.
		m_stub = super.stub();

	}

	public WebService(String name, String namespace, boolean enabled, 
						RestInstanceRemoteObject parent) throws RemoteException
	{
		this(name, namespace, parent);
		this.enabled = enabled;
	}

        protected static NameContext nameTable = new NameContext();

        protected NameContext getNameContext()
        {
                return nameTable;
        }

        static public WebService findWebService(String name)
        {
                // Any Throwable, including a failed cast when the entry is not a WebService, makes
                // the lookup return null.
                try { return (WebService)nameTable.get(adjustName(name)); }
                catch(Throwable t) { return null; }
        }

        public String getDisplayName() throws RemoteException
        {
                return name;
        }

        public String getMMCClientClass() throws RemoteException
        {
                return "com.galletro.vj.ubroker.rest.WSMMCClient";
        }

        public RemoteStub getRemStub() throws RemoteException
        {
                return m_stub;
        }

	public String getName() { return name; }
	public String getNamespace() { return namespace; }
	public void setName(String _val) { name = _val; }
	public void setNamespace(String _val) { namespace = _val; }
}
