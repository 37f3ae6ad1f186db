package com.galletro.ubroker.tools;

import com.galletro.chimera.common.IChimeraHierarchy;
import com.galletro.chimera.common.NameContext;

import java.rmi.RemoteException;

/**
 * The node of one name server in its plug-in's tree, found by the name server's name.
 */
public class NSTRemoteObject extends UBTRemoteObject
{
    private static final NameContext s_nameTable = new NameContext();

    public NSTRemoteObject(IChimeraHierarchy parent, String name, String groupPath, String userName,
                           String password, String rmiHost, String rmiPort, String adminSrvrURL)
        throws RemoteException
    {
        super(parent, name, groupPath, userName, password, rmiHost, rmiPort, adminSrvrURL);
    }

    protected NameContext getNameContext()
    {
        return s_nameTable;
    }

    /** The node of the name server of a name or property path; null when there is none. */
    public static NSTRemoteObject findNSTRemoteObject(String path)
    {
        return (NSTRemoteObject) s_nameTable.get(adjustName(path.substring(path.lastIndexOf('.') + 1)));
    }
}
