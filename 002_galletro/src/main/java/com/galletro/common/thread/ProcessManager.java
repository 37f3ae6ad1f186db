package com.galletro.common.thread;

import com.galletro.common.log.ProLog;

import java.net.SocketAddress;
import java.nio.channels.SelectableChannel;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The <code>ProcessManager</code> listens at an address for the connections of agent processes,
 * through the thread of a {@link ProcessWorker}. Each connection accepted becomes an
 * {@link AgentInfo}, which reads and writes through that worker.
 */
public class ProcessManager {

	private final List<AgentInfo> agents = new ArrayList<AgentInfo>();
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
		worker = w;
		runOnWorker(w, new Callable<Void>() {
			public Void call() throws Exception {
				w.startServer(ProcessManager.this);
				return null;
			}
		});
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

	/**
	 * Waits until an agent is connected and returns the one connected first.
	 */
	public AgentInfo getAgent() throws InterruptedException {
		synchronized (agents) {
			while (agents.isEmpty()) {
				agents.wait();
			}
			return agents.get(0);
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
