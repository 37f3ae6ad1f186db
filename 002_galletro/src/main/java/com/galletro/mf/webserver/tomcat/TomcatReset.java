/*
 * Runs on its own thread. It stops Tomcat with its shutdown script and polls the loopback HTTP
 * port until nothing accepts connections or the timeout passes, then runs the startup script.
 */
package com.galletro.mf.webserver.tomcat;

import com.galletro.common.log.ProLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Restarts the installation's Tomcat: its shutdown script, then, once its HTTP port is closed
 * (or after STOP_TIMEOUT), its startup script.
 */
public class TomcatReset implements Runnable {
    private static final long STOP_TIMEOUT = 30000;
    private static final long POLL_INTERVAL = 250;

    private final String instanceName;

    /**
     * @param instanceName the instance reset (see WebServerPluginProxy.getInstanceNames)
     */
    public TomcatReset(String instanceName) {
        this.instanceName = instanceName;
    }

    public void run() {
        ProLog.logd("WebServer", 4, "Resetting " + instanceName);
        // The HTTP port comes from conf/server.xml; when it is unknown the wait is skipped.
        String port = TomcatUtil.getTomcatProperties().getProperty("http.port");
        TomcatUtil.runScript("shutdown");
        long end = System.currentTimeMillis() + STOP_TIMEOUT;
        // Startup begins at most 30 s after the shutdown script ends, even if the port is still
        // open.
        while (port != null && isListening(Integer.parseInt(port)) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(POLL_INTERVAL);
            } catch (InterruptedException e) {
                // An interrupted wait ends the reset without restarting Tomcat.
                return;
            }
        }
        TomcatUtil.runScript("startup");
    }

    private static boolean isListening(int port) {
        // A successful connect means something still listens; the socket is closed at once.
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
