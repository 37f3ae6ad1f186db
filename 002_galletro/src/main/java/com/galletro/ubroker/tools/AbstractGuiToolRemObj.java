package com.galletro.ubroker.tools;

import com.galletro.chimera.common.IChimeraHierarchy;
import com.galletro.chimera.common.NameContext;
import com.galletro.ubroker.util.ToolRemoteCmdDescriptor;
import com.galletro.ubroker.util.ToolRemoteCmdStatus;

import java.rmi.RemoteException;
import java.rmi.server.RemoteStub;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;

/**
 * Base of the remote objects of a tool's tree below the plug-in's root: a tool instance or an
 * item of one. It exports itself when built, and registers in its kind's name table
 * (getNameContext) under its adjusted name. As it stands it is a leaf that takes no commands.
 */
public abstract class AbstractGuiToolRemObj
    implements IChimeraHierarchy, IYodaRMI
{
    private static final NameContext s_nameTable = new NameContext();

    /** the name of the tool instance or item */
    public String m_svcName;
    public String fullPropGroupPath;
    public String m_logInUser;
    public String m_loginUserPwd;
    public String m_rmiHost;
    public String m_rmiPort;
    protected String m_adminSrvrURL;
    private RemoteStub m_remStub;

    protected AbstractGuiToolRemObj(IChimeraHierarchy parent, String name, String propGroupPath,
                                    String userName, String password, String rmiHost,
                                    String rmiPort, String adminSrvrURL)
        throws RemoteException
    {
        m_svcName = name;
        fullPropGroupPath = propGroupPath;
        m_logInUser = userName;
        m_loginUserPwd = password;
        m_rmiHost = rmiHost;
        m_rmiPort = rmiPort;
        m_adminSrvrURL = adminSrvrURL;
        m_remStub = (RemoteStub) UnicastRemoteObject.exportObject(this, 0);
        getNameContext().put(adjustName(name), this);
    }

    /** The name table of the objects of this kind. */
    protected NameContext getNameContext()
    {
        return s_nameTable;
    }

    /** A name as the name tables hold it: without surrounding spaces. */
    public static String adjustName(String name)
    {
        return name.trim();
    }

    public RemoteStub stub()
    {
        return m_remStub;
    }

    public String getPropGroupPath()
    {
        return fullPropGroupPath;
    }

    public String getAdminSrvrURL()
    {
        return m_adminSrvrURL;
    }

    public Enumeration getChildren() throws RemoteException
    {
        return null;
    }

    /** @return status -2: the command is unknown */
    public ToolRemoteCmdStatus doRemoteToolCmd(ToolRemoteCmdDescriptor tcd) throws RemoteException
    {
        ToolRemoteCmdStatus tcs = new ToolRemoteCmdStatus(tcd.getCommand());
        tcs.setErrorStatus(-2);
        return tcs;
    }
}
