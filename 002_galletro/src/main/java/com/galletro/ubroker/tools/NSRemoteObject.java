package com.galletro.ubroker.tools;

import com.galletro.chimera.common.IChimeraHierarchy;

import java.rmi.RemoteException;

/**
 * The root of the tree of the name servers: each is a property group under NameServer and a
 * child node (NSTRemoteObject), run as a process of its own, the installation's bin/nameserver,
 * started, pinged, stopped and asked for its statistics as a broker is (UBRemoteObject).
 */
public class NSRemoteObject extends UBRemoteObject
{
    public NSRemoteObject(NSGuiPlugin plugin, String propPath, PropMgrPlugin pmpObject)
        throws RemoteException
    {
        super(plugin, propPath, pmpObject);
    }

    protected String getProgramName()
    {
        return "nameserver";
    }

    protected IChimeraHierarchy newChild(String name) throws RemoteException
    {
        return new NSTRemoteObject(this, name, m_groupPath, m_userName, m_password, m_rmiHost,
                                   m_rmiPort, m_adminSrvrURL);
    }
}
