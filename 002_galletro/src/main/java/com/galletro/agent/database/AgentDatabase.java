package com.galletro.agent.database;

import com.galletro.common.log.ProLog;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The database agent of a database, registered under a name with the database's physical file
 * name. It is idle until the agent of the database (a process of the database's server) connects
 * to the agent plug-in (AgentPlugIn) and names that file; then it runs, and its requests go over
 * that connection, one at a time, a line each: "VST table" (answered "ROWS n", then a line of
 * tab-separated column=value pairs a row), "PACKET text", "DISCONNECT user" and "STOP", after
 * which the agent closes its connection.
 */
public class AgentDatabase {
    public static final String IDLE = "IDLE";
    public static final String STARTING = "STARTING";
    public static final String INITIALIZING = "INITIALIZING";
    public static final String RUNNING = "RUNNING";
    public static final String SHUTTING_DOWN = "SHUTTING_DOWN";

    private static final Map<String, AgentDatabase> s_databases =
        new TreeMap<String, AgentDatabase>(String.CASE_INSENSITIVE_ORDER);

    private String m_name;
    private String m_physicalName;
    private volatile String m_state = IDLE;
    private Socket m_socket;
    private BufferedReader m_in;
    private Writer m_out;
    private String m_schemaVersion;
    private boolean m_64bit;
    private String m_host;
    private String m_brokerPort;

    private AgentDatabase(String name, String physicalName) {
        m_name = name;
        m_physicalName = physicalName;
    }

    /**
     * Registers the agent of a database; when one is registered under the name already, it is
     * given, its physical name changed to this one unless this one is null.
     */
    public static synchronized AgentDatabase register(String name, String physicalName) {
        AgentDatabase db = s_databases.get(name);
        if (db == null) {
            s_databases.put(name, db = new AgentDatabase(name, physicalName));
        } else if (physicalName != null) {
            db.m_physicalName = physicalName;
        }
        return db;
    }

    /** The agent registered under the name, null if none is. */
    public static synchronized AgentDatabase findAgentDatabase(String name) {
        return name == null ? null : s_databases.get(name);
    }

    /** The agent of the database file, null if none is registered. */
    static synchronized AgentDatabase findByPhysicalName(String physicalName) {
        File file = new File(physicalName).getAbsoluteFile();
        for (AgentDatabase db : s_databases.values()) {
            if (db.m_physicalName != null && new File(db.m_physicalName).getAbsoluteFile().equals(file)) {
                return db;
            }
        }
        return null;
    }

    /** The names of the agents registered. */
    static synchronized List<String> names() {
        return new ArrayList<String>(s_databases.keySet());
    }

    /** Registers an agent under another name. */
    public static synchronized void rename(String name, String newName) {
        AgentDatabase db = s_databases.remove(name);
        if (db != null) {
            db.m_name = newName;
            s_databases.put(newName, db);
        }
    }

    /** Disconnects a user of a running database by its user number; false if it can't. */
    public static Boolean disconnectUser(String name, Integer userNumber) {
        AgentDatabase db = findAgentDatabase(name);
        if (db == null || !db.isRunning()) {
            return Boolean.FALSE;
        }
        try {
            return Boolean.valueOf("OK".equals(db.request("DISCONNECT " + userNumber)));
        } catch (IOException e) {
            ProLog.logd("Database", 3, "disconnectUser " + userNumber + " of " + name + " failed: " + e);
            return Boolean.FALSE;
        }
    }

    public String getName() {
        return m_name;
    }

    /**
     * Takes the connection of the database's agent, which said hello with the database's schema
     * version, whether its schema is 64-bit, its host and broker port; false if it has one whose
     * connection has not ended.
     */
    synchronized boolean attach(Socket socket, BufferedReader in, Writer out, String schemaVersion,
        boolean is64Bit, String host, String brokerPort)
    {
        if (m_socket != null && !connectionEnded()) {
            return false;
        }
        m_socket = socket;
        m_in = in;
        m_out = out;
        m_schemaVersion = schemaVersion;
        m_64bit = is64Bit;
        m_host = host;
        m_brokerPort = brokerPort;
        m_state = INITIALIZING;
        return true;
    }

    /** True, the connection closed, if the agent's end of its connection has ended. */
    private boolean connectionEnded() {
        try {
            int timeout = m_socket.getSoTimeout();
            m_socket.setSoTimeout(1);
            try {
                if (m_socket.getInputStream().read() >= 0) {
                    return false;
                }
            } finally {
                m_socket.setSoTimeout(timeout);
            }
        } catch (SocketTimeoutException e) {
            return false;
        } catch (IOException e) {
            // reset or closed: ended
        }
        detach();
        return true;
    }

    /** The agent has been told it is accepted. */
    void running() {
        m_state = RUNNING;
    }

    /** The agent has been asked to start. */
    public void starting() {
        if (isIdle()) {
            m_state = STARTING;
        }
    }

    private synchronized void detach() {
        try {
            if (m_socket != null) {
                m_socket.close();
            }
        } catch (IOException e) {
            // closed already
        }
        m_socket = null;
        m_state = IDLE;
    }

    private synchronized String request(String line) throws IOException {
        if (m_socket == null) {
            throw new IOException("NotRunning " + m_name);
        }
        try {
            m_out.write(line + "\n");
            m_out.flush();
            String reply = m_in.readLine();
            if (reply == null) {
                throw new EOFException(m_name);
            }
            return reply;
        } catch (IOException e) {
            detach();
            throw e;
        }
    }

    /** The rows of a VST table of the database, each its values by column name. */
    synchronized List<Map<String, String>> queryTable(String tableName) throws IOException {
        String reply = request("VST " + tableName);
        if (!reply.startsWith("ROWS ")) {
            throw new IOException(reply);
        }
        int count = Integer.parseInt(reply.substring(5).trim());
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>(count);
        for (int i = 0; i < count; i++) {
            String line = m_in.readLine();
            if (line == null) {
                detach();
                throw new EOFException(m_name);
            }
            Map<String, String> row = new HashMap<String, String>();
            for (String field : line.split("\t")) {
                int eq = field.indexOf('=');
                if (eq > 0) {
                    row.put(field.substring(0, eq).toLowerCase(), field.substring(eq + 1));
                }
            }
            rows.add(row);
        }
        return rows;
    }

    /** Sends a packet to the database through its agent; the answer, null if it can't (logged). */
    public String sendPacket(String packet) {
        try {
            return request("PACKET " + packet);
        } catch (IOException e) {
            ProLog.logd("Database", 3, "sendPacket " + packet + " to " + m_name + " failed: " + e);
            return null;
        }
    }

    /** Asks the agent to stop, and closes its connection. */
    public void stop() {
        synchronized (this) {
            if (!isRunning()) {
                return;
            }
            m_state = SHUTTING_DOWN;
        }
        try {
            request("STOP");
        } catch (IOException e) {
            ProLog.logd("Database", 4, "stop " + m_name + ": " + e);
        }
        detach();
    }

    /** Stops the agent and unregisters it. */
    public void delete(Object requester) {
        stop();
        synchronized (AgentDatabase.class) {
            s_databases.values().remove(this);
        }
    }

    public String getSchemaVersion() {
        return m_schemaVersion;
    }

    public boolean is64BitSchema() {
        return m_64bit;
    }

    /** The broker port the running database reported, "0" before it ran. */
    public String getBrokerPort() {
        return m_brokerPort == null ? "0" : m_brokerPort;
    }

    /** True if the database's host is not this machine. */
    public boolean isRemoteDb() {
        if (m_host == null) {
            return false;
        }
        try {
            InetAddress address = InetAddress.getByName(m_host);
            return !address.isLoopbackAddress() && NetworkInterface.getByInetAddress(address) == null;
        } catch (IOException e) {
            return true;
        }
    }

    /** True if the VST schemas do not have the running database's schema version. */
    public boolean isMissingVSTFields() {
        AgentProperties props = AgentPlugIn.propertiesS();
        VSTSchema schema = props == null || m_schemaVersion == null ? null
            : props.getVSTSchemaCache().getVSTSchema(m_schemaVersion);
        return isRunning() && (schema == null || !m_schemaVersion.equals(schema.getVersion()));
    }

    public String getStateDescriptor() {
        return m_state;
    }

    public boolean isIdle() {
        return IDLE.equals(m_state);
    }

    public boolean isStarting() {
        return STARTING.equals(m_state);
    }

    public boolean isInitializing() {
        return INITIALIZING.equals(m_state);
    }

    public boolean isRunning() {
        return RUNNING.equals(m_state);
    }

    public boolean isShuttingDown() {
        return SHUTTING_DOWN.equals(m_state);
    }

    public boolean isStartable() {
        return isIdle() || isStarting();
    }

    public boolean isStopable() {
        return isRunning();
    }

    public boolean isDeleteable() {
        return isIdle() || isRunning();
    }

    public String toString() {
        return "Database Agent: " + m_name + " (" + m_state + ")";
    }
}
