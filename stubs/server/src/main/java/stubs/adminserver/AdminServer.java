/*
 * Stand-in for the administration server (a host program, not rebuilt: see README). It keeps an
 * RMI registry on a loopback port, loads the plug-ins that its settings name through their own
 * IServerPlugin.init, logs clients in through the IAdminServerConnection bound in the registry,
 * and hands each login the remote objects of its plug-ins (getPlugins), whose tool commands then
 * go straight to those objects; a tool plug-in (AbstractGuiPlugin) whose object is not of the
 * interface asked for, and a managed plug-in (IManagedPlugin) that has no such object, hand out
 * their plug-in remote. It prints the events of the System plug-in, as a console would show
 * them.
 */
package stubs.adminserver;

import com.galletro.chimera.adminserver.IAdminLicenseCheck;
import com.galletro.chimera.adminserver.IAdminServerConnection;
import com.galletro.chimera.adminserver.IAdministrationServer;
import com.galletro.chimera.adminserver.IServerPlugin;
import com.galletro.chimera.adminserver.ServerPluginInfo;
import com.galletro.common.util.acctAuthenticate;
import com.galletro.common.networkevents.EventListener;
import com.galletro.common.networkevents.IEventObject;
import com.galletro.common.util.crypto;
import com.galletro.mf.IManagedPlugin;
import com.galletro.system.SystemPlugIn;
import com.galletro.ubroker.tools.AbstractGuiPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * The administration server stand-in.
 * <p>
 * Start: {@code java stubs.adminserver.AdminServer [-port N] [-settings FILE]} (port 20931 and
 * ./adminserver.properties by default; port 0 takes a free one). The settings:
 * <pre>
 * plugins=ID[,ID...]          the plug-ins, loaded in this order
 * plugin.ID.class=CLASS       a plug-in's class (an IServerPlugin); its other plugin.ID.NAME
 *                             settings are its own, read through ServerPluginInfo.getProperty(NAME)
 * plugin.ID.licensePath=FILE  plugin.ID.products=P[,P...]: the licence check's arguments
 *                             (IAdminLicenseCheck plug-ins only load when it passes)
 * user.NAME=PASSWORD          a user who may log in
 * </pre>
 * The user the server runs as also logs in with the password that acctAuthenticate generates for
 * it, as the tools do on this machine.
 */
public class AdminServer {

	private final Properties m_settings;
	private final List<ServerPluginInfo> m_plugins = new ArrayList<>();
	private final List<Remote> m_exported = new ArrayList<>();
	private final Map<Remote, Remote> m_pluginRemotes = new IdentityHashMap<>();
	private volatile boolean m_startupComplete;
	private Registry m_registry;
	private int m_port;

	public AdminServer(Properties settings) {
		m_settings = settings;
	}

	/** Opens the registry on the port, binds the login object and loads the plug-ins. */
	public synchronized void start(int port) throws IOException {
		if (System.getProperty("java.rmi.server.hostname") == null) {
			System.setProperty("java.rmi.server.hostname", "localhost");
		}
		if (RMISocketFactory.getSocketFactory() == null) {
			RMISocketFactory.setSocketFactory(new LoopbackSocketFactory());
		}
		LoopbackSocketFactory registrySockets = new LoopbackSocketFactory();
		m_registry = LocateRegistry.createRegistry(port, null, registrySockets);
		m_port = registrySockets.m_port;
		m_registry.rebind(IAdminServerConnection.SERVICE_NAME, export(new Connection()));
		for (String id : m_settings.getProperty("plugins", "").split(",")) {
			if (!id.trim().isEmpty()) {
				load(id.trim());
			}
		}
		m_startupComplete = true;
	}

	public int getPort() {
		return m_port;
	}

	/** Shuts the plug-ins down and closes the registry and the exported objects. */
	public synchronized void stop() {
		for (ServerPluginInfo info : m_plugins) {
			if (info.isRunning()) {
				info.getPluginInstance().shutdown();
				info.setPluginInstance(info.getPluginInstance(), false);
			}
		}
		for (Remote r : m_exported) {
			unexport(r);
		}
		m_exported.clear();
		m_pluginRemotes.clear();
		unexport(m_registry);
	}

	private static void unexport(Remote r) {
		try {
			UnicastRemoteObject.unexportObject(r, true);
		} catch (RemoteException e) {
			// not exported any more
		}
	}

	private void load(String id) {
		String prefix = "plugin." + id + ".";
		Properties own = new Properties();
		for (String name : m_settings.stringPropertyNames()) {
			if (name.startsWith(prefix)) {
				own.setProperty(name.substring(prefix.length()), m_settings.getProperty(name));
			}
		}
		ServerPluginInfo info = new ServerPluginInfo(id, own.getProperty("class"), own);
		m_plugins.add(info);
		try {
			IServerPlugin plugin = (IServerPlugin) Class.forName(info.getClassName()).getDeclaredConstructor().newInstance();
			if (plugin instanceof IAdminLicenseCheck && !((IAdminLicenseCheck) plugin).adminLicenseCheck(
					own.getProperty("licensePath"), new Vector<>(Arrays.asList(own.getProperty("products", "").split(","))))) {
				System.err.println("Plug-in " + id + " is not licensed");
				return;
			}
			boolean running = plugin.init(info, new Login(null, null));
			info.setPluginInstance(plugin, running);
			if (running && plugin instanceof SystemPlugIn) {
				((SystemPlugIn) plugin).getEventBroker().expressInterest(IEventObject.class, new EventListener() {
					public void processEvent(IEventObject event) {
						System.out.println("Event " + event);
					}
				}, null, null);
			}
			System.err.println("Plug-in " + id + (running ? " loaded" : " failed to initialize"));
		} catch (Exception e) {
			System.err.println("Plug-in " + id + " not loaded: " + e);
		}
	}

	/** The stub of a managed plug-in's remote, exported on its first use. */
	private synchronized Remote pluginRemote(IManagedPlugin plugin) throws RemoteException {
		Remote r = plugin.getPluginRemote();
		if (r != null && !m_pluginRemotes.containsKey(r)) {
			m_pluginRemotes.put(r, export(r));
		}
		return r == null ? null : m_pluginRemotes.get(r);
	}

	private synchronized Remote export(Remote r) throws RemoteException {
		Remote stub = UnicastRemoteObject.exportObject(r, 0);
		m_exported.add(r);
		return stub;
	}

	/** Accepts the users of the settings, and the user the server runs as with its generated password. */
	boolean accepts(String userName, String password) {
		if (userName == null || password == null) {
			return false;
		}
		String known = m_settings.getProperty("user." + userName);
		if (known != null) {
			return known.equals(password);
		}
		return userName.equals(System.getProperty("user.name"))
				&& password.equals(new acctAuthenticate().generatePassword(userName));
	}

	/** The login object bound in the registry. */
	private class Connection implements IAdminServerConnection {
		public IAdministrationServer connect(String userName, String password) throws RemoteException {
			crypto crypt = new crypto();
			try {
				if (!accepts(crypt.decrypt(userName), crypt.decrypt(password))) {
					return null;
				}
			} catch (RuntimeException e) {
				return null;
			}
			return (IAdministrationServer) export(new Login(userName, password));
		}
	}

	/** The server as one login (or, with no user, the plug-ins) sees it. */
	private class Login implements IAdministrationServer {
		private final String m_userName;
		private final String m_password;

		Login(String userName, String password) {
			m_userName = userName;
			m_password = password;
		}

		public Vector getPlugins(String interfaceName) throws RemoteException {
			Vector<Remote> remotes = new Vector<>();
			try {
				Class<?> type = Class.forName(interfaceName);
				for (ServerPluginInfo info : getServerPluginInfo()) {
					if (info.isRunning()) {
						Remote r = info.getPluginInstance().getRemoteObject(m_userName, m_password);
						if (!type.isInstance(r) && info.getPluginInstance() instanceof AbstractGuiPlugin) {
							r = ((AbstractGuiPlugin) info.getPluginInstance()).getPluginRemote();
						}
						if (r == null && info.getPluginInstance() instanceof IManagedPlugin) {
							r = pluginRemote((IManagedPlugin) info.getPluginInstance());
						}
						if (type.isInstance(r)) {
							remotes.add(r);
						}
					}
				}
			} catch (ClassNotFoundException e) {
				throw new RemoteException("Unknown interface " + interfaceName, e);
			}
			return remotes;
		}

		public ServerPluginInfo[] getServerPluginInfo() {
			synchronized (AdminServer.this) {
				return m_plugins.toArray(new ServerPluginInfo[0]);
			}
		}

		public String getHost() {
			return System.getProperty("java.rmi.server.hostname");
		}

		public String getPort() {
			return Integer.toString(m_port);
		}

		public boolean isStartupComplete() {
			return m_startupComplete;
		}
	}

	/** Server sockets on the loopback address; the last one's port is kept. */
	private static class LoopbackSocketFactory extends RMISocketFactory {
		volatile int m_port;

		public ServerSocket createServerSocket(int port) throws IOException {
			ServerSocket s = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
			m_port = s.getLocalPort();
			return s;
		}

		public Socket createSocket(String host, int port) throws IOException {
			return new Socket(host, port);
		}
	}

	public static void main(String[] args) throws Exception {
		int port = 20931;
		File settingsFile = new File("adminserver.properties");
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("-port")) {
				port = Integer.parseInt(args[i + 1]);
			} else if (args[i].equals("-settings")) {
				settingsFile = new File(args[i + 1]);
			} else {
				throw new IllegalArgumentException("Unknown option " + args[i]);
			}
		}
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(settingsFile)) {
			settings.load(in);
		}
		AdminServer server = new AdminServer(settings);
		server.start(port);
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		System.out.println("Administration server listening on port " + server.getPort());
	}
}
