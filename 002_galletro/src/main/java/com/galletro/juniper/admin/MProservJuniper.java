package com.galletro.juniper.admin;

import com.galletro.common.log.ProLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The server of a database configuration, at its host and port: it takes a packet a connection,
 * the line "PACKET text", and answers it with a line.
 */
public class MProservJuniper {
    private static final int TIMEOUT = 5000;

    private final String m_host;
    private final int m_port;

    public MProservJuniper(String host, int port) {
        m_host = host;
        m_port = port;
    }

    /** True if the server accepts a connection. */
    public boolean isAlive() {
        if (m_port <= 0)
            return false;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(m_host, m_port), TIMEOUT);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Sends a packet; the server's answer, null when it can't be reached (logged). */
    public String sendPacket(String packet) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(m_host, m_port), TIMEOUT);
            socket.setSoTimeout(TIMEOUT);
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            out.write("PACKET " + packet + "\n");
            out.flush();
            return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))
                    .readLine();
        } catch (IOException e) {
            ProLog.logd("Database", 3, "sendPacket " + packet + " to " + m_host + ":" + m_port + " failed: " + e);
            return null;
        }
    }
}
