package com.galletro.agent.database;

import com.galletro.chimera.adminserver.IAdministrationServer;
import com.galletro.chimera.adminserver.IServerPlugin;
import com.galletro.chimera.adminserver.ServerPluginInfo;
import com.galletro.common.licensemgr.LicenseMgr;
import com.galletro.common.log.ProLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.rmi.Remote;

/**
 * The database agent plug-in of the administration server. The agent of a database (a process of
 * the database's server) connects to its port (setting agentPort on the loopback address, 0 or
 * unset takes a free one) and says "HELLO", then, tab-separated, the database's physical file
 * name, its schema version, whether its schema is 64-bit, its host and its broker port; it is
 * accepted ("OK", else "REFUSED") when an AgentDatabase is registered for that file and the
 * property enabled of its group agent.NAME is true. Its properties (setting properties, made
 * empty when missing) are checked against agent.schema beside this class. The database plug-ins'
 * agent calls are licensed by the products of its setting products (its plug-in id when unset),
 * checked against the licence of licensePath.
 */
public class AgentPlugIn implements IServerPlugin {
    private static final int TIMEOUT = 30000;

    private static AgentPlugIn s_instance;

    private AgentProperties m_properties;
    private ServerSocket m_socket;
    private boolean m_licensed;

    /** The loaded plug-in, null before its init. */
    public static AgentPlugIn get() {
        return s_instance;
    }

    /** The properties of the loaded plug-in, null before its init. */
    public static AgentProperties propertiesS() {
        AgentPlugIn plugin = s_instance;
        return plugin == null ? null : plugin.m_properties;
    }

    /** True if the agent plug-in is loaded and licensed. */
    public static boolean isAgentLicensed() {
        AgentPlugIn plugin = s_instance;
        return plugin != null && plugin.m_licensed;
    }

    /** True if the licence grants each of the products (comma-separated). */
    public static boolean isLicensed(String licensePath, String products) {
        try {
            LicenseMgr licenseMgr = new LicenseMgr(licensePath);
            for (String product : products.split(",")) {
                licenseMgr.checkLicense(product.trim());
            }
            return true;
        } catch (LicenseMgr.LicenseError e) {
            return false;
        }
    }

    public boolean init(ServerPluginInfo info, IAdministrationServer adminServer) {
        try {
            AgentProperties properties = new AgentProperties();
            properties.loadSchema(AgentPlugIn.class.getResourceAsStream("agent.schema"));
            File file = new File(info.getProperty("properties"));
            file.createNewFile();
            properties.load(file.getPath());
            String port = info.getProperty("agentPort");
            m_socket = new ServerSocket(port == null ? 0 : Integer.parseInt(port), 50,
                InetAddress.getLoopbackAddress());
            m_properties = properties;
        } catch (Exception e) {
            ProLog.logX(e, "Database agent plug-in");
            return false;
        }
        String products = info.getProperty("products");
        m_licensed = isLicensed(info.getProperty("licensePath"), products == null ? info.getPluginId() : products);
        Thread acceptor = new Thread(this::accept, "Database agents");
        acceptor.setDaemon(true);
        acceptor.start();
        s_instance = this;
        return true;
    }

    public void shutdown() {
        try {
            m_socket.close();
        } catch (IOException e) {
            // closed already
        }
        for (String name : AgentDatabase.names()) {
            AgentDatabase.findAgentDatabase(name).stop();
        }
        if (s_instance == this) {
            s_instance = null;
        }
    }

    public Remote getRemoteObject(String userName, String password) {
        return null;
    }

    /** The port the databases' agents connect to. */
    public String getAgentPort() {
        return Integer.toString(m_socket.getLocalPort());
    }

    private void accept() {
        while (!m_socket.isClosed()) {
            Socket socket;
            try {
                socket = m_socket.accept();
            } catch (IOException e) {
                break;
            }
            try {
                hello(socket);
            } catch (IOException | RuntimeException e) {
                ProLog.logd("Database", 3, "agent connection refused: " + e);
                try {
                    socket.close();
                } catch (IOException e2) {
                    // closed already
                }
            }
        }
    }

    private void hello(Socket socket) throws IOException {
        socket.setSoTimeout(TIMEOUT);
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        String line = in.readLine();
        String[] hello = line == null ? new String[0] : line.split("\t");
        AgentDatabase db = hello.length == 6 && "HELLO".equals(hello[0]) ? AgentDatabase.findByPhysicalName(hello[1]) : null;
        if (db == null || !m_properties.getBooleanProperty("agent." + db.getName() + ".enabled")
            || !db.attach(socket, in, out, hello[2], Boolean.parseBoolean(hello[3]), hello[4], hello[5]))
        {
            ProLog.logd("Database", 3, "agent refused: " + line);
            out.write("REFUSED\n");
            out.flush();
            socket.close();
            return;
        }
        db.running();
        out.write("OK\n");
        out.flush();
        ProLog.logd("Database", 3, "agent of " + db.getName() + " connected");
    }
}
