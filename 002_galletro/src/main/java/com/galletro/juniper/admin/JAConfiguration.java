package com.galletro.juniper.admin;

import java.io.Serializable;

/**
 * A configuration of a database: its property group configuration.DB.CONFIG, with the host and
 * port that the database's server serves on.
 */
public class JAConfiguration implements IJARemoteObject, IJAComponentConstants, Serializable {
    private static final long serialVersionUID = 1L;

    private final String m_name;

    private JAConfiguration(String name) {
        m_name = name;
    }

    /** The configuration DB.CONFIG, null when the plug-in has none. */
    public static JAConfiguration findConfiguration(String name) {
        JAPlugIn plugin = JAPlugIn.get();
        if (plugin == null || !plugin.properties().groupExists(CONFIGURATION_GROUP + "." + name))
            return null;
        return new JAConfiguration(name);
    }

    public String getName() {
        return m_name;
    }

    public Object remoteStub() {
        return this;
    }

    /** The server of this configuration, at its host and port. */
    public MProservJuniper getRemoteJuniper() {
        String group = CONFIGURATION_GROUP + "." + m_name + ".";
        String port = JAPlugIn.get().properties().getProperty(group + "port");
        return new MProservJuniper(JAPlugIn.get().properties().getProperty(group + "host"),
                port == null ? 0 : Integer.parseInt(port));
    }

    public String toString() {
        return CONFIGURATION_GROUP + "." + m_name;
    }
}
