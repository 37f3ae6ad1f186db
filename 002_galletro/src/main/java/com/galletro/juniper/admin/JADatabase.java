package com.galletro.juniper.admin;

import java.io.Serializable;

/**
 * A database of the database plug-in: its property group database.NAME, and its configurations
 * configuration.NAME.CONFIG.
 */
public class JADatabase implements IJARemoteObject, IJAComponentConstants, Serializable {
    private static final long serialVersionUID = 1L;

    private final String m_name;

    private JADatabase(String name) {
        m_name = name;
    }

    /** The database of that name, null when the plug-in has none. */
    public static JADatabase findDatabase(String name) {
        JAPlugIn plugin = JAPlugIn.get();
        if (plugin == null || name == null || !plugin.properties().groupExists(DATABASE_GROUP + "." + name))
            return null;
        return new JADatabase(name);
    }

    /**
     * The replication component of a database. Replication is another product, licensed apart,
     * whose component this tree does not hold: there is none for any database.
     */
    public static IReplicationPluginComponent getReplicationPluginComponent(String name) {
        return null;
    }

    public String getName() {
        return m_name;
    }

    public Object remoteStub() {
        return this;
    }

    /** The first configuration of the database whose server answers, null when none does. */
    public JAConfiguration getRunningConfiguration() {
        JAPlugIn plugin = JAPlugIn.get();
        if (plugin == null)
            return null;
        for (String config : plugin.properties().groups(CONFIGURATION_GROUP + "." + m_name, false, false, false)) {
            JAConfiguration configuration = JAConfiguration.findConfiguration(m_name + "." + config);
            if (configuration != null && configuration.getRemoteJuniper().isAlive())
                return configuration;
        }
        return null;
    }

    public String toString() {
        return DATABASE_GROUP + "." + m_name;
    }
}
