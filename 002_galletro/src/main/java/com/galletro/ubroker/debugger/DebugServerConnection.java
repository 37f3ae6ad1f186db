/*
 * Serves one network peer of the debug server, which starts as an unknown client and becomes a
 * debugger or an agent once its first connect message runs and sets the client type. Inbound bytes
 * go through processRead, and are first unwrapped by an SSLEngine when SSL is on.
 * doProcessApplicationReceiveBuffer then either builds and runs typed messages or, for agents,
 * forwards the raw bytes to the attached debugger session. Outbound data from sendAppMessage may
 * be deflated into a compressed frame and, with SSL, is queued and wrapped later. SSL work
 * advances one step per posted ProcessSSLEngine message, and each step posts the next one while
 * the engine reports OK.
 */
package com.galletro.ubroker.debugger;

import com.galletro.common.ehnlog.IAppLogger;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;

public class DebugServerConnection extends DebugSession implements IDebugClient, IDebuggerClientSession,
		IDebuggerAgentSession {

	/**
	 * Gives access to the registered debugger client, broker properties, the SSL context and the
	 * shared executor.
	 */
	private final DebugServer debugServer;

	/**
	 * The client type selects both the message factory in createMessage and the stream handler in
	 * doProcessApplicationReceiveBuffer; a connection stays UNKNOWN until setClientType is called.
	 */
	public static class DebuggerClientType {
		public static final int UNKNOWN = 0;
		public static final int DEBUGGER = 1;
		public static final int AGENT = 2;
	}

	/**
	 * Changed only by setClientType, which turns it on for debuggers and off for agents; while it
	 * is false, sendAppMessage never builds compressed frames.
	 */
	private boolean useCompression = false;

	/**
	 * Read and cleared only under this object's monitor; finishShutdown clears it once, so a
	 * repeated shutdown returns early.
	 */
	private boolean valid = true;

	/**
	 * Stays -1 until setAgentPID is called; toString and getPID report it.
	 */
	private int agentPID = -1;

	private final UUID uuid = UUID.randomUUID();

	private int port;
	private String host;
	private boolean useSSL;

	/**
	 * Plaintext waiting to be SSL-wrapped, guarded by its own monitor; sendSSLMessage appends to
	 * it and encryptAndSendNetData removes buffers once the engine has consumed them.
	 */
	private final List<ByteBuffer> appSendBuffers;

	private int clientType = DebuggerClientType.UNKNOWN;

	/**
	 * Taken from the process-wide counter, so each instance gets its own value; equals and
	 * hashCode rely on it alone.
	 */
	private final int clientId;

	private SSLEngine sslEngine;

	/**
	 * The inflater is handed to every CompressedMessage this connection creates, while the
	 * deflater is used only inside compressMessage under its own lock; finishShutdown ends both.
	 */
	private final Inflater inflater;
	private final Deflater deflater;

	/**
	 * Holds ciphertext that has been received but not yet unwrapped, in read mode; it is swapped
	 * or replaced only under this object's monitor.
	 */
	private ByteBuffer netReceiveBuffer;

	private final ConnectionIdentity connectionIdentity;

	/**
	 * The synchronized post-increment hands out 0, 1, 2 and so on without duplicates across
	 * threads; past Integer.MAX_VALUE the int wraps to negative values.
	 */
	private static class ClientId {
		private static int clientId = 0;

		public static synchronized int nextValue() {
			return clientId++;
		}
	}

	/**
	 * Host and port are stored after delegation; createSSLEngine passes them to the SSL context as
	 * the peer's host and port.
	 */
	public DebugServerConnection(DebugServer server, DebuggerWorker worker, String host, int port, boolean useSSL,
			IAppLogger log) {
		this(server, worker, useSSL, log);
		this.host = host;
		this.port = port;
	}

	/**
	 * Creates a connection whose host and port are not set.
	 */
	public DebugServerConnection(DebugServer debugServer, DebuggerWorker worker, boolean useSSL, IAppLogger log) {
		super(worker, log);
		this.debugServer = debugServer;
		this.clientId = ClientId.nextValue();
		this.useSSL = useSSL;
		// An empty buffer rather than null lets the remaining() checks in the SSL path work before
		// the first read arrives.
		this.netReceiveBuffer = ByteBuffer.allocate(0);
		this.appSendBuffers = new ArrayList<>();
		this.inflater = new Inflater();
		this.deflater = new Deflater(Deflater.BEST_SPEED);
		this.connectionIdentity = new ConnectionIdentity();
	}

	@Override
	public DebugServer getDebugServer() {
		return debugServer;
	}

	@Override
	protected boolean isValid() {
		synchronized (this) {
			return this.valid;
		}
	}

	@Override
	public void doProcessApplicationReceiveBuffer() throws RemoteDebuggerException {
		validate();
		// The same mask and level guard every extended log call in this class, so no message
		// strings are built while extended logging is off.
		if (getLog().ifLogExtended(262144L, 18)) {
			getLog().logExtended(18, this + " doProcessApplicationReceiveBuffer()");
		}
		// A client type outside the three constants matches no case, so the call does nothing.
		switch (this.clientType) {
			case DebuggerClientType.UNKNOWN :
				processUnknownMessageStream();
				break;
			case DebuggerClientType.DEBUGGER :
				processDebuggerMessageStream();
				break;
			case DebuggerClientType.AGENT :
				processAgentMessageStream();
				break;
		}
	}

	/**
	 * Runs every complete message currently available, in order, on the calling thread, until
	 * nextMessage returns null.
	 */
	private void processDebuggerMessageStream() throws RemoteDebuggerException {
		DebuggerMessage message = nextMessage();
		if (message != null) {
			if (getLog().ifLogExtended(262144L, 18)) {
				getLog().logExtended(18, this.toString() + " processing debugger messages.");
			}
		}
		while (message != null) {
			message.run();
			message = nextMessage();
		}
	}

	@Override
	public int getPID() {
		return agentPID;
	}

	@Override
	public String getProcessName() {
		if (isAgent()) {
			// Agents report the broker's srvrExecFile property, or an empty string when it is
			// absent; debuggers and unknown clients get null.
			String srvrExecFile = debugServer.getBrokerProperties().getValueAsString("srvrExecFile");
			if (srvrExecFile != null) {
				return srvrExecFile;
			} else {
				return "";
			}
		}
		return null;
	}

	private void processAgentMessageStream() throws RemoteDebuggerException {
		ByteBuffer buffer = null;
		// Taking the whole pending buffer and installing an empty one under the monitor means
		// bytes that arrive afterwards collect in the new buffer and are not forwarded twice.
		synchronized (this) {
			buffer = this.appReceiveBuffer;
			this.appReceiveBuffer = ByteBuffer.allocate(0);
		}
		if (buffer.remaining() == 0) {
			return;
		}
		if (getLog().ifLogExtended(262144L, 18)) {
			getLog().logExtended(18, this.toString() + " processing agent input message stream.");
		}
		IDebuggerClientSession debuggerClient = getDebugServer().getDebuggerClient();
		// With no debugger attached, the taken bytes are discarded, because the receive buffer has
		// already been replaced.
		if (debuggerClient == null) {
			// we have no one to pass this data to.
			if (getLog().ifLogExtended(262144L, 18)) {
				getLog().logExtended(18, this.toString()
						+ " there is no debugger attached to receive data from this agent. Throwing away "
						+ buffer.remaining() + " bytes.");
			}
			return;
		}
		// The chunk is forwarded as it stands, with no message parsing, through the debugger
		// session's own message queue.
		SendMessageFromAgent sendMessage = new SendMessageFromAgent(debuggerClient, this, buffer);
		debuggerClient.postMessage(sendMessage);
	}

	/**
	 * Runs a single message per call, because running it may set the client type and change how
	 * later input is handled; when no message is available the session is shut down.
	 */
	private void processUnknownMessageStream() throws RemoteDebuggerException {
		validate();
		DebuggerMessage message = nextMessage();
		if (message != null) {
			message.run();
		} else {
			this.postMessage(new DebuggerMessage.Shutdown(this));
		}
	}

	@Override
	protected ReceiveMessage createMessage(int type) throws RemoteDebuggerException {
		validate();
		ReceiveMessage rc = null;
		switch (this.clientType) {
			case DebuggerClientType.UNKNOWN :
				rc = createMessageForUnknownClient(type);
				break;
			case DebuggerClientType.DEBUGGER :
				rc = createMessageForDebuggerClient(type);
				break;
			case DebuggerClientType.AGENT :
				rc = createMessageForAgentClient(type);
				break;
		}
		return rc;
	}

	/**
	 * Before identification only types 3, 7, 4000 and 4050 are accepted; any other type yields
	 * null.
	 */
	protected ReceiveMessage createMessageForUnknownClient(int type) throws RemoteDebuggerException {
		ReceiveMessage message = null;
		switch (type) {
			case 3 :
				message = new DebuggerConnectMessage(this);
				break;
			case 7 :
				message = new IdentityRequested(this);
				break;
			case 4000 :
				message = new AgentConnectedMessage(this);
				break;
			case 4050 :
				message = new CompressedMessage(this, this.inflater);
				break;
		}
		return message;
	}

	protected ReceiveMessage createMessageForAgentClient(int type) throws RemoteDebuggerException {
		// No special messages are expected from agents; their data is forwarded as a raw stream.
		return null;
	}

	/**
	 * Identified debuggers may send types 2, 4, 5 and 4050; any other type yields null.
	 */
	protected ReceiveMessage createMessageForDebuggerClient(int type) throws RemoteDebuggerException {
		ReceiveMessage message = null;
		switch (type) {
			case 2 :
				message = new AgentCommand(this);
				break;
			case 4 :
				message = new DebuggerShutdownMessage(this);
				break;
			case 5 :
				message = new AgentBroadcastMessage(this);
				break;
			case 4050 :
				message = new CompressedMessage(this, this.inflater);
				break;
		}
		return message;
	}

	public boolean isDebugger() {
		return this.clientType == DebuggerClientType.DEBUGGER;
	}

	public boolean isAgent() {
		return this.clientType == DebuggerClientType.AGENT;
	}

	/**
	 * The SSL engine has to exist before the worker accepts the channel, because processRead
	 * routes every read through readAndUnWrapSSLData once useSSL is true.
	 */
	protected void doAccept() throws RemoteDebuggerException {
		if (this.useSSL) {
			beginServerSSL();
		}
		this.worker.doAccept(this);
	}

	/**
	 * An engine creation failure is logged with its stack trace before being wrapped, while a
	 * handshake start failure is only wrapped; the posted ProcessSSLEngine message starts the
	 * handshake loop.
	 */
	protected void beginServerSSL() throws RemoteDebuggerException {
		try {
			this.sslEngine = createSSLEngine();
		} catch (Exception e) {
			getLog().logStackTrace("Failed to create SSL Engine", e);
			throw new RemoteDebuggerException(e);
		}
		try {
			this.sslEngine.beginHandshake();
			postMessage(new DebuggerMessage.ProcessSSLEngine(this));
		} catch (Exception e) {
			throw new RemoteDebuggerException(e);
		}
	}

	/**
	 * Configures server mode with client authentication neither needed nor wanted, and takes the
	 * cipher suites and protocols from the debug server for this engine.
	 */
	protected SSLEngine createSSLEngine() throws RemoteDebuggerException {
		try {
			SSLEngine sslEngine = debugServer.getSSLContext().createSSLEngine(getHost(), getPort());
			sslEngine.setNeedClientAuth(false);
			sslEngine.setWantClientAuth(false);
			sslEngine.setEnabledCipherSuites(this.debugServer.getEnabledCipherSuites(sslEngine));
			sslEngine.setUseClientMode(false);
			sslEngine.setEnabledProtocols(debugServer.getEnabledProtocols(sslEngine));
			return sslEngine;
		} catch (Exception e) {
			throw new RemoteDebuggerException(e);
		}
	}

	/**
	 * After the base shutdown begins, an agent posts an AgentDisconnected notice for the current
	 * debugger, and a debugger has DisableAgentDebugging run on the server's executor.
	 */
	@Override
	protected void beginShutdown() throws RemoteDebuggerException {
		super.beginShutdown();
		if (isAgent()) {
			IDebuggerClientSession debuggerClient = getDebugServer().getDebuggerClient();
			if (debuggerClient != null) {
				this.postMessage(new AgentDisconnected(debuggerClient, this));
			}
		}
		if (this.isDebugger()) {
			getDebugServer().execute(new DisableAgentDebugging(this));
		}
	}

	@Override
	protected void finishShutdown() throws RemoteDebuggerException {
		// The check and the clear happen under one monitor, so only the first caller carries out
		// the teardown below.
		synchronized (this) {
			if (!this.valid) {
				return;
			}
			this.valid = false;
		}
		super.finishShutdown();
		if (getLog().ifLogExtended(262144L, 18)) {
			getLog().logExtended(18, this + " unregistering self from worker.");
		}
		// Teardown removes the channel and session from the worker, then the server registration
		// matching the client type, then disconnects, and finally closes the SSL outbound side.
		this.worker.deregisterClient(this.socketChannel);
		this.worker.unregisterSession(this);
		if (isDebugger()) {
			this.debugServer.unregisterDebugger(this);
		} else if (isAgent()) {
			this.debugServer.unregisterAgent(this);
		}
		this.worker.disconnectClient(this);
		if (this.useSSL) {
			endServerSSL();
		}
		// This comes last because neither the inflater nor the deflater can be used after end().
		this.inflater.end();
		this.deflater.end();
	}

	@Override
	public void processConnect() throws RemoteDebuggerException {
		// Only agents announce themselves, by posting AgentConnected to the attached debugger, if
		// there is one.
		if (isAgent()) {
			IDebuggerClientSession debuggerClient = this.debugServer.getDebuggerClient();
			if (debuggerClient != null) {
				debuggerClient.postMessage(new AgentConnected(debuggerClient, this));
			}
		}
	}

	/**
	 * Setting UNKNOWN again leaves useCompression unchanged.
	 */
	public void setClientType(int type) {
		this.clientType = type;
		if (isDebugger()) {
			this.useCompression = true;
		}
		if (isAgent()) {
			this.useCompression = false;
		}
	}

	public void setAgentPID(int pid) {
		this.agentPID = pid;
	}

	@Override
	public String getHost() {
		return this.host;
	}

	@Override
	public int getPort() {
		return this.port;
	}

	/**
	 * The session is registered with the worker before Connect is posted, so the worker already
	 * knows the session when that message is handled.
	 */
	@Override
	public void startDebugSession() throws RemoteDebuggerException {
		validate();
		this.worker.registerSession(this);
		this.postMessage(new DebuggerMessage.Connect(this));
	}

	@Override
	public void stopDebugSession() throws RemoteDebuggerException {
		validate();
		this.postMessage(new DebuggerMessage.Shutdown(this));
	}

	public void doConnect() throws RemoteDebuggerException {
		validate();
		this.worker.connectClient(this);
	}

	/**
	 * Produces, for example, "[0:Debugger]" or "[4:Agent:1234]"; an agent with no PID shows -1.
	 */
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("[" + clientId + ":");
		if (isAgent()) {
			buffer.append("Agent:");
			buffer.append(getPID());
		} else if (isDebugger()) {
			buffer.append("Debugger");
		} else {
			buffer.append("Unknown");
		}
		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * Equality and hashCode both use only clientId, so the two stay consistent.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof DebugServerConnection) {
			return ((DebugServerConnection) obj).clientId == clientId;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return this.clientId;
	}

	/**
	 * This only marks the engine's outbound side as closed; nothing is wrapped or written here.
	 */
	protected void endServerSSL() {
		if ((!this.useSSL) || (sslEngine == null)) {
			return;
		}
		sslEngine.closeOutbound();
	}

	/**
	 * Compression takes precedence, and sendCompressedMessage itself picks the SSL or plain path
	 * for the result.
	 */
	@Override
	public void sendAppMessage(ByteBuffer message) throws RemoteDebuggerException {
		validate();
		if (this.useCompression) {
			sendCompressedMessage(message);
		} else if (this.useSSL) {
			sendSSLMessage(message);
		} else {
			sendNetMessage(message);
		}
	}

	/**
	 * Only messages longer than 256 bytes are compressed, and only when the result is smaller. For
	 * example, a 1000-byte message that deflates to 300 bytes gives a 328-byte frame whose length
	 * field is 320, which covers the five header ints after it plus the payload.
	 */
	protected void sendCompressedMessage(ByteBuffer message) throws RemoteDebuggerException {
		ByteBuffer compressedMessage = null;
		if (message.remaining() > 256) {
			ByteBuffer compressedPayload = compressMessage(message);
			if (compressedPayload.remaining() < message.remaining()) {
				// our compressed message is indeed smaller than the original, go
				// ahead and use it.
				// seven integer header fields (28 bytes) followed by the compressed payload
				int capacity = 28 + compressedPayload.remaining();
				compressedMessage = ByteBuffer.allocate(capacity);
				compressedMessage.order(ByteOrder.LITTLE_ENDIAN);
				// fill compressed message
				// [Integer PROGUETYPE_COMPRESSED]
				// [Integer length of remaining message bytes]
				// [Integer PROGUETYPE_RESPONSE]
				// [Integer primary response]
				// [Integer size of uncompressed payload]
				// [Integer compressed payload section ID]
				// [Integer Length of compressed payload bytes]
				// [rest of the data is the compressed payload.]

				// PROGUETYPE_COMPRESSED
				compressedMessage.putInt(4050);
				// message length
				compressedMessage.putInt(compressedPayload.remaining() + 20);

				// PROGUETYPE_RESPONSE
				compressedMessage.putInt(7050);
				// primary response
				compressedMessage.putInt(4);
				// size of uncompressed payload
				compressedMessage.putInt(message.remaining());
				// Compressed payload section signifier.
				compressedMessage.putInt(7000);
				// Length of compressed payload bytes
				compressedMessage.putInt(compressedPayload.remaining());
				// compressed payload
				compressedMessage.put(compressedPayload);

				// Both checks confirm that put copied the whole payload and that the frame
				// capacity matched the 28-byte header plus payload exactly.
				if (compressedPayload.remaining() > 0) {
					throw new RemoteDebuggerException("Failed to compress complete message.");
				}
				if (compressedMessage.remaining() != 0) {
					throw new RemoteDebuggerException("Failed to fill compressed message bufer.");
				}
				// Flipping switches the frame to read mode so that the send paths read from
				// position zero.
				compressedMessage.flip();
				if (getLog().ifLogExtended(262144L, 18)) {
					getLog().logExtended(18, this + " sendCompressedMessage() original size: " + message.remaining()
							+ " compressed size " + compressedMessage.remaining());
				}
			}
		}
		// Short messages, and messages that deflate no smaller, are sent unchanged.
		if (compressedMessage == null) {
			compressedMessage = message;
		}
		if (this.useSSL) {
			sendSSLMessage(compressedMessage);
		} else {
			sendNetMessage(compressedMessage);
		}
	}

	/**
	 * Needs an array-backed buffer, since it reads message.array() from the current position; it
	 * does not move the message's position, so the caller still sees the original remaining() as
	 * the uncompressed size.
	 */
	protected ByteBuffer compressMessage(ByteBuffer message) throws RemoteDebuggerException {
		int totalCompressedLength = 0;
		ByteArrayOutputStream os = new ByteArrayOutputStream(8 * 1024);
		// The lock makes reset, input, finish and the deflate loop one step, so two senders cannot
		// interleave input on the shared deflater.
		synchronized (this.deflater) {
			this.deflater.reset();
			this.deflater.setInput(message.array(), message.position(), message.remaining());
			this.deflater.finish();
			byte[] buffer = new byte[8 * 1024];
			int length = this.deflater.deflate(buffer);
			// After finish(), deflate returns 0 only once all output has been drained, so the loop
			// collects the whole compressed stream in 8 KB chunks.
			while (length > 0) {
				totalCompressedLength += length;
				os.write(buffer, 0, length);
				length = this.deflater.deflate(buffer);
			}
		}
		return ByteBuffer.wrap(os.toByteArray(), 0, totalCompressedLength);
	}

	/**
	 * A null message queues nothing but still posts EncryptAppMessage, which triggers a wrap of
	 * whatever is already pending.
	 */
	protected void sendSSLMessage(ByteBuffer message) throws RemoteDebuggerException {
		synchronized (appSendBuffers) {
			if (message != null) {
				appSendBuffers.add(message);
			}
		}
		this.postMessage(new EncryptAppMessage(this));
	}

	/**
	 * Produces at most one network packet per call by wrapping all queued buffers at once; an OK
	 * status posts the next engine step, CLOSED shuts the session down, and any other status is
	 * thrown.
	 */
	protected void encryptAndSendNetData() throws RemoteDebuggerException {
		if (getLog().ifLogExtended(262144L, 18)) {
			getLog().logExtended(18, this + " wrapAndSendNetData()");
		}
		// The session's packet buffer size is the largest output one wrap can produce.
		ByteBuffer netBuffer = ByteBuffer.allocate(this.sslEngine.getSession().getPacketBufferSize());
		SSLEngineResult result = null;
		try {
			synchronized (appSendBuffers) {
				// grab all buffers waiting to be sent and give them to the engine.
				ByteBuffer[] buffers = appSendBuffers.toArray(new ByteBuffer[appSendBuffers.size()]);
				result = this.sslEngine.wrap(buffers, netBuffer);
			}
			synchronized (appSendBuffers) {
				// Remove buffers that have no more data left.
				Iterator<ByteBuffer> itr = appSendBuffers.iterator();
				while (itr.hasNext()) {
					ByteBuffer buffer = itr.next();
					if (buffer.remaining() == 0) {
						itr.remove();
					}
				}
			}
			// During the handshake, a wrap can produce handshake bytes even when no application
			// data is queued.
			if (result.bytesProduced() > 0) {
				netBuffer.flip();
				sendNetMessage(netBuffer);
			}
			SSLEngineResult.Status status = result.getStatus();
			switch (status) {
				case OK :
					postMessage(new DebuggerMessage.ProcessSSLEngine(this));
					break;
				case CLOSED :
					shutdown();
					break;
				default :
					throw new RemoteDebuggerException(
							"The SSLEngine returned an unexpected response." + status);
			}
			if (getLog().ifLogExtended(262144L, 18)) {
				getLog().logExtended(18, this + " " + result.toString());
			}
		} catch (SSLException e) {
			throw new RemoteDebuggerException(e);
		}
	}

	@Override
	public void processRead(ByteBuffer readBuffer) throws RemoteDebuggerException {
		// With SSL on, the bytes read are ciphertext and have to be unwrapped before the base
		// class can parse them.
		if (this.useSSL) {
			readAndUnWrapSSLData(readBuffer);
		} else {
			super.processRead(readBuffer);
		}
	}

	protected void readAndUnWrapSSLData(ByteBuffer readBuffer) throws RemoteDebuggerException {
		if (getLog().ifLogExtended(262144L, 18)) {
			getLog().logExtended(18, this + " Received " + readBuffer.remaining() + " SSL bytes");
		}
		validate();
		synchronized (this) {
			// When nothing is pending, the caller's buffer is kept as it is; otherwise the
			// leftover and new bytes are joined, so 10 leftover and 100 new bytes become one
			// 110-byte buffer.
			if (this.netReceiveBuffer.remaining() == 0) {
				this.netReceiveBuffer = readBuffer;
			} else {
				int capacity = this.netReceiveBuffer.remaining() + readBuffer.remaining();
				ByteBuffer buffer = ByteBuffer.allocate(capacity);
				buffer.put(this.netReceiveBuffer);
				buffer.put(readBuffer);
				buffer.flip();
				this.netReceiveBuffer = buffer;
			}
		}
		// Posting an engine step here is what later resumes an unwrap that stopped on an
		// incomplete record.
		postMessage(new DebuggerMessage.ProcessSSLEngine(this));
	}

	/**
	 * Handles exactly one step for the engine's current handshake status; statuses not listed here
	 * do nothing and end the chain of posted steps.
	 */
	protected void doProcessSSLEngine() throws RemoteDebuggerException {
		SSLEngineResult.HandshakeStatus status = this.sslEngine.getHandshakeStatus();
		switch (status) {
			case NEED_TASK :
				doProcessSSLTasks();
				break;
			case NEED_WRAP :
				encryptAndSendNetData();
				break;
			case NEED_UNWRAP :
				doUnWrapReceiveBuffer();
				break;
			case NOT_HANDSHAKING :
				doProcessApplicationData();
				break;
		}
	}

	/**
	 * Once the handshake is done, queued output is sent first and then any buffered ciphertext is
	 * unwrapped.
	 */
	private void doProcessApplicationData() throws RemoteDebuggerException {
		if (getLog().ifLogExtended(262144L, 18)) {
			getLog().logExtended(18, this + " doProcessApplicationData()");
		}
		if (this.appSendBuffers.size() > 0) {
			encryptAndSendNetData();
		}
		if (this.netReceiveBuffer.remaining() > 0) {
			doUnWrapReceiveBuffer();
		}
	}

	/**
	 * Each delegated task is taken from the engine here and handed to the server's executor inside
	 * a wrapper.
	 */
	protected void doProcessSSLTasks() throws RemoteDebuggerException {
		if (getLog().ifLogExtended(262144L, 18)) {
			getLog().logExtended(18, this + " doProcessSSLTasks()");
		}
		Runnable sslEngineTask = this.sslEngine.getDelegatedTask();
		while (sslEngineTask != null) {
			Runnable task = createRunnableWrapper(sslEngineTask);
			debugServer.execute(task);
			sslEngineTask = this.sslEngine.getDelegatedTask();
		}
	}

	/**
	 * The wrapper does not run the task on the executor thread; it posts the task as a
	 * ProcessRunnable and then a ProcessSSLEngine, so the engine resumes only after the task has
	 * been queued. If either post fails, the session is shut down.
	 */
	protected Runnable createRunnableWrapper(final Runnable runnable) {
		return () -> {
			try {
				postMessage(new DebuggerMessage.ProcessRunnable(DebugServerConnection.this, runnable));
				postMessage(new DebuggerMessage.ProcessSSLEngine(DebugServerConnection.this));
			} catch (RemoteDebuggerException e) {
				getLog().logStackTrace(
						"Unexpected exception caught while executing runnable for SSL engine. Shutting down debug session.",
						e);
				shutdown();
			}
		};
	}

	protected void doUnWrapReceiveBuffer() throws RemoteDebuggerException {
		if (getLog().ifLogExtended(262144L, 18)) {
			getLog().logExtended(18, this + " doUnWrapReceiveBuffer()");
		}
		try {
			ByteBuffer appBuffer = ByteBuffer.allocate(this.sslEngine.getSession().getApplicationBufferSize());
			SSLEngineResult result = null;
			// Stay synced while unwrapping because the netReceiveBuffer is
			// consumed and replaced here.
			synchronized (this) {
				result = this.sslEngine.unwrap(this.netReceiveBuffer, appBuffer);
				if (result.bytesConsumed() > 0) {
					if (netReceiveBuffer.remaining() == 0) {
						this.netReceiveBuffer = ByteBuffer.allocate(0);
					} else {
						ByteBuffer buffer = ByteBuffer.allocate(netReceiveBuffer.remaining());
						buffer.put(netReceiveBuffer);
						buffer.flip();
						this.netReceiveBuffer = buffer;
					}
				}
			}
			// Decrypted plaintext is passed to the base processRead, just as unencrypted reads
			// are.
			if (result.bytesProduced() > 0) {
				appBuffer.flip();
				if (appBuffer.remaining() > 0) {
					super.processRead(appBuffer);
				}
			}
			if (getLog().ifLogExtended(262144L, 18)) {
				getLog().logExtended(18, this + " " + result.toString());
			}
			// OK continues the loop, and CLOSED shuts down. BUFFER_UNDERFLOW reaches default and
			// simply waits, because the next readAndUnWrapSSLData posts a new engine step.
			SSLEngineResult.Status status = result.getStatus();
			switch (status) {
				case OK :
					postMessage(new DebuggerMessage.ProcessSSLEngine(this));
					break;
				case CLOSED :
					shutdown();
					break;
				case BUFFER_OVERFLOW :
					throw new RemoteDebuggerException(
							"The SSL engine did not size the application receive buffer size correctly.");
				default :
					break;
			}
		} catch (SSLException e) {
			throw new RemoteDebuggerException(e);
		}
	}

	@Override
	public void connectionLost() {
		// Both close callbacks only log the peer's address, and only when the channel is a
		// SocketChannel.
		if (this.getSocketChannel() instanceof SocketChannel) {
			SocketChannel socket = (SocketChannel) this.getSocketChannel();
			if (getLog().ifLogBasic(262144L, 18)) {
				getLog().logBasic(18,
						"Debugger client connection from " + socket.socket().getInetAddress()
								+ " has been closed unexpectedly.");
			}
		}
	}

	@Override
	public void connectionClosed() {
		if (this.getSocketChannel() instanceof SocketChannel) {
			SocketChannel socket = (SocketChannel) this.getSocketChannel();
			if (getLog().ifLogBasic(262144L, 18)) {
				getLog().logBasic(18, "Debugger client connection from " + socket.socket().getInetAddress()
						+ " has been closed.");
			}
		}
	}

	public boolean getSSL() {
		return this.useSSL;
	}

	public ConnectionIdentity getConnectionIdentity() {
		return connectionIdentity;
	}

	@Override
	public UUID getUUID() {
		// A random UUID generated once per instance, separate from the sequential clientId.
		return this.uuid;
	}

}
