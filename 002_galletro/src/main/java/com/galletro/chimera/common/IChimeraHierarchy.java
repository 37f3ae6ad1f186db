package com.galletro.chimera.common;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Enumeration;

/**
 * A node of the administration tree that the administration server's plug-ins serve: a
 * plug-in's root, a tool instance, a category or an item under them.
 */
public interface IChimeraHierarchy extends Remote
{
    /** The child nodes, null when there are none. */
    public Enumeration getChildren() throws RemoteException;

    public String getDisplayName() throws RemoteException;

    /** The class of the management console that shows the node. */
    public String getMMCClientClass() throws RemoteException;
}
