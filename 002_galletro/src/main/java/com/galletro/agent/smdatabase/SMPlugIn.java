package com.galletro.agent.smdatabase;

import com.galletro.agent.database.AgentDatabase;
import com.galletro.agent.database.AgentPlugIn;
import com.galletro.chimera.adminserver.IAdministrationServer;
import com.galletro.chimera.adminserver.IServerPlugin;
import com.galletro.chimera.adminserver.ServerPluginInfo;
import com.galletro.common.log.ProLog;
import com.galletro.mf.IComponentName;
import com.galletro.mf.IManagedPlugin;
import com.galletro.mf.common.ComponentName;
import com.galletro.mf.remote.IPluginRemote;
import com.galletro.mf.remote.impl.SMDatabaseRemote;
import com.galletro.mf.runtime.ManagementPlugin;

import java.io.File;
import java.rmi.Remote;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The script managed database plug-in of the administration server: databases that scripts start
 * and stop, each a group SMDatabase.NAME of its property file (setting properties, made empty when
 * missing; schema smdatabase.schema beside this class) with its physical file name, host and
 * mfgs. Each has a database agent, _SMDatabase_NAME (AgentPlugIn), which the database's agent
 * connects to; the agent's calls are licensed with the agent plug-in. Its remote facade is an
 * SMDatabaseRemote.
 */
public class SMPlugIn implements IServerPlugin, IManagedPlugin {
    public static final String PLUGIN_ID = "OEM SMDatabase";

    /** The prefix of the names of the databases' agents. */
    public static final String AGENT_PREFIX = "_SMDatabase_";

    static final String GROUP = "SMDatabase";

    private static SMPlugIn s_instance;

    private final SMProperties m_properties = new SMProperties();
    private final Map<String, SMDatabase> m_databases = new TreeMap<String, SMDatabase>(String.CASE_INSENSITIVE_ORDER);
    private IComponentName m_componentName;
    private SMDatabaseRemote m_remote;

    /** The loaded plug-in, null before its init. */
    public static SMPlugIn get() {
        return s_instance;
    }

    public boolean init(ServerPluginInfo info, IAdministrationServer adminServer) {
        try {
            m_properties.loadSchema(SMPlugIn.class.getResourceAsStream("smdatabase.schema"));
            File file = new File(info.getProperty("properties"));
            file.createNewFile();
            m_properties.load(file.getPath());
        } catch (Exception e) {
            ProLog.logX(e, "Script managed database plug-in");
            return false;
        }
        s_instance = this;
        for (String name : m_properties.groups(GROUP, false, false, false)) {
            add(name);
        }
        return true;
    }

    private synchronized SMDatabase add(String name) {
        SMDatabase db = new SMDatabase(name);
        m_databases.put(name, db);
        AgentDatabase.register(AGENT_PREFIX + name, db.physicalName());
        return db;
    }

    /**
     * Adds a database; false if there is one of that name, or its name or values are invalid.
     */
    public static boolean instantiateNew(String name, String physicalName, String mfgs) {
        SMPlugIn plugin = get();
        synchronized (plugin) {
            if (name.isEmpty() || name.contains(".") || plugin.m_databases.containsKey(name)) {
                return false;
            }
            Map<String, String> props = new HashMap<String, String>();
            props.put("physicalName", physicalName);
            props.put("mfgs", mfgs);
            try {
                plugin.m_properties.setProperties(GROUP + "." + name, props);
            } catch (SMProperties.PropertyValuesException e) {
                ProLog.logd(PLUGIN_ID, 4, "instantiateNew: " + e.getMessage());
                return false;
            }
            plugin.add(name);
            return true;
        }
    }

    /** The databases. */
    public synchronized Vector getSMDatabases() {
        return new Vector(m_databases.values());
    }

    synchronized SMDatabase find(String name) {
        return m_databases.get(name);
    }

    synchronized void removed(String name) {
        m_databases.remove(name);
    }

    synchronized void renamed(String name, String newName) {
        SMDatabase db = m_databases.remove(name);
        m_databases.put(newName, db);
    }

    public void shutdown() {
        if (s_instance == this)
            s_instance = null;
    }

    /** Returns no RMI object: remote access goes through getPluginRemote. */
    public Remote getRemoteObject(String userName, String password) {
        return null;
    }

    public SMProperties properties() {
        return m_properties;
    }

    public SMProperties getPlugInPropertyManager() {
        return m_properties;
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
            SMDatabasePluginProxy proxy = new SMDatabasePluginProxy(this);
            proxy.setAgentIsLicensed(AgentPlugIn.isAgentLicensed());
            proxy.postLoadInit();
            m_remote = new SMDatabaseRemote(proxy);
        }
        return m_remote;
    }
}
