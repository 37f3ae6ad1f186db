package com.galletro.juniper.admin;

import java.io.Serializable;

/**
 * A server group of a database configuration: its property group servergroup.DB.CONFIG.GROUP.
 */
public class JAService implements IJARemoteObject, IJAComponentConstants, Serializable {
    private static final long serialVersionUID = 1L;

    private final String m_name;

    private JAService(String name) {
        m_name = name;
    }

    /** The server group DB.CONFIG.GROUP, null when the plug-in has none. */
    public static JAService findService(String name) {
        JAPlugIn plugin = JAPlugIn.get();
        if (plugin == null || !plugin.properties().groupExists(SERVERGROUP_GROUP + "." + name))
            return null;
        return new JAService(name);
    }

    public String getName() {
        return m_name;
    }

    public Object remoteStub() {
        return this;
    }

    public String toString() {
        return SERVERGROUP_GROUP + "." + m_name;
    }
}
