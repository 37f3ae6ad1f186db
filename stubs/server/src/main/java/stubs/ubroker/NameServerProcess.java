/*
 * Stand-in for a name server process (a host program that can't be had here): the brokers that
 * name it as their controllingNameServer register with it while they run; its statistics are
 * its uptime and those brokers (com.galletro.nameserver.NSStatisticSchema).
 */
package stubs.ubroker;

import java.util.Hashtable;
import java.util.Set;
import java.util.TreeSet;

/**
 * The name server stand-in: {@code nameserver -name NAME -group GROUP -properties FILE
 * -adminport PORT} (see ServiceProcess).
 */
public class NameServerProcess extends ServiceProcess implements INameServerRegistry {

	private final Set<String> m_brokers = new TreeSet<>();

	public NameServerProcess(String[] args) throws Exception {
		super(args);
	}

	public synchronized void register(String broker, boolean add) {
		if (add) {
			m_brokers.add(broker);
		} else {
			m_brokers.remove(broker);
		}
	}

	public synchronized Hashtable getStatusStructured(int statusLevel, Integer serverId) {
		return statusLevel == 1 ? getStatistics(new String[] { "uptime", "brokerCount", "brokers" }) : null;
	}

	public synchronized Hashtable getStatistics(String[] names) {
		Hashtable stats = new Hashtable();
		for (String name : names) {
			if (name.equals("uptime")) {
				stats.put(name, Long.valueOf(ping()));
			} else if (name.equals("brokerCount")) {
				stats.put(name, Integer.valueOf(m_brokers.size()));
			} else if (name.equals("brokers")) {
				stats.put(name, m_brokers.toArray(new String[0]));
			}
		}
		return stats;
	}

	public static void main(String[] args) throws Exception {
		new NameServerProcess(args).serve();
	}
}
