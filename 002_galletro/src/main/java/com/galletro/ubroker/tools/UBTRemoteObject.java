package com.galletro.ubroker.tools;

import com.galletro.chimera.common.IChimeraHierarchy;
import com.galletro.chimera.common.NameContext;

import java.rmi.RemoteException;

/**
 * The node of one broker in its plug-in's tree, found by the broker's name.
 */
public class UBTRemoteObject extends AbstractGuiToolRemObj
{
    private static final NameContext s_nameTable = new NameContext();

    public UBTRemoteObject(IChimeraHierarchy parent, String name, String groupPath, String userName,
                           String password, String rmiHost, String rmiPort, String adminSrvrURL)
        throws RemoteException
    {
        super(parent, name, groupPath + "." + name, userName, password, rmiHost, rmiPort, adminSrvrURL);
    }

    protected NameContext getNameContext()
    {
        return s_nameTable;
    }

    /** The node of the broker of a name or property path; null when there is none. */
    public static UBTRemoteObject findUBTRemoteObject(String path)
    {
        return (UBTRemoteObject) s_nameTable.get(adjustName(path.substring(path.lastIndexOf('.') + 1)));
    }

    public String getDisplayName() throws RemoteException
    {
        return m_svcName;
    }

    public String getMMCClientClass() throws RemoteException
    {
        return null;
    }
}
