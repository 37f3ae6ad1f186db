package stubs.debugger;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletro.common.ehnlog.AppLogger;
import com.galletro.common.ehnlog.IAppLogger;
import com.galletro.ubroker.broker.ubListenerThread;
import com.galletro.ubroker.debugger.DebugServer;
import com.galletro.ubroker.debugger.RemoteDebuggerException;
import com.galletro.ubroker.ssl.KeyException;
import com.galletro.ubroker.util.ubProperties;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.channels.SelectionKey;
import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The broker's debugger relay, DebugServer, run by the broker stand-in with the debugger and
 * agent stand-ins connected to it.
 */
class DebugServerTest {

	private static final int OWN_PID = (int) ProcessHandle.current().pid();

	private BrokerDebugHost host;
	private int port;
	private final List<Closeable> connections = new ArrayList<>();

	private DebugServer start(String passphrase, File keyDirectory) throws Exception {
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		host = new BrokerDebugHost("localhost", port, passphrase, keyDirectory,
				new AppLogger(System.err, IAppLogger.LOGGING_ERRORS, -1L));
		return host.getServer();
	}

	@AfterEach
	void stop() throws Exception {
		for (Closeable connection : connections) {
			connection.close();
		}
		if (host != null) {
			host.stop();
		}
	}

	private DebuggerClient debugger(String passphrase, String certificate) throws IOException {
		DebuggerClient debugger = new DebuggerClient("localhost", port, certificate);
		connections.add(debugger);
		debugger.getSocket().setSoTimeout(5000);
		debugger.connect(passphrase);
		return debugger;
	}

	private DebuggerAgent agent(int pid, String certificate) throws IOException {
		DebuggerAgent agent = new DebuggerAgent("localhost", port, pid, certificate);
		connections.add(agent);
		agent.getSocket().setSoTimeout(5000);
		return agent;
	}

	private static DebuggerClient.Message read(DebuggerClient debugger, int type) throws IOException {
		DebuggerClient.Message message = debugger.read();
		assertEquals(type, message.type, "message " + message);
		return message;
	}

	private static DebuggerClient.Message readSkippingState(DebuggerClient debugger, int type) throws IOException {
		DebuggerClient.Message message = debugger.read();
		while (message.type == DebuggerClient.AGENT_STATE) {
			message = debugger.read();
		}
		assertEquals(type, message.type, "message " + message);
		return message;
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static byte[] text(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	@Test
	void startPauseUnpauseAndStop() throws Exception {
		DebugServer server = start(null, null);
		assertThrows(RemoteDebuggerException.class, server::startServer);
		SelectionKey key = server.getSocketChannel().keyFor(host.getWorker().getSelector());

		server.pauseServer();
		waitFor(() -> key.interestOps() == 0);
		DebuggerClient debugger = debugger(null, null);
		debugger.getSocket().setSoTimeout(500);
		assertThrows(SocketTimeoutException.class, debugger::read);

		server.unPauseServer();
		debugger.getSocket().setSoTimeout(5000);
		read(debugger, DebuggerClient.CONNECT);
		DebuggerAgent agent = agent(OWN_PID, null);
		read(debugger, DebuggerClient.AGENT_CONNECTED);

		server.stopServer();
		read(debugger, DebuggerClient.SHUTDOWN);
		assertNull(agent.read(1));
		read(debugger, DebuggerClient.AGENT_DISCONNECTED);
		waitFor(() -> server.getSocketChannel() == null);
		assertThrows(ConnectException.class, () -> new Socket("localhost", port).close());
		assertThrows(RemoteDebuggerException.class, server::stopServer);
	}

	@Test
	void debuggerAndAgentsConnect() throws Exception {
		DebugServer server = start("secret", null);
		agent(OWN_PID, null);
		waitFor(() -> server.getAgents().size() == 1);

		DebuggerClient debugger = new DebuggerClient("localhost", port, null);
		connections.add(debugger);
		debugger.getSocket().setSoTimeout(5000);
		debugger.requestIdentity();
		assertEquals(OWN_PID, read(debugger, DebuggerClient.IDENTITY).ints.get(0));
		debugger.connect("secret");
		read(debugger, DebuggerClient.CONNECT);
		DebuggerClient.Message connected = read(debugger, DebuggerClient.AGENT_CONNECTED);
		assertEquals(OWN_PID, connected.ints.get(0));
		assertEquals(server.getAgents().get(0).getUUID(), connected.uuid);
		assertEquals("agent", connected.text());
		assertTrue(server.getBrokerProperties().debuggerIsConnected);

		agent(4242, null);
		assertEquals(4242, read(debugger, DebuggerClient.AGENT_CONNECTED).ints.get(0));

		// The relay connects to an agent that listens; it is known by its process id.
		try (ServerSocket listener = new ServerSocket(0)) {
			server.createClientProcess("localhost", listener.getLocalPort()).startDebugSession();
			DebuggerAgent listening = new DebuggerAgent(listener, 4343);
			connections.add(listening);
			assertEquals(4343, read(debugger, DebuggerClient.AGENT_CONNECTED).ints.get(0));
			debugger.sendToAgent(4343, null, text("to the listening agent"), false);
			listening.getSocket().setSoTimeout(5000);
			assertArrayEquals(text("to the listening agent"), listening.read(22));
		}
		assertEquals(3, server.getAgents().size());
	}

	@Test
	void messagesRelayBothWays() throws Exception {
		start(null, null);
		DebuggerClient debugger = debugger(null, null);
		read(debugger, DebuggerClient.CONNECT);
		DebuggerAgent agent = agent(OWN_PID, null);
		DebuggerClient.Message connected = read(debugger, DebuggerClient.AGENT_CONNECTED);
		DebuggerAgent other = agent(4242, null);
		read(debugger, DebuggerClient.AGENT_CONNECTED);

		agent.send(text("ping"));
		DebuggerClient.Message data = read(debugger, DebuggerClient.AGENT_DATA);
		assertEquals(OWN_PID, data.ints.get(0));
		assertEquals(connected.uuid, data.uuid);
		assertEquals("ping", data.text());
		debugger.sendToAgent(OWN_PID, null, text("pong"), false);
		assertArrayEquals(text("pong"), agent.read(4));

		// Messages over 256 bytes travel compressed, both ways.
		byte[] large = new byte[2000];
		Arrays.fill(large, (byte) 'x');
		agent.send(large);
		data = read(debugger, DebuggerClient.AGENT_DATA);
		assertTrue(data.compressed);
		assertArrayEquals(large, data.data);
		debugger.sendToAgent(OWN_PID, null, large, true);
		assertArrayEquals(large, agent.read(large.length));

		debugger.broadcast(text("all"));
		assertArrayEquals(text("all"), agent.read(3));
		assertArrayEquals(text("all"), other.read(3));
	}

	@Test
	void agentDisconnectIsToldToTheDebugger() throws Exception {
		DebugServer server = start(null, null);
		DebuggerClient debugger = debugger(null, null);
		read(debugger, DebuggerClient.CONNECT);
		DebuggerAgent agent = agent(4242, null);
		DebuggerClient.Message connected = read(debugger, DebuggerClient.AGENT_CONNECTED);

		agent.close();
		DebuggerClient.Message disconnected = read(debugger, DebuggerClient.AGENT_DISCONNECTED);
		assertEquals(4242, disconnected.ints.get(0));
		assertEquals(connected.uuid, disconnected.uuid);
		waitFor(() -> server.getAgents().isEmpty());
	}

	@Test
	void agentDebuggingIsDisabledWhenTheDebuggerLeaves() throws Exception {
		DebugServer server = start(null, null);
		DebuggerAgent live = agent(OWN_PID, null);
		// No process has this id: turning its debugging off fails and the relay drops it.
		DebuggerAgent gone = agent(Integer.MAX_VALUE - 1, null);
		DebuggerClient debugger = debugger(null, null);
		read(debugger, DebuggerClient.CONNECT);
		read(debugger, DebuggerClient.AGENT_CONNECTED);
		read(debugger, DebuggerClient.AGENT_CONNECTED);

		debugger.disconnect();
		assertNull(gone.read(1));
		waitFor(() -> server.getDebuggerClient() == null && server.getAgents().size() == 1);
		assertFalse(server.getBrokerProperties().debuggerIsConnected);

		DebuggerClient next = debugger(null, null);
		// The live agent's pingOff may end after this debugger connects; its state then comes here.
		readSkippingState(next, DebuggerClient.CONNECT);
		assertEquals(OWN_PID, readSkippingState(next, DebuggerClient.AGENT_CONNECTED).ints.get(0));
		live.send(text("still here"));
		assertEquals("still here", readSkippingState(next, DebuggerClient.AGENT_DATA).text());
	}

	@Test
	void aSecondDebuggerOrAWrongPassphraseIsRefused() throws Exception {
		start("secret", null);
		assertNull(debugger("wrong", null).read());

		DebuggerClient debugger = debugger("secret", null);
		read(debugger, DebuggerClient.CONNECT);
		assertNull(debugger("secret", null).read());

		agent(OWN_PID, null);
		assertEquals(OWN_PID, read(debugger, DebuggerClient.AGENT_CONNECTED).ints.get(0));
	}

	@Test
	void sslConnections(@TempDir File keys) throws Exception {
		// Where the JDK allows the relay's protocols and cipher suites: the settings README's SSL
		// run gives the JDK.
		Properties security = new Properties();
		try (InputStream in = new FileInputStream("debugger-ssl.security")) {
			security.load(in);
		}
		Security.setProperty("jdk.tls.disabledAlgorithms", security.getProperty("jdk.tls.disabledAlgorithms"));

		start(null, keys);
		String certificate = new File(keys, BrokerDebugHost.KEY_ALIAS + "-cert.pem").getPath();
		DebuggerClient debugger = debugger(null, certificate);
		read(debugger, DebuggerClient.CONNECT);
		DebuggerAgent agent = agent(OWN_PID, certificate);
		read(debugger, DebuggerClient.AGENT_CONNECTED);

		agent.send(text("ping"));
		assertEquals("ping", read(debugger, DebuggerClient.AGENT_DATA).text());
		debugger.sendToAgent(OWN_PID, null, text("pong"), false);
		assertArrayEquals(text("pong"), agent.read(4));

		// A key store that is not there is refused when the server is made.
		ubProperties properties = new ubProperties();
		properties.setProperty("keyStorePath", new File(keys, "none").getPath());
		RemoteDebuggerException refused = assertThrows(RemoteDebuggerException.class,
				() -> new DebugServer("localhost", port, true, null, host.getWorker(),
						new ubListenerThread("test"), properties, new AppLogger(System.err, 0, 0L)));
		assertInstanceOf(KeyException.class, refused.getCause());
	}
}
