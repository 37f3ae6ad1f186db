package com.galletro.ubroker.tools;

import com.galletro.chimera.common.IChimeraHierarchy;
import com.galletro.chimera.util.SerializableEnumeration;
import com.galletro.common.property.PropertyManager;
import com.galletro.common.util.InstallPath;
import com.galletro.ubroker.util.PropMgrUtils;
import com.galletro.ubroker.util.ToolRemoteCmdDescriptor;
import com.galletro.ubroker.util.ToolRemoteCmdStatus;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The root of the tree of the brokers of one personality: each broker is a property group under
 * the plug-in's group and a child node (UBTRemoteObject). A broker runs as a process of its own,
 * the installation's bin/ubroker started with its name, property group, property file and the
 * administration server's RMI port; it binds its administration interface (IUBRemote) in the
 * server's registry under its name, through which it is pinged, stopped and asked for its
 * status, statistics and servers.
 */
public class UBRemoteObject extends AbstractGuiPluginRemObj
{
    /** the seconds a started process has to answer */
    public static final int START_TIMEOUT = 30;

    public UBRemoteObject(UBGuiPlugin plugin, String propPath, PropMgrPlugin pmpObject)
        throws RemoteException
    {
        super(plugin, propPath, pmpObject);
        UnicastRemoteObject.exportObject(this, 0);
    }

    /** The program that runs the instances, in the installation's bin folder. */
    protected String getProgramName()
    {
        return "ubroker";
    }

    /** A child node for an instance. */
    protected IChimeraHierarchy newChild(String name) throws RemoteException
    {
        return new UBTRemoteObject(this, name, m_groupPath, m_userName, m_password, m_rmiHost,
                                   m_rmiPort, m_adminSrvrURL);
    }

    public String getMMCClientClass() throws RemoteException
    {
        return null;
    }

    /** The instances' nodes, made again for the instances of the property group; null if none. */
    public Enumeration getChildren() throws RemoteException
    {
        handleRefreshProperties();
        return m_childrenRemoteObjects.isEmpty() ? null : new SerializableEnumeration(m_childrenRemoteObjects);
    }

    public synchronized void handleRefreshProperties()
    {
        getSvcChildren();
        if (!m_configChanged)
        {
            return;
        }
        Vector names = new Vector();
        Vector children = new Vector();
        for (String name : m_newChildrenNames)
        {
            try
            {
                IChimeraHierarchy child = getToolInstRemObj(name);
                children.addElement(child != null ? child : newChild(name));
                names.addElement(name);
            }
            catch (RemoteException e)
            {
                UBToolsMsg.logException(UBToolsMsg.getMsg(7094295313015381977L,
                    new Object[] { getClass().getName(), "handleRefreshProperties", e.toString() }));
            }
        }
        for (Object name : m_childrenNames)
        {
            if (!names.contains(name))
            {
                m_guiPlugin.delChildNode(null, getToolInstRemObj((String) name), (String) name, null);
            }
        }
        m_childrenNames = names;
        m_childrenRemoteObjects = children;
        m_numChildren = names.size();
    }

    public ToolRemoteCmdStatus doRemoteToolCmd(ToolRemoteCmdDescriptor tcd) throws RemoteException
    {
        ToolRemoteCmdStatus tcs = checkServerState(tcd.getCommand());
        if (tcs != null)
        {
            return tcs;
        }
        switch (tcd.getCommand())
        {
        case ADD_NEW_GUI_TOOL:
            return addNewSvcGuiTool(tcd);
        case REMOVE_GUI_TOOL:
            return delSvcGuiTool(tcd);
        default:
            return super.doRemoteToolCmd(tcd);
        }
    }

    /**
     * Adds an instance: its property group, of the properties given ("name=value" lines), and its
     * node. Status -3 when the name is missing or the group can't be added.
     */
    public synchronized ToolRemoteCmdStatus addNewSvcGuiTool(ToolRemoteCmdDescriptor tcd)
    {
        ToolRemoteCmdStatus tcs = new ToolRemoteCmdStatus(tcd.getCommand());
        String name = tcd.fetchAddNewGuiToolArg();
        Hashtable<String, String> props = new Hashtable<String, String>();
        if (tcd.fetchAddNewGuiToolArg2() != null)
        {
            for (String line : tcd.fetchAddNewGuiToolArg2().split("\n"))
            {
                int eq = line.indexOf('=');
                if (eq > 0)
                {
                    props.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        }
        if (name == null || name.length() == 0 || !m_pmpObject.addSvcConfig(m_groupPath + "." + name, props))
        {
            tcs.setErrorStatus(-3);
            return tcs;
        }
        handleRefreshProperties();
        tcs.setSuccessStatus();
        return tcs;
    }

    /** Removes an instance: its node, its control command and its property group. */
    public synchronized ToolRemoteCmdStatus delSvcGuiTool(ToolRemoteCmdDescriptor tcd)
    {
        ToolRemoteCmdStatus tcs = new ToolRemoteCmdStatus(tcd.getCommand());
        String name = tcd.fetchRemoveGuiToolArg();
        IChimeraHierarchy child = name == null ? null : getToolInstRemObj(name);
        if (child == null || !m_pmpObject.delSvcConfig(name, m_groupPath))
        {
            tcs.setErrorStatus(-1);
            return tcs;
        }
        m_guiPlugin.delChildNode(null, child, name, null);
        delToolInstRemObj(name);
        m_controlCmdCache.remove(name);
        m_numChildren = m_childrenNames.size();
        tcs.setSuccessStatus();
        return tcs;
    }

    /** The control command of the instance at a property path, made on its first use. */
    public synchronized Object lookupControlCmd(String propName)
    {
        String svcName = m_pmpObject.getSvcName(propName);
        SvcControlCmd cmd = (SvcControlCmd) m_controlCmdCache.get(svcName);
        if (cmd == null)
        {
            cmd = new SvcControlCmd(new SvcStartArgsPkt(m_guiPlugin.getPolicy(m_personality), propName,
                                                        svcName, m_pmpObject),
                                    svcName, m_rmiHost, m_rmiPort);
            m_controlCmdCache.put(svcName, cmd);
        }
        return cmd;
    }

    /**
     * Starts the instance's process, in its work directory (workDir) with the variables of its
     * environment group, its output added to its logFile (if it names one), and waits for it to
     * answer. Status -1 when the instance is unknown or
     * running already, or the process does not answer.
     */
    public ToolRemoteCmdStatus startSvcProcess(ToolRemoteCmdDescriptor tcd)
    {
        ToolRemoteCmdStatus tcs = new ToolRemoteCmdStatus(tcd.getCommand());
        String path = tcd.getPropSpec();
        SvcControlCmd cmd = (SvcControlCmd) lookupControlCmd(path);
        synchronized (cmd)
        {
            if (!m_pmpObject.getUBProperties().groupExists(path) || cmd.silentPingOnce() == 1L)
            {
                tcs.setErrorStatus(-1);
                return tcs;
            }
            try
            {
                PropMgrUtils utils = m_pmpObject.getPropMgrUtils();
                PropMgrUtils.UBProperties props = m_pmpObject.getUBProperties();
                ProcessBuilder pb = new ProcessBuilder(
                    new File(new InstallPath().getInstallPath(), "bin/" + getProgramName()).getPath(),
                    "-name", cmd.m_svcName, "-group", path, "-properties", props.getPath(),
                    "-adminport", m_rmiPort);
                pb.directory(new File(utils.getExpandedPropertyValue("workDir", path)));
                String[][] env = utils.getCustomizedEnvVars(props.properties(path, true, true));
                for (int i = 0; env != null && i < env.length; i++)
                {
                    pb.environment().put(env[i][0], env[i][1]);
                }
                String logFile = utils.getExpandedPropertyValue("logFile", path);
                pb.redirectErrorStream(true).redirectOutput(logFile == null || logFile.isEmpty()
                    ? ProcessBuilder.Redirect.DISCARD : ProcessBuilder.Redirect.appendTo(new File(logFile)));
                Process proc = pb.start();
                cmd.setStateStarting();
                if (cmd.silentPingRetry(START_TIMEOUT) == 1L)
                {
                    expressInterestStartSvcEvent();
                    tcs.setSuccessStatus();
                }
                else
                {
                    proc.destroy();
                    cmd.setStateStop();
                    tcs.setErrorStatus(-1);
                }
            }
            catch (Exception e)
            {
                UBToolsMsg.logException(UBToolsMsg.getMsg(7094295313015381989L,
                    new Object[] { getClass().getName(), e.toString() }));
                tcs.setDetailErrMsg(e.toString());
            }
        }
        return tcs;
    }

    /** Stops the instance's process. Status -1 when it does not answer. */
    public ToolRemoteCmdStatus stopSvcProcess(ToolRemoteCmdDescriptor tcd)
    {
        ToolRemoteCmdStatus tcs = new ToolRemoteCmdStatus(tcd.getCommand());
        SvcControlCmd cmd = (SvcControlCmd) lookupControlCmd(tcd.getPropSpec());
        try
        {
            synchronized (cmd)
            {
                if (cmd.silentPingOnce() == 1L)
                {
                    cmd.m_svcAdminRemote.shutdown();
                    cmd.setStateStop();
                    expressInterestStopSvcEvent();
                    tcs.setSuccessStatus();
                }
            }
        }
        catch (RemoteException e)
        {
            tcs.setDetailErrMsg(e.toString());
        }
        return tcs;
    }

    /** Pings the instance's process: the seconds it has been running. */
    public ToolRemoteCmdStatus pingService(ToolRemoteCmdDescriptor tcd)
    {
        ToolRemoteCmdStatus tcs = new ToolRemoteCmdStatus(tcd.getCommand());
        SvcControlCmd cmd = (SvcControlCmd) lookupControlCmd(tcd.getPropSpec());
        try
        {
            int secs = tcd.fetchPingSvcArg();
            tcs.setPingSvcStatus(secs == 0 ? cmd.pingService() : cmd.pingService(secs));
        }
        catch (Exception e)
        {
            tcs.setDetailErrMsg(UBToolsMsg.getMsg(7094295313015381989L,
                new Object[] { getClass().getName(), e.toString() }));
        }
        return tcs;
    }

    /** Whether the broker at a property path collects statistics (its collectStatsData). */
    public int getBrokerCollectDataState(String propName)
    {
        String value = m_pmpObject.getUBProperties().getProperty(propName + ".collectStatsData");
        return value == null ? 0 : Integer.parseInt(value.trim());
    }

    /** The running broker's administration interface; null when it does not answer. */
    private IUBRemote getBroker(String propName)
    {
        SvcControlCmd cmd = (SvcControlCmd) lookupControlCmd(propName);
        synchronized (cmd)
        {
            return cmd.silentPingOnce() == 1L ? (IUBRemote) cmd.m_svcAdminRemote : null;
        }
    }

    /** Starts servers of the broker at a property path; the number started, -1 on failure. */
    public int addNewSrvrsRetNum(String propName, int num)
    {
        try
        {
            IUBRemote broker = getBroker(propName);
            return broker != null && broker.startServers(num) == 0 ? num : -1;
        }
        catch (RemoteException e)
        {
            return -1;
        }
    }

    /** Stops servers of the broker at a property path; the number stopped, -1 on failure. */
    public int trimSrvrByRetNum(String propName, int num)
    {
        try
        {
            IUBRemote broker = getBroker(propName);
            return broker != null && broker.trimBy(num) == 0 ? num : -1;
        }
        catch (RemoteException e)
        {
            return -1;
        }
    }

    /** Stops (or kills) one server of the broker at a property path; false on failure. */
    public boolean stopServer(String propName, int serverId, boolean kill)
    {
        try
        {
            IUBRemote broker = getBroker(propName);
            return broker != null && broker.stopServer(serverId, kill) == 0;
        }
        catch (RemoteException e)
        {
            return false;
        }
    }
}
