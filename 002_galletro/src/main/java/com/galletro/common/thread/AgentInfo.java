package com.galletro.common.thread;

import com.galletro.common.log.ProLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;

/**
 * The <code>AgentInfo</code> class is the connection of one agent process to its
 * {@link ProcessManager}. Data sent to the agent is written, and data from it read, on the
 * thread of the manager's {@link ProcessWorker}; other threads send with send() and wait for
 * data with receive().
 * <p>
 * A request (sendRequest) goes to the agent as the length of the API name and the name, then
 * the length of the parameters and the parameters (big-endian ints, UTF-8 text); the agent
 * answers with its status, a big-endian int.
 */
public class AgentInfo implements IAgentInfo {

	private final ProcessManager manager;
	private final ProcessWorker worker;
	private final SocketChannel channel;
	private final LinkedList<ByteBuffer> output = new LinkedList<ByteBuffer>();
	private final ByteArrayOutputStream input = new ByteArrayOutputStream();
	private boolean connected = true;
	private final int port;

	AgentInfo(ProcessManager manager, ProcessWorker worker, SocketChannel channel) {
		this.manager = manager;
		this.worker = worker;
		this.channel = channel;
		this.port = ((InetSocketAddress) channel.socket().getRemoteSocketAddress()).getPort();
	}

	public int getPort() {
		return port;
	}

	public AgentResult sendRequest(String apiName, AgentParameters parameters)
			throws IOException, InterruptedException {
		return sendRequest(new AgentRequest(this, port, CommandScope.MTAPI, apiName, parameters.getParameters(), -1L));
	}

	/** Sends the request and waits for the agent's status; one request at a time. */
	synchronized AgentResult sendRequest(AgentRequest request) throws IOException, InterruptedException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (String text : new String[] { request.getApiName(), request.getParameters() }) {
			byte[] b = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
			out.writeInt(b.length);
			out.write(b);
		}
		input.reset();
		send(bytes.toByteArray());
		long end = request.getTimeout() < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + request.getTimeout();
		while (input.size() < 4) {
			if (!connected) {
				throw new IOException(this + " closed its connection before answering " + request);
			}
			long now = System.currentTimeMillis();
			if (now >= end) {
				throw new IOException(this + " did not answer " + request + " in time");
			}
			wait(Math.min(end - now, Integer.MAX_VALUE));
		}
		byte[] answer = input.toByteArray();
		input.reset();
		int status = ((answer[0] & 0xff) << 24) | ((answer[1] & 0xff) << 16) | ((answer[2] & 0xff) << 8) | (answer[3] & 0xff);
		return new AgentResult(this, request, status);
	}

	/**
	 * Queues data for the agent; the worker writes it once the connection takes it.
	 */
	public void send(byte[] data) {
		synchronized (output) {
			output.add(ByteBuffer.wrap(data.clone()));
		}
		worker.postMessage(new Runnable() {
			public void run() {
				try {
					worker.registerWrite(channel).attach(AgentInfo.this);
				}
				catch (ClosedChannelException e) {
					connectionLost();
				}
			}
		});
	}

	/**
	 * Waits for data from the agent and returns all that has arrived, or null once the
	 * connection is over and all was returned.
	 */
	public synchronized byte[] receive() throws InterruptedException {
		while (input.size() == 0 && connected) {
			wait();
		}
		if (input.size() == 0) {
			return null;
		}
		byte[] data = input.toByteArray();
		input.reset();
		return data;
	}

	/** Worker thread: data read from the agent. */
	public synchronized void processRead(ByteBuffer buffer) {
		input.write(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.remaining());
		notifyAll();
	}

	/**
	 * Worker thread: writes what is queued; when all is written, the connection goes back to
	 * reading.
	 */
	public void processWrite() {
		try {
			synchronized (output) {
				while (!output.isEmpty()) {
					ByteBuffer data = output.getFirst();
					channel.write(data);
					if (data.hasRemaining()) {
						return;
					}
					output.removeFirst();
				}
			}
			worker.registerRead(channel).attach(this);
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Worker thread: the agent closed the connection. */
	public void connectionClosed() {
		ProLog.logd("PROCESS_POOL", 3, "%s closed its connection", this);
		disconnected();
	}

	/** Worker thread: the connection failed; it is closed. */
	public void connectionLost() {
		ProLog.logd("PROCESS_POOL", 2, "%s lost its connection", this);
		dispose();
	}

	/** Worker thread: closes the connection. */
	public void dispose() {
		worker.clear(channel);
		disconnected();
	}

	private void disconnected() {
		synchronized (this) {
			connected = false;
			notifyAll();
		}
		manager.agentDisconnected(this);
	}

	public String toString() {
		return "agent " + channel.socket().getRemoteSocketAddress();
	}
}
