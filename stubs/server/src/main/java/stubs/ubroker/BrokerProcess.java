/*
 * Stand-in for a unified broker process (a host program that can't be had here): it keeps a
 * pool of servers (numbered entries with their state and port; no server process or client
 * connection is run), started, trimmed, stopped and killed through its administration interface
 * (IUBRemote), and reports its status and statistics in the fields of the project's schema
 * (com.galletro.ubroker.management.UBrokerVST). It registers with the name server its
 * controllingNameServer property names, while that one runs.
 */
package stubs.ubroker;

import com.galletro.chimera.util.SerializableEnumeration;
import com.galletro.ubroker.management.UBrokerVST;
import com.galletro.ubroker.tools.IUBRemote;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The broker stand-in: {@code ubroker -name NAME -group GROUP -properties FILE -adminport PORT}
 * (see ServiceProcess). It starts initialSrvrInstance servers, at most maxSrvrInstance, on the
 * ports from srvrMinPort to srvrMaxPort.
 */
public class BrokerProcess extends ServiceProcess implements IUBRemote {

	private final int m_serverType;
	private final Map<Integer, Hashtable> m_servers = new LinkedHashMap<>();
	private int m_nextId = 1;

	public BrokerProcess(String[] args) throws Exception {
		super(args);
		m_serverType = m_group.toLowerCase().startsWith("ubroker.ws") ? UBrokerVST.WEBSPEED : UBrokerVST.APPSERVER;
		startServers(intProperty("initialSrvrInstance", 0));
	}

	/** @return 0 when all were started, 1 when the pool or the ports ran out first */
	public synchronized int startServers(int count) {
		for (int i = 0; i < count; i++) {
			int port = freePort();
			if (m_servers.size() >= intProperty("maxSrvrInstance", Integer.MAX_VALUE) || port < 0) {
				return 1;
			}
			Hashtable server = new Hashtable();
			server.put(UBrokerVST.getServerIdField(m_serverType), Integer.toString(m_nextId));
			server.put("state", "AVAILABLE");
			server.put("port", Integer.toString(port));
			server.put("requests", "0");
			server.put("startTime", Long.toString(System.currentTimeMillis()));
			m_servers.put(m_nextId++, server);
		}
		return 0;
	}

	private int freePort() {
		for (int port = intProperty("srvrMinPort", 0); port <= intProperty("srvrMaxPort", 0); port++) {
			boolean used = false;
			for (Hashtable server : m_servers.values()) {
				used |= server.get("port").equals(Integer.toString(port));
			}
			if (!used) {
				return port;
			}
		}
		return -1;
	}

	/** Stops the newest servers. @return 0 when there were that many, else 1 */
	public synchronized int trimBy(int count) {
		List<Integer> ids = new ArrayList<>(m_servers.keySet());
		for (int i = 0; i < count; i++) {
			if (ids.isEmpty()) {
				return 1;
			}
			m_servers.remove(ids.remove(ids.size() - 1));
		}
		return 0;
	}

	/** A server has no request in progress here, so a stop ends it at once, as a kill does. */
	public synchronized int stopServer(int serverId, boolean kill) {
		System.out.println("BrokerProcess " + m_name + (kill ? " killed" : " stopped") + " server " + serverId);
		return m_servers.remove(serverId) != null ? 0 : 1;
	}

	public synchronized Hashtable getStatusStructured(int statusLevel, Integer serverId) {
		if (statusLevel == 1) {
			return summary();
		}
		Hashtable server = statusLevel == 5 ? m_servers.get(serverId) : null;
		return server == null ? null : new Hashtable(server);
	}

	private Hashtable summary() {
		Hashtable s = new Hashtable();
		s.put("brokerName", m_name);
		s.put("operatingMode", String.valueOf(m_properties.getValueAsString("operatingMode")));
		s.put("status", "ACTIVE");
		s.put("portNumber", String.valueOf(m_properties.getValueAsString("portNumber")));
		s.put("pid", Long.toString(ProcessHandle.current().pid()));
		s.put("uptime", Long.toString(ping()));
		s.put("activeServers", Integer.toString(m_servers.size()));
		s.put("busyServers", "0");
		s.put("availableServers", Integer.toString(m_servers.size()));
		return s;
	}

	public synchronized Hashtable getStatistics(String[] names) {
		Hashtable summary = summary();
		Hashtable stats = new Hashtable();
		for (String name : names) {
			if (name.equals("summaryStatus")) {
				stats.put(name, summary);
			} else if (name.equals("detailStatus")) {
				Vector rows = new Vector();
				for (Hashtable server : m_servers.values()) {
					rows.add(new Hashtable(server));
				}
				stats.put(name, rows);
			} else if (name.equals("requests")) {
				stats.put(name, Long.valueOf(0));
			} else if (UBrokerVST.getSchema(new String[] { name }).containsKey(name)) {
				stats.put(name, Long.valueOf((String) summary.get(name)));
			}
		}
		return stats;
	}

	public synchronized Enumeration getSummaryStatusRSFieldLabels() {
		return new SerializableEnumeration(new Vector(summary().keySet()));
	}

	public synchronized Enumeration getSummaryStatusRSData() {
		return new SerializableEnumeration(new Vector(summary().values()));
	}

	public Enumeration getDetailStatusRSFieldLabels() {
		return new SerializableEnumeration(new Vector(UBrokerVST.getUBDetailStatusRawStringSchema(m_serverType).keySet()));
	}

	/** The servers' rows, each its values in the order of the detail labels. */
	public synchronized Enumeration getStatusArray(int detail) {
		Vector rows = new Vector();
		for (Hashtable server : m_servers.values()) {
			Vector row = new Vector();
			for (Object label : UBrokerVST.getUBDetailStatusRawStringSchema(m_serverType).keySet()) {
				row.add(server.get(label));
			}
			rows.add(row.toArray(new String[0]));
		}
		return new SerializableEnumeration(rows);
	}

	/** Registers with the controlling name server, or leaves it. */
	private void nameServer(boolean add) {
		String ns = m_properties.getValueAsString("controllingNameServer");
		if (ns != null && !ns.isEmpty()) {
			try {
				((INameServerRegistry) m_registry.lookup(ns)).register(m_name, add);
			} catch (Exception e) {
				System.out.println("BrokerProcess " + m_name + ": name server " + ns + " not reached: " + e);
			}
		}
	}

	public void shutdown() {
		nameServer(false);
		super.shutdown();
	}

	public static void main(String[] args) throws Exception {
		if (args.length == 2 && args[0].equals("install")) {
			install(new java.io.File(args[1]));
			return;
		}
		BrokerProcess broker = new BrokerProcess(args);
		broker.nameServer(true);
		broker.serve();
	}
}
