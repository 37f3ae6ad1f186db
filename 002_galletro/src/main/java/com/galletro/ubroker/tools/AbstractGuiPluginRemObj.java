package com.galletro.ubroker.tools;

import com.galletro.chimera.common.IChimeraHierarchy;
import com.galletro.common.networkevents.EventListener;
import com.galletro.common.networkevents.IEventBroker;
import com.galletro.common.networkevents.IEventInterestObject;
import com.galletro.common.networkevents.IEventObject;
import com.galletro.common.networkevents.IEventStream;
import com.galletro.common.property.EPropertiesChanged;
import com.galletro.ubroker.util.IToolCmdConst;
import com.galletro.ubroker.util.ToolRemoteCmdDescriptor;
import com.galletro.ubroker.util.ToolRemoteCmdStatus;

import java.io.File;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of a tool plug-in's remote object, the root of its tree: the tool instances of its
 * property group are its children, m_childrenNames[i] naming m_childrenRemoteObjects[i]. It runs
 * the generic commands (service control) and leaves the rest to the subclass.
 */
public abstract class AbstractGuiPluginRemObj
    implements IChimeraHierarchy, IYodaRMI, IToolCmdConst
{
    public AbstractGuiPlugin m_guiPlugin;
    /** the property group of the tool instances */
    public String m_groupPath;
    public String m_personality;
    public PropMgrPlugin m_pmpObject;
    public Vector m_childrenNames = new Vector();
    public Vector m_childrenRemoteObjects = new Vector();
    /** the instance names getSvcChildren last read */
    public String[] m_newChildrenNames = null;
    public int m_numChildren = 0;
    /** whether getSvcChildren found names other than the children's */
    public boolean m_configChanged = false;
    /** the control command of each service, by service name */
    public Hashtable m_controlCmdCache = new Hashtable();
    public String m_userName = null;
    public String m_password = null;
    public String m_rmiHost = null;
    public String m_rmiPort = null;
    public String m_adminSrvrURL = null;
    private boolean m_shutdown = false;
    private IEventInterestObject m_propInterest = null;

    public AbstractGuiPluginRemObj(AbstractGuiPlugin plugin, String propPath, PropMgrPlugin pmpObject)
    {
        m_guiPlugin = plugin;
        m_groupPath = propPath;
        m_pmpObject = pmpObject;
        m_personality = pmpObject.getPersonStrFromPropPath(propPath);
        m_rmiHost = plugin.m_rmiHost;
        m_rmiPort = plugin.m_rmiPort;
        m_adminSrvrURL = plugin.m_adminSrvrURL;
    }

    /** The login the plug-in's remote object was last handed to, and where the server is. */
    public void setRMIUsrInfo(String userName, String password, String rmiHost, String rmiPort,
                              String adminSrvrURL)
    {
        m_userName = userName;
        m_password = password;
        m_rmiHost = rmiHost;
        m_rmiPort = rmiPort;
        m_adminSrvrURL = adminSrvrURL;
    }

    public String getPropGroupPath() throws RemoteException
    {
        return m_groupPath;
    }

    public String getDisplayName() throws RemoteException
    {
        return m_personality;
    }

    /** Reads the instance names of the property group into m_newChildrenNames. */
    public void getSvcChildren()
    {
        m_newChildrenNames = m_pmpObject.getSvcNameForParentGrp(m_groupPath);
        m_configChanged = !Arrays.asList(m_newChildrenNames).equals(m_childrenNames);
    }

    /** @return a failed status once the plug-in has shut down, else null: the command may run */
    public ToolRemoteCmdStatus checkServerState(int cmd)
    {
        if (!m_shutdown)
        {
            return null;
        }
        ToolRemoteCmdStatus tcs = new ToolRemoteCmdStatus(cmd);
        tcs.setErrorStatus(-1);
        return tcs;
    }

    /** Runs the generic commands: start, stop and ping a service. */
    public ToolRemoteCmdStatus doRemoteToolCmd(ToolRemoteCmdDescriptor tcd) throws RemoteException
    {
        switch (tcd.getCommand())
        {
        case START_SVC:
            return startSvcProcess(tcd);
        case STOP_SVC:
            return stopSvcProcess(tcd);
        case PING_SVC:
            return pingService(tcd);
        default:
            ToolRemoteCmdStatus tcs = new ToolRemoteCmdStatus(tcd.getCommand());
            tcs.setErrorStatus(-2);
            return tcs;
        }
    }

    public abstract ToolRemoteCmdStatus startSvcProcess(ToolRemoteCmdDescriptor tcd);

    public abstract ToolRemoteCmdStatus stopSvcProcess(ToolRemoteCmdDescriptor tcd);

    public abstract ToolRemoteCmdStatus pingService(ToolRemoteCmdDescriptor tcd);

    /** The control command of the service at a property path. */
    public abstract Object lookupControlCmd(String propName);

    /** Removes a tool instance: its node and its property group. */
    public abstract ToolRemoteCmdStatus delSvcGuiTool(ToolRemoteCmdDescriptor tcd);

    /**
     * The named statistics of the service at a property path, from its process; null when it
     * does not answer.
     */
    public Hashtable getData(String propName, String[] names)
    {
        return ((SvcControlCmd) lookupControlCmd(propName)).getStatistics(names);
    }

    /**
     * The aliases of the SSL key entries (ALIAS.pem files) in the directory named by the
     * property group's keyStorePath property; null when it names none.
     */
    public String[] getSSLAliasNames()
    {
        String dir = m_pmpObject.getUBProperties().getProperty(m_groupPath + ".keyStorePath");
        return dir == null ? null : new File(dir).list((d, name) -> name.endsWith(".pem"));
    }

    /** Reads the instances of the property group again and updates the children. */
    public abstract void handleRefreshProperties();

    /**
     * Saves a new tool instance's property group, with its implementation and display names.
     *
     * @return success, or -3 when the group is there already or can't be saved
     */
    public ToolRemoteCmdStatus handleRestAddNew(String groupPath, String name, String implName,
                                                String displayName, int cmd)
    {
        ToolRemoteCmdStatus tcs = new ToolRemoteCmdStatus(cmd);
        Hashtable<String, String> props = new Hashtable<String, String>();
        props.put("implName", implName);
        props.put("displayName", displayName);
        if (m_pmpObject.addSvcConfig(groupPath + "." + name, props))
        {
            tcs.setSuccessStatus();
        }
        else
        {
            tcs.setErrorStatus(-3);
        }
        return tcs;
    }

    /** @return the index of the child of that name, -1 if there is none */
    public int findSvcInChildrenNameVect(String name)
    {
        return m_childrenNames.indexOf(name);
    }

    public IChimeraHierarchy getToolInstRemObj(String name)
    {
        int index = findSvcInChildrenNameVect(name);
        return index < 0 ? null : (IChimeraHierarchy) m_childrenRemoteObjects.elementAt(index);
    }

    public void delToolInstRemObj(String name)
    {
        int index = findSvcInChildrenNameVect(name);
        if (index >= 0)
        {
            m_childrenNames.removeElementAt(index);
            m_childrenRemoteObjects.removeElementAt(index);
        }
    }

    public IEventBroker getEventBroker()
    {
        return m_guiPlugin.getEventBroker();
    }

    public IEventStream getEventStream(String name)
    {
        return getEventBroker().getEventStream(name);
    }

    /** Once a service has started, changes to the configuration refresh the children. */
    public void expressInterestStartSvcEvent()
    {
        expressInterestPropChanges();
    }

    /** Once a service has stopped, changes to the configuration refresh the children. */
    public void expressInterestStopSvcEvent()
    {
        expressInterestPropChanges();
    }

    private synchronized void expressInterestPropChanges()
    {
        if (m_propInterest != null)
        {
            return;
        }
        try
        {
            m_propInterest = getEventBroker().expressInterest(EPropertiesChanged.class,
                new EventListener()
                {
                    public void processEvent(IEventObject event)
                    {
                        handleRefreshProperties();
                    }
                }, null, getEventStream(m_groupPath));
        }
        catch (RemoteException e)
        {
            UBToolsMsg.logException(e.toString());
        }
    }

    /** Stops serving the tree: the commands are refused and the nodes unexported. */
    public void shutdown()
    {
        m_shutdown = true;
        for (Object child : m_childrenRemoteObjects)
        {
            unexport((Remote) child);
        }
        unexport(this);
    }

    private static void unexport(Remote r)
    {
        try
        {
            UnicastRemoteObject.unexportObject(r, true);
        }
        catch (RemoteException e)
        {
            // not exported
        }
    }
}
