package com.galletro.juniper.admin;

import com.galletro.agent.database.AgentDatabase;
import com.galletro.agent.database.AgentPlugIn;
import com.galletro.chimera.adminserver.IAdministrationServer;
import com.galletro.chimera.adminserver.IServerPlugin;
import com.galletro.chimera.adminserver.ServerPluginInfo;
import com.galletro.common.log.ProLog;
import com.galletro.common.networkevents.EventBroker;
import com.galletro.common.networkevents.IEventBroker;
import com.galletro.common.property.PropertyManager;
import com.galletro.mf.IComponentName;
import com.galletro.mf.IManagedPlugin;
import com.galletro.mf.common.ComponentName;
import com.galletro.mf.remote.IPluginRemote;
import com.galletro.mf.remote.impl.ReplicationRemote;
import com.galletro.mf.runtime.ManagementPlugin;

import java.io.File;
import java.rmi.Remote;

/**
 * The database plug-in of the administration server: the databases, their configurations (the
 * host and port that a database's server serves on) and their server groups, the property groups
 * database.DB, configuration.DB.CONFIG and servergroup.DB.CONFIG.GROUP of its property file
 * (setting properties; made empty when missing), checked against database.schema beside this
 * class. Each database has a database agent of its name (AgentPlugIn) for its physical file
 * (databaseName). Its remote facade is a ReplicationRemote: the agent's calls are licensed with
 * the agent plug-in, replication by the products of the setting replicationProducts (Replication
 * when unset), checked against the licence of licensePath. Property changes are posted to its
 * event broker.
 */
public class JAPlugIn implements IServerPlugin, IManagedPlugin, IJAComponentConstants {
    public static final String PLUGIN_ID = "OEM Database";

    private static JAPlugIn s_instance;

    private ServerPluginInfo m_info;
    private final PropertyManager m_properties = new PropertyManager();
    private final IEventBroker m_eventBroker = new EventBroker();
    private IComponentName m_componentName;
    private ReplicationRemote m_remote;

    /** The loaded plug-in, null before its init. */
    public static JAPlugIn get() {
        return s_instance;
    }

    public boolean init(ServerPluginInfo info, IAdministrationServer adminServer) {
        m_info = info;
        try {
            m_properties.loadSchema(JAPlugIn.class.getResourceAsStream("database.schema"));
            File file = new File(info.getProperty("properties"));
            file.createNewFile();
            m_properties.load(file.getPath());
        } catch (Exception e) {
            ProLog.logX(e, "Database plug-in");
            return false;
        }
        for (String db : m_properties.groups(DATABASE_GROUP, false, false, false)) {
            AgentDatabase.register(db, m_properties.getProperty(DATABASE_GROUP + "." + db + ".databaseName"));
        }
        s_instance = this;
        return true;
    }

    public void shutdown() {
        if (s_instance == this)
            s_instance = null;
    }

    /** Returns no RMI object: remote access goes through getPluginRemote. */
    public Remote getRemoteObject(String userName, String password) {
        return null;
    }

    /** The property groups of the databases, their configurations and server groups. */
    public PropertyManager properties() {
        return m_properties;
    }

    public IEventBroker getEventBroker() {
        return m_eventBroker;
    }

    public String getPluginId() {
        return PLUGIN_ID;
    }

    public IComponentName getComponentName() {
        if (m_componentName == null)
            m_componentName = new ComponentName(ManagementPlugin.get().getDomainName(),
                    ManagementPlugin.get().getContainerName(), getPluginId());
        return m_componentName;
    }

    public synchronized IPluginRemote getPluginRemote() {
        if (m_remote == null) {
            JAPluginProxy proxy = new JAPluginProxy(this);
            proxy.setAgentIsLicensed(AgentPlugIn.isAgentLicensed());
            String products = m_info.getProperty("replicationProducts");
            proxy.m_replicationIsLicensed = AgentPlugIn.isLicensed(m_info.getProperty("licensePath"),
                    products == null ? "Replication" : products);
            proxy.postLoadInit();
            m_remote = new ReplicationRemote(proxy);
        }
        return m_remote;
    }
}
