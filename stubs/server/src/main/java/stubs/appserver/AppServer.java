/*
 * Stand-in for the application server (see README). It accepts sessions on a loopback port,
 * logs users in against DATA/users.properties, and runs each procedure name through a Java
 * handler registered for it, which does the work on the data kept in the data directory.
 */
package stubs.appserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

/**
 * The application server stand-in.
 * <p>
 * Start: {@code java stubs.appserver.AppServer [-port N] [-data DIR]} (port 5162 and directory
 * ./appserver-data by default; port 0 takes a free one). A session with a user name logs in with
 * the password that DATA/users.properties gives that user; a session without one is anonymous,
 * its application logging its users in itself.
 */
public class AppServer {

	private final File dataDir;
	private final Map<String, Supplier<? extends Procedure>> procedures = new ConcurrentHashMap<>();
	private final AtomicInteger sessions = new AtomicInteger();
	private ServerSocket serverSocket;

	public AppServer(File dataDir) {
		this.dataDir = dataDir;
		dataDir.mkdirs();
	}

	public File getDataDir() {
		return dataDir;
	}

	/** Registers the handler of a procedure, by the name the clients run it under. */
	public void register(String procName, Supplier<? extends Procedure> handler) {
		procedures.put(procName, handler);
	}

	Procedure create(String procName, ServerSession session) throws ProcedureError {
		Supplier<? extends Procedure> handler = procedures.get(procName);
		if (handler == null) {
			throw new ProcedureError("ProcedureNotFound", procName);
		}
		Procedure p = handler.get();
		p.session = session;
		return p;
	}

	/** @return null if the login is accepted, else why it is refused. */
	String login(String user, String password) throws IOException {
		if (user == null || user.isEmpty()) {
			return null;
		}
		String expected = loadProperties("users.properties").getProperty(user);
		return expected != null && expected.equals(password) ? null : "LoginFailed|" + user;
	}

	/** Reads a properties file of the data directory; a missing file gives no properties. */
	public Properties loadProperties(String name) throws IOException {
		Properties properties = new Properties();
		File file = new File(dataDir, name);
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			}
		}
		return properties;
	}

	/** Listens on the loopback port and serves each session on its own thread. */
	public AppServer start(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(() -> {
			while (!serverSocket.isClosed()) {
				try {
					Socket socket = serverSocket.accept();
					String id = "S" + sessions.incrementAndGet();
					Thread t = new Thread(new ServerSession(this, socket, id), "appserver-" + id);
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "appserver-accept");
		acceptor.setDaemon(true);
		acceptor.start();
		return this;
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void stop() throws IOException {
		serverSocket.close();
	}

	void log(String message) {
		System.err.println("appserver: " + message);
	}

	public static void main(String[] args) throws Exception {
		int port = 5162;
		File data = new File("appserver-data");
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("-port")) {
				port = Integer.parseInt(args[i + 1]);
			} else if (args[i].equals("-data")) {
				data = new File(args[i + 1]);
			}
		}
		AppServer server = new AppServer(data);
		stubs.framework.Framework.register(server);
		stubs.repository.RepositoryServer.register(server);
		server.start(port);
		System.out.println("Application server stand-in listening on 127.0.0.1:" + server.getPort() + ", data in "
				+ data.getAbsolutePath());
		Thread.currentThread().join();
	}
}
