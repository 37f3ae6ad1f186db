package com.galletro.ubroker.debugger;

import com.galletro.common.ehnlog.IAppLogger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The common part of the endpoints of the debugger relay. A session owns a channel that its
 * worker watches, a queue of messages that the worker runs on its thread, the bytes received and
 * not yet made into messages, and the bytes waiting to be written.
 * <p>
 * A message on the wire is an integer type, an integer length and that many bytes, the integers
 * little-endian.
 */
public abstract class DebugSession implements IDebugSession {

	/** The size of the type and length that start every message. */
	protected static final int MESSAGE_HEADER_SIZE = 8;

	protected final DebuggerWorker worker;

	/** The channel of this session: a server socket for the debug server, a socket otherwise. */
	protected SelectableChannel socketChannel;

	/** The bytes received and not yet made into messages, ready to be read. */
	protected ByteBuffer appReceiveBuffer = ByteBuffer.allocate(0);

	private final IAppLogger log;

	private final Queue<DebuggerMessage> messages = new ConcurrentLinkedQueue<DebuggerMessage>();

	private final List<ByteBuffer> netSendBuffers = new ArrayList<ByteBuffer>();

	private boolean valid = true;

	private boolean shutdownStarted = false;

	/** Set once the session is shut down: messages still queued, or posted later, are not run. */
	private volatile boolean closed = false;

	protected DebugSession(DebuggerWorker worker, IAppLogger log) {
		this.worker = worker;
		this.log = log;
	}

	public IAppLogger getLog() {
		return log;
	}

	public SelectableChannel getSocketChannel() {
		return socketChannel;
	}

	public void setSocketChannel(SelectableChannel socketChannel) {
		this.socketChannel = socketChannel;
	}

	protected boolean isValid() {
		synchronized (this) {
			return valid;
		}
	}

	/**
	 * @throws RemoteDebuggerException if this session has been shut down.
	 */
	protected void validate() throws RemoteDebuggerException {
		if (!isValid()) {
			throw new RemoteDebuggerException(this + " is no longer valid.");
		}
	}

	/**
	 * Queues a message for the worker thread to run and wakes the worker up.
	 */
	public void postMessage(DebuggerMessage message) throws RemoteDebuggerException {
		validate();
		messages.add(message);
		worker.wakeup();
	}

	public void dispatchMessages() throws RemoteDebuggerException {
		DebuggerMessage message = closed ? null : messages.poll();
		while (message != null && !closed) {
			try {
				message.run();
			}
			catch (RuntimeException e) {
				getLog().logStackTrace(this + " caught exception running message " + message + ".", e);
			}
			message = messages.poll();
		}
	}

	/**
	 * Makes the messages that the received bytes hold, in the form the session's client type
	 * reads them.
	 */
	protected abstract void doProcessApplicationReceiveBuffer() throws RemoteDebuggerException;

	/**
	 * Returns a message of the given type to read a received message into, or null for a type
	 * that this session does not take.
	 */
	protected abstract ReceiveMessage createMessage(int messageType) throws RemoteDebuggerException;

	/**
	 * Adds the bytes read to those not yet processed and processes them.
	 */
	public void processRead(ByteBuffer readBuffer) throws RemoteDebuggerException {
		synchronized (this) {
			if (appReceiveBuffer.remaining() == 0) {
				appReceiveBuffer = readBuffer;
			}
			else {
				ByteBuffer buffer = ByteBuffer.allocate(appReceiveBuffer.remaining() + readBuffer.remaining());
				buffer.put(appReceiveBuffer);
				buffer.put(readBuffer);
				buffer.flip();
				appReceiveBuffer = buffer;
			}
		}
		doProcessApplicationReceiveBuffer();
	}

	/**
	 * Takes the next whole message off the received bytes.
	 * @return the message, or null when no whole message of a type this session takes is there.
	 */
	protected DebuggerMessage nextMessage() throws RemoteDebuggerException {
		synchronized (this) {
			return readMessage(appReceiveBuffer);
		}
	}

	/**
	 * Reads the next whole message of a type this session takes from the buffer, skipping
	 * messages of other types.
	 * @return the message, or null when the buffer holds no further whole message.
	 */
	protected ReceiveMessage readMessage(ByteBuffer buffer) throws RemoteDebuggerException {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		while (buffer.remaining() >= MESSAGE_HEADER_SIZE) {
			int type = buffer.getInt(buffer.position());
			int length = buffer.getInt(buffer.position() + 4);
			if (length < 0) {
				throw new RemoteDebuggerException("Invalid length " + length + " of message type " + type + ".");
			}
			if (buffer.remaining() - MESSAGE_HEADER_SIZE < length) {
				return null;
			}
			buffer.position(buffer.position() + MESSAGE_HEADER_SIZE);
			ByteBuffer payload = buffer.slice();
			payload.limit(length);
			payload.order(ByteOrder.LITTLE_ENDIAN);
			buffer.position(buffer.position() + length);

			ReceiveMessage message = createMessage(type);
			if (message != null) {
				message.readPayload(payload);
				return message;
			}
			if (getLog().ifLogExtended(262144L, 18)) {
				getLog().logExtended(18, this + " ignoring message of type " + type + ".");
			}
		}
		return null;
	}

	/**
	 * Queues the bytes to be written to this session's socket once the channel can take them.
	 */
	protected void sendNetMessage(ByteBuffer buffer) throws RemoteDebuggerException {
		validate();
		SelectableChannel channel = socketChannel;
		if (!(channel instanceof SocketChannel) || !channel.isOpen()) {
			throw new RemoteDebuggerException(this + " has no open connection to send on.");
		}
		synchronized (netSendBuffers) {
			netSendBuffers.add(buffer);
			SelectionKey key = channel.keyFor(worker.getSelector());
			if (key == null) {
				throw new RemoteDebuggerException(this + " is not registered with its worker.");
			}
			try {
				key.interestOps(key.interestOps() | SelectionKey.OP_WRITE);
			}
			catch (CancelledKeyException e) {
				throw new RemoteDebuggerException(e);
			}
		}
		worker.wakeup();
	}

	public void processWrite() throws RemoteDebuggerException {
		SocketChannel channel = (SocketChannel) socketChannel;
		synchronized (netSendBuffers) {
			try {
				while (!netSendBuffers.isEmpty()) {
					ByteBuffer buffer = netSendBuffers.get(0);
					channel.write(buffer);
					if (buffer.hasRemaining()) {
						// The socket is full: the rest goes on the next write event.
						return;
					}
					netSendBuffers.remove(0);
				}
			}
			catch (IOException e) {
				throw new RemoteDebuggerException(e);
			}
			SelectionKey key = channel.keyFor(worker.getSelector());
			if (key != null && key.isValid()) {
				key.interestOps(key.interestOps() & ~SelectionKey.OP_WRITE);
			}
		}
	}

	public void connectionClosed() {
	}

	public void connectionLost() {
	}

	/**
	 * Shuts the session down: begins, runs the messages that beginning posted, and finishes.
	 * Only the first call does so.
	 */
	public void shutdown() {
		synchronized (this) {
			if (shutdownStarted) {
				return;
			}
			shutdownStarted = true;
		}
		try {
			beginShutdown();
			dispatchMessages();
		}
		catch (RemoteDebuggerException | RuntimeException e) {
			if (getLog().ifLogExtended(262144L, 18)) {
				getLog().logStackTrace(18, this + " caught exception beginning to shut down.", e);
			}
		}
		try {
			finishShutdown();
		}
		catch (RemoteDebuggerException | RuntimeException e) {
			if (getLog().ifLogExtended(262144L, 18)) {
				getLog().logStackTrace(18, this + " caught exception finishing shutting down.", e);
			}
		}
		synchronized (this) {
			valid = false;
		}
		closed = true;
		messages.clear();
	}

	protected void beginShutdown() throws RemoteDebuggerException {
		if (getLog().ifLogExtended(262144L, 18)) {
			getLog().logExtended(18, this + " shutting down.");
		}
	}

	/**
	 * Drops the bytes received and those waiting to be sent.
	 */
	protected void finishShutdown() throws RemoteDebuggerException {
		synchronized (this) {
			appReceiveBuffer = ByteBuffer.allocate(0);
		}
		synchronized (netSendBuffers) {
			netSendBuffers.clear();
		}
	}
}
