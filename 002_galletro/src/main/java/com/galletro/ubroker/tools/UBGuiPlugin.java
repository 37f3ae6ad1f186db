package com.galletro.ubroker.tools;

import com.galletro.chimera.adminserver.IAdministrationServer;
import com.galletro.chimera.adminserver.ServerPluginInfo;
import com.galletro.mf.remote.IPluginRemote;
import com.galletro.mf.remote.proxy.UBrokerPluginProxy;
import com.galletro.mf.remote.proxy.WebSpeedPluginProxy;

import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The tool plug-in of the unified brokers of one personality (AppServer: property group
 * UBroker.AS, WebSpeed: UBroker.WS): its remote object (UBRemoteObject) is the root of the
 * brokers' tree, and its remote facade is the personality's proxy (UBrokerPluginProxy,
 * WebSpeedPluginProxy). The loaded plug-ins are found by personality; their property file is
 * the tools' (PropMgrPlugin.getInstance()).
 */
public class UBGuiPlugin extends AbstractGuiPlugin
{
    public static final String PLUGIN_ID = "UBroker";

    private static final Map<String, UBGuiPlugin> s_plugins = new HashMap<String, UBGuiPlugin>();

    private IPluginRemote m_pluginRemote = null;

    public boolean init(ServerPluginInfo serverInfo, IAdministrationServer admService)
    {
        if (!super.init(serverInfo, admService))
        {
            return false;
        }
        synchronized (s_plugins)
        {
            s_plugins.put(getPersonality(), this);
        }
        PropMgrPlugin.setInstance(((AbstractGuiPluginRemObj) m_wkRemote).m_pmpObject);
        return true;
    }

    /** The personality of the plug-in's property group. */
    public String getPersonality()
    {
        return ((AbstractGuiPluginRemObj) m_wkRemote).m_personality;
    }

    /** The loaded plug-in of a personality, null when there is none. */
    protected static UBGuiPlugin getPlugin(String personality)
    {
        synchronized (s_plugins)
        {
            return s_plugins.get(personality);
        }
    }

    public static UBGuiPlugin getAppServerPlugin()
    {
        return getPlugin("AppServer");
    }

    public static UBGuiPlugin getWebSpeedPlugin()
    {
        return getPlugin("WebSpeed");
    }

    public Remote getRemoteObject(String userName, String password)
    {
        ((AbstractGuiPluginRemObj) m_wkRemote).setRMIUsrInfo(userName, password, m_rmiHost, m_rmiPort,
                                                            m_adminSrvrURL);
        return m_wkRemote;
    }

    public void shutdown()
    {
        synchronized (s_plugins)
        {
            s_plugins.remove(getPersonality(), this);
        }
        ((AbstractGuiPluginRemObj) m_wkRemote).shutdown();
        synchronized (this)
        {
            try
            {
                if (m_pluginRemote != null)
                {
                    UnicastRemoteObject.unexportObject(m_pluginRemote, true);
                }
            }
            catch (Exception e)
            {
                // not exported
            }
            m_pluginRemote = null;
        }
    }

    public String getPluginId()
    {
        return PLUGIN_ID;
    }

    /**
     * Adds an instance: a property group under the plug-in's group.
     *
     * @param args the instance's name, then its properties ("name=value" each)
     * @return true if it was added
     */
    public boolean createInstance(String[] args)
    {
        if (args == null || args.length == 0 || getInstanceNameOnly(args[0]) == null)
        {
            return false;
        }
        try
        {
            m_cmdDescriptor.makeAddNewGuiToolPkt(getInstanceNameOnly(args[0]),
                String.join("\n", Arrays.asList(args).subList(1, args.length)));
            m_cmdStatus = ((AbstractGuiPluginRemObj) m_wkRemote).doRemoteToolCmd(m_cmdDescriptor);
            return m_cmdStatus.fetchAddNewGuiToolStatus();
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /** Removes an instance and its property group; true if it was removed. */
    public boolean deleteInstance(String name)
    {
        AbstractGuiPluginRemObj root = (AbstractGuiPluginRemObj) m_wkRemote;
        m_cmdDescriptor.makeRemoveGuiToolPkt(getInstanceNameOnly(name), root.m_groupPath);
        return root.delSvcGuiTool(m_cmdDescriptor).getSuccessOrFailure();
    }

    /** The remote facade of the plug-in: its personality's proxy, exported on first use. */
    public synchronized IPluginRemote getPluginRemote()
    {
        if (m_pluginRemote == null)
        {
            m_pluginRemote = newPluginProxy();
            try
            {
                UnicastRemoteObject.exportObject(m_pluginRemote, 0);
            }
            catch (Exception e)
            {
                UBToolsMsg.logException(e.toString());
            }
        }
        return m_pluginRemote;
    }

    protected IPluginRemote newPluginProxy()
    {
        return "WebSpeed".equals(getPersonality()) ? new WebSpeedPluginProxy(this)
            : new UBrokerPluginProxy(this);
    }
}
