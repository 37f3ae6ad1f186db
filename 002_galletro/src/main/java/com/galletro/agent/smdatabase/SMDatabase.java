package com.galletro.agent.smdatabase;

import com.galletro.agent.database.AgentDatabase;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 * A script managed database: its group SMDatabase.NAME of the plug-in's properties, its database
 * agent _SMDatabase_NAME, and the statuses of its auxiliary processes (types 1 to 4) that its
 * scripts report.
 */
public class SMDatabase {
    private String m_name;
    private final String[] m_auxProcessStatus = new String[4];

    SMDatabase(String name) {
        m_name = name;
    }

    /** The database of that name, null if there is none. */
    public static SMDatabase findSMDatabase(String name) {
        SMPlugIn plugin = SMPlugIn.get();
        return plugin == null || name == null ? null : plugin.find(name);
    }

    private String group() {
        return SMPlugIn.GROUP + "." + m_name;
    }

    public String getDisplayName() {
        return m_name;
    }

    /** The database's agent, null if it has been deleted. */
    public AgentDatabase getDatabaseAgent() {
        return AgentDatabase.findAgentDatabase(SMPlugIn.AGENT_PREFIX + m_name);
    }

    public boolean isRunning() {
        AgentDatabase agent = getDatabaseAgent();
        return agent != null && agent.isRunning();
    }

    public boolean isIdle() {
        AgentDatabase agent = getDatabaseAgent();
        return agent == null || agent.isIdle();
    }

    /** The state of its agent as last known, null if it has none. */
    public String getLastKnownStatus() {
        AgentDatabase agent = getDatabaseAgent();
        return agent == null ? null : agent.getStateDescriptor();
    }

    /** The status reported for an auxiliary process type (1 to 4), null if none was. */
    public synchronized String getAuxProcessStatus(int processType) {
        return m_auxProcessStatus[processType - 1];
    }

    /** False if the process type is not 1 to 4. */
    public synchronized boolean setAuxProcessStatus(Integer processType, String status) {
        if (processType == null || processType < 1 || processType > m_auxProcessStatus.length)
            return false;
        m_auxProcessStatus[processType - 1] = status;
        return true;
    }

    public String physicalName() {
        return SMPlugIn.get().properties().getProperty(group() + ".physicalName");
    }

    /** The broker port the running database reported, "0" if it never ran. */
    public String getBrokerPort() {
        AgentDatabase agent = getDatabaseAgent();
        return agent == null ? "0" : agent.getBrokerPort();
    }

    /**
     * True if the file system of the database's file tells names apart by case: a name of its
     * directory with the case of its letters changed does not find the file.
     */
    public boolean getFileSysCS() {
        File file = new File(physicalName()).getAbsoluteFile();
        String name = file.getName();
        StringBuilder swapped = new StringBuilder();
        for (char c : name.toCharArray())
            swapped.append(Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c));
        return swapped.toString().equals(name) || !new File(file.getParentFile(), swapped.toString()).exists();
    }

    public void setDatabasePath(String path) throws SMProperties.PropertyValuesException {
        set("physicalName", path);
        AgentDatabase.register(SMPlugIn.AGENT_PREFIX + m_name, path);
    }

    public void setDatabaseHost(String host) throws SMProperties.PropertyValuesException {
        set("host", host);
    }

    private void set(String name, String value) throws SMProperties.PropertyValuesException {
        Map<String, String> props = new TreeMap<String, String>();
        props.put(name, value);
        SMPlugIn.get().properties().setProperties(group(), props);
    }

    /** Gives the database the name toDb, with its group and agent. */
    public void rename(String fromDb, String toDb) throws SMProperties.PropertyException {
        SMProperties properties = SMPlugIn.get().properties();
        if (findSMDatabase(toDb) != null)
            throw new SMProperties.PropertyException("DatabaseExists", new Object[] { toDb });
        properties.setProperties(SMPlugIn.GROUP + "." + toDb, properties.getGroupAttributeHashtable(group()));
        properties.removeGroup(group());
        SMPlugIn.get().renamed(m_name, toDb);
        AgentDatabase.rename(SMPlugIn.AGENT_PREFIX + m_name, SMPlugIn.AGENT_PREFIX + toDb);
        m_name = toDb;
    }

    /** Removes the database, and its agent when withAgent is true. */
    public void delete(boolean withAgent, Object requester) throws SMProperties.NoSuchGroupException {
        SMPlugIn.get().properties().removeGroup(group());
        SMPlugIn.get().removed(m_name);
        AgentDatabase agent = getDatabaseAgent();
        if (withAgent && agent != null)
            agent.delete(requester);
    }
}
