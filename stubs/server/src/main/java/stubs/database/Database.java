/*
 * Stand-in for a database server and its statistics agent (another product's processes, which
 * can't be had here). The server listens on a loopback broker port, where users connect and stay
 * connected ("CONNECT user", answered "OK n" with the user's number) and packets are sent a
 * connection each ("PACKET text", answered "OK"; "PACKET AGENT port" starts the agent). Its
 * agent connects to the database agent plug-in (com.galletro.agent.database.AgentPlugIn), says
 * hello with the database's file, schema version, 64-bit schema flag, host and broker port, and
 * answers the plug-in's requests: "VST agentsummary" (its own row: requests and errors served so
 * far) and "VST agentrequest" (a row a request served), "PACKET text", "DISCONNECT n" (the user
 * n's connection is closed) and "STOP" (the agent disconnects; the server goes on). No data is
 * stored: the database file is only its name.
 */
package stubs.database;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The database stand-in.
 * <p>
 * {@code java stubs.database.Database -db FILE [-port N] [-agentport N] [-version V] [-64bit]}:
 * broker port N (0, the default, takes a free one, printed), the agent started at once when
 * -agentport names the agent plug-in's port (on localhost), schema version V (110 by default).
 */
public class Database {

	private final String m_file;
	private final String m_version;
	private final boolean m_64bit;
	private ServerSocket m_broker;
	private final Map<Integer, Socket> m_users = new TreeMap<>();
	private int m_nextUser = 1;
	private Socket m_agent;
	private long m_agentStart;
	private final List<String> m_requests = new ArrayList<>();
	private int m_errors;

	public Database(String file, String version, boolean is64Bit) {
		m_file = file;
		m_version = version;
		m_64bit = is64Bit;
	}

	/** Opens the broker port (0: a free one). */
	public synchronized void start(int port) throws IOException {
		m_broker = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::acceptUsers, "database " + m_file);
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return m_broker.getLocalPort();
	}

	/** Closes the broker port, the users' connections and the agent's. */
	public synchronized void stop() {
		close(m_broker);
		for (Socket user : m_users.values()) {
			close(user);
		}
		m_users.clear();
		close(m_agent);
	}

	/** True while the agent is connected to the agent plug-in. */
	public synchronized boolean isAgentConnected() {
		return m_agent != null && !m_agent.isClosed();
	}

	private static void close(java.io.Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (IOException e) {
			// closed already
		}
	}

	private void acceptUsers() {
		while (!m_broker.isClosed()) {
			try {
				Socket s = m_broker.accept();
				Thread t = new Thread(() -> serveBroker(s), "database connection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serveBroker(Socket s) {
		int user = 0;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
			String line = in.readLine();
			if (line != null && line.startsWith("CONNECT ")) {
				synchronized (this) {
					user = m_nextUser++;
					m_users.put(user, s);
				}
				out.write("OK " + user + "\n");
				out.flush();
				while (in.readLine() != null) {
					// the user's session lasts until it closes or is disconnected
				}
			} else if (line != null && line.startsWith("PACKET AGENT ")) {
				String reply = "OK";
				try {
					startAgent("localhost", Integer.parseInt(line.substring(13).trim()));
				} catch (IOException | NumberFormatException e) {
					reply = "ERROR " + e;
				}
				record(line, reply, System.currentTimeMillis());
				out.write(reply + "\n");
				out.flush();
			} else if (line != null && line.startsWith("PACKET ")) {
				record(line, "OK", System.currentTimeMillis());
				out.write("OK\n");
				out.flush();
			}
		} catch (IOException e) {
			// the connection is over
		} finally {
			synchronized (this) {
				m_users.remove(user);
			}
			close(s);
		}
	}

	/** Connects the agent to the agent plug-in at host:port; false if the plug-in refuses it. */
	public boolean startAgent(String host, int port) throws IOException {
		Socket s = new Socket(host, port);
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
		Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
		out.write(String.join("\t", "HELLO", m_file, m_version, Boolean.toString(m_64bit),
				InetAddress.getLoopbackAddress().getHostAddress(), Integer.toString(getPort())) + "\n");
		out.flush();
		if (!"OK".equals(in.readLine())) {
			close(s);
			return false;
		}
		synchronized (this) {
			close(m_agent);
			m_agent = s;
			m_agentStart = System.currentTimeMillis();
		}
		Thread t = new Thread(() -> serveAgent(s, in, out), "database agent");
		t.setDaemon(true);
		t.start();
		return true;
	}

	private void serveAgent(Socket s, BufferedReader in, Writer out) {
		try {
			String line;
			while ((line = in.readLine()) != null) {
				long received = System.currentTimeMillis();
				String reply;
				if (line.equals("VST agentsummary")) {
					reply = rows(List.of(String.join("\t", "recid=1", "agentid=1", "dbname=" + new java.io.File(m_file).getName(),
							"starttime=" + Instant.ofEpochMilli(m_agentStart), "requests=" + requestCount(),
							"errors=" + errorCount(), "agentslot=1")));
				} else if (line.equals("VST agentrequest")) {
					reply = rows(requests());
				} else if (line.startsWith("PACKET ")) {
					reply = "OK";
				} else if (line.startsWith("DISCONNECT ")) {
					Socket user;
					synchronized (this) {
						user = m_users.remove(Integer.valueOf(line.substring(11).trim()));
					}
					close(user);
					reply = user == null ? "NONE" : "OK";
				} else if (line.equals("STOP")) {
					synchronized (this) {
						if (m_agent == s) {
							m_agent = null;
						}
					}
					out.write("OK\n");
					out.flush();
					record(line, "OK", received);
					break;
				} else {
					reply = "ERROR " + line;
				}
				out.write(reply + "\n");
				out.flush();
				record(line, reply.startsWith("ERROR") ? "ERROR" : "OK", received);
			}
		} catch (IOException e) {
			// the plug-in closed the connection
		} finally {
			close(s);
		}
	}

	private static String rows(List<String> rows) {
		StringBuilder b = new StringBuilder("ROWS " + rows.size());
		for (String row : rows) {
			b.append('\n').append(row);
		}
		return b.toString();
	}

	/** Records a request as a row of the agentrequest table. */
	private synchronized void record(String request, String status, long received) {
		int id = m_requests.size() + 1;
		long done = System.currentTimeMillis();
		m_requests.add(String.join("\t", "recid=" + id, "agentid=1", "requestid=" + id,
				"procedure=" + request.replace('\t', ' '), "times=" + received + "," + done + "," + (done - received),
				"status=" + status));
		if (status.startsWith("ERROR")) {
			m_errors++;
		}
	}

	private synchronized int requestCount() {
		return m_requests.size();
	}

	private synchronized int errorCount() {
		return m_errors;
	}

	private synchronized List<String> requests() {
		return new ArrayList<>(m_requests);
	}

	public static void main(String[] args) throws Exception {
		String file = null;
		String version = "110";
		boolean is64Bit = false;
		int port = 0;
		int agentPort = -1;
		for (int i = 0; i < args.length; i++) {
			switch (args[i]) {
			case "-db":
				file = args[++i];
				break;
			case "-port":
				port = Integer.parseInt(args[++i]);
				break;
			case "-agentport":
				agentPort = Integer.parseInt(args[++i]);
				break;
			case "-version":
				version = args[++i];
				break;
			case "-64bit":
				is64Bit = true;
				break;
			default:
				throw new IllegalArgumentException("Unknown option " + args[i]);
			}
		}
		if (file == null) {
			System.err.println("Usage: Database -db FILE [-port N] [-agentport N] [-version V] [-64bit]");
			System.exit(2);
		}
		Database db = new Database(file, version, is64Bit);
		db.start(port);
		System.out.println("Database " + file + " on port " + db.getPort());
		if (agentPort >= 0) {
			System.out.println(db.startAgent("localhost", agentPort) ? "Agent connected" : "Agent refused");
		}
		Runtime.getRuntime().addShutdownHook(new Thread(db::stop));
		Thread.currentThread().join();
	}
}
