/*
 * Stand-in for the processes of the unified brokers and name servers (host programs that can't
 * be had here; see BrokerProcess and NameServerProcess), which the administration server's tool
 * plug-ins (com.galletro.ubroker.tools.UBRemoteObject) start from the installation's bin folder.
 */
package stubs.ubroker;

import com.galletro.ubroker.tools.IAdminRemote;
import com.galletro.ubroker.util.PropMgrUtils;
import com.galletro.ubroker.util.ubProperties;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

/**
 * What a broker and a name server process share: started with {@code -name NAME -group GROUP
 * -properties FILE -adminport PORT}, it reads the properties of its group (with those it
 * inherits and the schema's defaults) into a ubProperties, binds its administration interface
 * in the administration server's RMI registry on loopback under its name, and ends when it is
 * told to stop or the registry is gone.
 */
public abstract class ServiceProcess implements IAdminRemote {

	protected final String m_name;
	protected final String m_group;
	protected final ubProperties m_properties = new ubProperties();
	protected final long m_startTime = System.currentTimeMillis();
	protected final Registry m_registry;

	protected ServiceProcess(String[] args) throws Exception {
		String name = null, group = null, file = null, port = null;
		for (int i = 0; i + 1 < args.length; i += 2) {
			switch (args[i]) {
			case "-name": name = args[i + 1]; break;
			case "-group": group = args[i + 1]; break;
			case "-properties": file = args[i + 1]; break;
			case "-adminport": port = args[i + 1]; break;
			default: throw new IllegalArgumentException("Unknown option " + args[i]);
			}
		}
		m_name = name;
		m_group = group;
		PropMgrUtils.UBProperties props = new PropMgrUtils.UBProperties();
		props.load(file);
		for (Object e : props.makePropertyValueHash(group).entrySet()) {
			Map.Entry prop = (Map.Entry) e;
			m_properties.setProperty((String) prop.getKey(), (String) prop.getValue());
		}
		m_registry = LocateRegistry.getRegistry("localhost", Integer.parseInt(port));
	}

	/** Binds the interface in the registry, then waits until the registry is gone. */
	protected void serve() throws Exception {
		System.setProperty("java.rmi.server.hostname", "localhost");
		Remote stub = UnicastRemoteObject.exportObject(this, 0, null,
				p -> new ServerSocket(p, 50, InetAddress.getLoopbackAddress()));
		m_registry.rebind(m_name, stub);
		System.out.println(getClass().getSimpleName() + " " + m_name + " started (" + m_group + ")");
		while (true) {
			Thread.sleep(1000);
			try {
				m_registry.list();
			} catch (Exception e) {
				System.exit(0);
			}
		}
	}

	/** An int property of the group, else the value given. */
	protected int intProperty(String name, int otherwise) {
		String value = m_properties.getValueAsString(name);
		return value == null || value.trim().isEmpty() ? otherwise : Integer.parseInt(value.trim());
	}

	public long ping() {
		return (System.currentTimeMillis() - m_startTime) / 1000;
	}

	/** Leaves the registry and ends the process once the call has returned. */
	public void shutdown() {
		try {
			m_registry.unbind(m_name);
		} catch (Exception e) {
			// not bound any more
		}
		System.out.println(getClass().getSimpleName() + " " + m_name + " stopped");
		new Thread(() -> {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				// ending anyway
			}
			System.exit(0);
		}).start();
	}

	/**
	 * Writes the scripts DIR/ubroker and DIR/nameserver that run the broker and the name server
	 * with this program's class path.
	 */
	public static void install(File dir) throws IOException {
		Files.createDirectories(dir.toPath());
		String java = new File(System.getProperty("java.home"), "bin/java").getAbsolutePath();
		StringBuilder cp = new StringBuilder();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			cp.append(cp.length() == 0 ? "" : File.pathSeparator).append(new File(entry).getAbsolutePath());
		}
		for (Class<?> c : new Class<?>[] { BrokerProcess.class, NameServerProcess.class }) {
			File script = new File(dir, c == BrokerProcess.class ? "ubroker" : "nameserver");
			Files.write(script.toPath(), ("#!/bin/sh\n# The " + c.getSimpleName() + " stand-in (" + c.getName()
					+ ").\nexec \"" + java + "\" -cp \"" + cp + "\" " + c.getName() + " \"$@\"\n")
					.getBytes(StandardCharsets.UTF_8));
			script.setExecutable(true);
		}
	}
}
