package com.galletro.juniper.admin;

import com.galletro.agent.database.AgentDatabase;
import com.galletro.agent.database.AgentPlugIn;
import com.galletro.common.log.ProLog;
import com.galletro.mf.remote.proxy.ReplicationPluginProxy;

/**
 * Proxy of the database plug-in (JAPlugIn): its databases' properties, agents and replication.
 * A database's agent is the database agent of its name.
 */
public class JAPluginProxy extends ReplicationPluginProxy {

    public JAPluginProxy(JAPlugIn plugin) {
        super(plugin);
    }

    /**
     * The plug-in must be set first, because the property setters below read from it.
     */
    public void postLoadInit() {
        setDatabasePlugIn(plugin);
        setDatabaseProperties(((JAPlugIn) plugin).properties());
        setAgentProperties();
        setAgentPropertyFileName();
    }

    /**
     * Registers the database's agent again if it was deleted, then asks the server of the
     * database's running configuration to start the agent, which connects to the agent plug-in.
     */
    public void startAgent(String database) {
        try {
            JADatabase db = JADatabase.findDatabase(database);
            JAConfiguration configuration = db.getRunningConfiguration();
            AgentDatabase agent = AgentDatabase.register(database, getProperty(
                    DATABASE_GROUP + "." + database + ".databaseName"));
            if (configuration == null) {
                ProLog.logd(getPluginObject().getPluginId(), 4,
                        "startAgent: database " + database + " is not running");
            } else if (agent.isStartable()) {
                agent.starting();
                configuration.getRemoteJuniper().sendPacket("AGENT " + AgentPlugIn.get().getAgentPort());
            }
        } catch (Exception e) {
            ProLog.logd(getPluginObject().getPluginId(), 4, "startAgent failed: " + e.getMessage());
        }
    }

    public void stopAgent(String database) {
        try {
            AgentDatabase.findAgentDatabase(database).stop();
        } catch (Exception e) {
            ProLog.logd(getPluginObject().getPluginId(), 4, "stopAgent failed: " + e.getMessage());
        }
    }

    public void deleteAgent(String database) {
        try {
            AgentDatabase.findAgentDatabase(database).delete(null);
        } catch (Exception e) {
            ProLog.logd(getPluginObject().getPluginId(), 4, "deleteAgent failed: " + e.getMessage());
        }
    }
}
