package com.galletro.ubroker.tools;

import com.galletro.chimera.adminserver.IAdminServerConnection;
import com.galletro.chimera.adminserver.IAdministrationServer;
import com.galletro.chimera.adminserver.IServerPlugin;
import com.galletro.chimera.adminserver.ServerPluginInfo;
import com.galletro.chimera.common.IChimeraHierarchy;
import com.galletro.common.networkevents.EventBroker;
import com.galletro.common.networkevents.IEventBroker;
import com.galletro.common.networkevents.IEventStream;
import com.galletro.mf.remote.IPluginRemote;
import com.galletro.ubroker.util.ToolRemoteCmdDescriptor;
import com.galletro.ubroker.util.ToolRemoteCmdStatus;

import java.io.File;
import java.lang.reflect.Constructor;
import java.rmi.Remote;
import java.rmi.server.RemoteStub;
import java.rmi.server.UnicastRemoteObject;

/**
 * Base of the tool plug-ins of the administration server. Its settings (ServerPluginInfo) name
 * the file of its property groups ("properties"), its own group ("propertyGroup") and the class
 * of its remote object ("remoteObject"), the root of its tree of tool instances, built by init
 * with this plug-in, the group and the property manager.
 */
public abstract class AbstractGuiPlugin
    implements IServerPlugin
{
    /** the remote object: the root of the plug-in's tree */
    public IChimeraHierarchy m_wkRemote = null;
    public String m_rmiHost = null;
    public String m_rmiPort = null;
    public String m_adminSrvrURL = null;
    protected ToolRemoteCmdDescriptor m_cmdDescriptor = new ToolRemoteCmdDescriptor();
    protected ToolRemoteCmdStatus m_cmdStatus = null;
    protected ServerPluginInfo m_pluginInfo = null;
    protected IEventBroker m_eventBroker = new EventBroker();

    public boolean init(ServerPluginInfo serverInfo, IAdministrationServer admService)
    {
        m_pluginInfo = serverInfo;
        try
        {
            m_rmiHost = admService.getHost();
            m_rmiPort = admService.getPort();
            m_adminSrvrURL = "rmi://" + m_rmiHost + ":" + m_rmiPort + "/"
                + IAdminServerConnection.SERVICE_NAME;
            PropMgrPlugin pmp = PropMgrPlugin.getInstance(new File(serverInfo.getProperty("properties")),
                                                          m_eventBroker);
            for (Constructor c : Class.forName(serverInfo.getProperty("remoteObject")).getConstructors())
            {
                if (c.getParameterCount() == 3 && c.getParameterTypes()[0].isInstance(this))
                {
                    m_wkRemote = (IChimeraHierarchy) c.newInstance(this,
                        serverInfo.getProperty("propertyGroup"), pmp);
                }
            }
        }
        catch (Exception e)
        {
            UBToolsMsg.logException(UBToolsMsg.getMsg(7094295313015381975L,
                new Object[] { getClass().getName(), e.toString() }));
        }
        return m_wkRemote != null;
    }

    public Remote getRemoteObject(String userName, String password)
    {
        return m_wkRemote;
    }

    /** The remote facade of the plug-in, exported; null when it has none. */
    public IPluginRemote getPluginRemote()
    {
        return null;
    }

    public IEventBroker getEventBroker()
    {
        return m_eventBroker;
    }

    /** The instance name of a property path: its last part. */
    public String getInstanceNameOnly(String svcName)
    {
        return svcName == null ? null : svcName.substring(svcName.lastIndexOf('.') + 1);
    }

    /** The start policy of a personality's services (the setting "policy.PERSONALITY"), or null. */
    public Object getPolicy(String personality)
    {
        return m_pluginInfo.getProperty("policy." + personality);
    }

    /**
     * Adds a tool instance's node under the plug-in's root; the node serves itself once exported.
     *
     * @return false unless the parent is this plug-in's root, exported
     */
    public boolean addChildNode(RemoteStub parentStub, IChimeraHierarchy parent,
                                IChimeraHierarchy child, IEventStream evtStrm)
    {
        return parentStub != null && parent == m_wkRemote && child != null;
    }

    /**
     * Removes a tool instance's node: it is no longer served.
     *
     * @return false if it was not being served
     */
    public boolean delChildNode(RemoteStub childStub, IChimeraHierarchy child, String name,
                                IEventStream evtStrm)
    {
        try
        {
            return UnicastRemoteObject.unexportObject(child, true);
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
