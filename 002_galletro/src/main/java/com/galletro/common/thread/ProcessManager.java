package com.galletro.common.thread;

import com.galletro.common.log.ProLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.channels.SelectableChannel;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The <code>ProcessManager</code> listens at an address for the connections of agent processes,
 * through the thread of a {@link ProcessWorker}. Each connection accepted becomes an
 * {@link AgentInfo}, which reads and writes through that worker.
 * <p>
 * The server's manager (getInstance) keeps a pool of agent processes: in the managed mode
 * (setProperties), getAgent reserves an idle agent for its caller, starting a process of the
 * progress executable when none is idle (its arguments: -processmanager HOST:PORT, the address
 * it connects back to), and releaseAgent gives it back.
 */
public class ProcessManager {

	/** The process modes: not set up yet, agents managed here, agents not managed here. */
	public static final int MODE_NONE = -1;
	public static final int MODE_MANAGED = 1;
	public static final int MODE_UNMANAGED = 2;

	/** The property that sets how long getAgent waits for an agent, in milliseconds. */
	public static final String AGENT_TIMEOUT = "agentStartupTimeout";
	private static final long DEFAULT_AGENT_TIMEOUT = 30000;

	private static ProcessManager s_instance;

	private final List<AgentInfo> agents = new ArrayList<AgentInfo>();
	private final Set<AgentInfo> reserved = new HashSet<AgentInfo>();
	private final List<Process> processes = new ArrayList<Process>();
	private volatile int processMode = MODE_NONE;
	private volatile Properties properties = new Properties();
	private volatile String progressExePath;
	private volatile SocketAddress address;
	private volatile ServerSocketChannel channel;
	private volatile ProcessWorker worker;

	/**
	 * @param address where to listen; a port of 0 takes a free one, which getAddress() gives
	 * once listening.
	 */
	public ProcessManager(SocketAddress address) {
		this.address = address;
	}

	/**
	 * Starts the worker thread and the server socket on it.
	 *
	 * @return true if the server socket is listening.
	 */
	public boolean start() throws Exception {
		final ProcessWorker w = new ProcessWorker();
		Thread thread = new Thread(w, "ProcessWorker");
		thread.setDaemon(true);
		thread.start();
		w.waitForStartup();
		try {
			runOnWorker(w, new Callable<Void>() {
				public Void call() throws Exception {
					w.startServer(ProcessManager.this);
					return null;
				}
			});
		}
		finally {
			if (channel != null) {
				worker = w;
			}
			else {
				w.shutdown();
				w.waitForShutdown();
			}
		}
		return channel != null;
	}

	/**
	 * Stops the server socket, closes the agents' connections and ends the worker thread.
	 */
	public void stop() throws Exception {
		final ProcessWorker w = worker;
		if (w == null) {
			return;
		}
		worker = null;
		runOnWorker(w, new Callable<Void>() {
			public Void call() {
				w.stopServer(ProcessManager.this);
				for (AgentInfo agent : getAgents()) {
					agent.dispose();
				}
				return null;
			}
		});
		w.shutdown();
		w.waitForShutdown();
	}

	/** Runs task on the worker's thread and waits for it. */
	private static void runOnWorker(ProcessWorker w, Callable<Void> task) throws Exception {
		FutureTask<Void> future = new FutureTask<Void>(task);
		w.postMessage(future);
		try {
			future.get();
		}
		catch (ExecutionException e) {
			throw (e.getCause() instanceof Exception) ? (Exception) e.getCause() : e;
		}
	}

	/** The server's manager, listening on a free loopback port once an agent is needed. */
	public static synchronized ProcessManager getInstance() {
		if (s_instance == null) {
			s_instance = new ProcessManager(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		}
		return s_instance;
	}

	/** MODE_NONE until setProperties, then MODE_MANAGED or MODE_UNMANAGED. */
	public int getProcessMode() {
		return processMode;
	}

	/**
	 * @param isManaged whether this manager starts and pools the agents
	 * @param properties its settings (AGENT_TIMEOUT)
	 */
	public void setProperties(Boolean isManaged, Properties properties) {
		this.properties = properties == null ? new Properties() : properties;
		processMode = Boolean.TRUE.equals(isManaged) ? MODE_MANAGED : MODE_UNMANAGED;
	}

	public String getProgressExePath() {
		return progressExePath;
	}

	/** The executable that runs an agent process. */
	public void setProgressExePath(String path) {
		progressExePath = path;
	}

	/**
	 * Reserves an idle agent (one connected and not reserved) for the caller, the one connected
	 * first. When none is idle and the progress executable is set, starts an agent process; waits
	 * for an agent up to the AGENT_TIMEOUT property.
	 *
	 * @return the agent, or null when none became idle in time
	 */
	public AgentInfo getAgent() {
		long end = System.currentTimeMillis() + Long.parseLong(properties.getProperty(AGENT_TIMEOUT, "" + DEFAULT_AGENT_TIMEOUT));
		boolean startedOne = false;
		try {
			synchronized (agents) {
				while (true) {
					for (AgentInfo agent : agents) {
						if (reserved.add(agent)) {
							return agent;
						}
					}
					if (!startedOne && progressExePath != null) {
						startedOne = true;
						startAgentProcess();
						continue;
					}
					long now = System.currentTimeMillis();
					if (now >= end) {
						return null;
					}
					agents.wait(end - now);
				}
			}
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	/** Starts an agent process that connects back to this manager, listening first if need be. */
	private boolean startAgentProcess() {
		try {
			if (worker == null && !start()) {
				return false;
			}
			InetSocketAddress at = (InetSocketAddress) address;
			ProcessBuilder pb = new ProcessBuilder(progressExePath, "-processmanager",
					at.getAddress().getHostAddress() + ":" + at.getPort());
			pb.inheritIO();
			processes.add(pb.start());
			ProLog.logd("PROCESS_POOL", 3, "%s started an agent process: %s", this, progressExePath);
			return true;
		}
		catch (Exception e) {
			ProLog.logX(e, "Could not start an agent process");
			return false;
		}
	}

	/** The agent whose connection comes from the port, null if none. */
	public AgentInfo getAgent(Integer port) {
		synchronized (agents) {
			for (AgentInfo agent : agents) {
				if (port != null && agent.getPort() == port.intValue()) {
					return agent;
				}
			}
			return null;
		}
	}

	/** Makes the agent named by its port idle again. */
	public void releaseAgent(Integer port) {
		synchronized (agents) {
			AgentInfo agent = getAgent(port);
			if (agent != null && reserved.remove(agent)) {
				agents.notifyAll();
			}
		}
	}

	/**
	 * Closes the connections of all agents and ends the agent processes this manager started.
	 *
	 * @param type the kind of agents to stop; every agent is of one kind here
	 */
	public void stopAgents(Integer type) {
		final ProcessWorker w = worker;
		if (w != null) {
			try {
				runOnWorker(w, new Callable<Void>() {
					public Void call() {
						for (AgentInfo agent : getAgents()) {
							agent.dispose();
						}
						return null;
					}
				});
			}
			catch (Exception e) {
				ProLog.logX(e, "Could not close the agents' connections");
			}
		}
		synchronized (agents) {
			for (Process p : processes) {
				p.destroy();
			}
			processes.clear();
		}
	}

	private AgentInfo[] getAgents() {
		synchronized (agents) {
			return agents.toArray(new AgentInfo[agents.size()]);
		}
	}

	/** Called by the worker for each connection it accepts. */
	public void processAccept(ProcessWorker w, SocketChannel socket) throws Exception {
		AgentInfo agent = new AgentInfo(this, w, socket);
		w.registerRead(socket).attach(agent);
		synchronized (agents) {
			agents.add(agent);
			agents.notifyAll();
		}
		ProLog.logd("PROCESS_POOL", 3, "%s accepted agent %s", this, agent);
	}

	/** Called by an agent whose connection is over. */
	void agentDisconnected(AgentInfo agent) {
		synchronized (agents) {
			agents.remove(agent);
			reserved.remove(agent);
		}
	}

	public SocketAddress getAddress() {
		return address;
	}

	public SelectableChannel getChannel() {
		return channel;
	}

	/** Sets the listening channel (null once closed); a bound channel gives its own address. */
	public void setChannel(ServerSocketChannel channel) {
		this.channel = channel;
		if (channel != null && channel.socket().isBound()) {
			address = channel.socket().getLocalSocketAddress();
		}
	}

	public void started() {
		ProLog.logd("PROCESS_POOL", 5, "%s started", this);
	}

	public void stopped() {
		ProLog.logd("PROCESS_POOL", 5, "%s stopped", this);
	}

	public String toString() {
		return "ProcessManager " + address;
	}
}
