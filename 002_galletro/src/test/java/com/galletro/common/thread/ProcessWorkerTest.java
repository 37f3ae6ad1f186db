/*
 * Exercises ProcessManager over real loopback sockets. The test plays the agent process by
 * connecting a plain Socket to the manager's listening port. It then checks that bytes pass both
 * ways through the AgentInfo the manager hands out, that closing and stop are reported, and that a
 * second manager cannot take a busy port. Port 0 lets the system pick a free port, which is read
 * back through getAddress; the class-wide 30 second timeout keeps a hung receive from stalling the
 * run.
 */
package com.galletro.common.thread;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.Properties;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(30)
class ProcessWorkerTest {

	private static ProcessManager started() throws Exception {
		ProcessManager manager = new ProcessManager(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		assertTrue(manager.start());
		return manager;
	}

	private static Socket connect(ProcessManager manager) throws IOException {
		InetSocketAddress address = (InetSocketAddress) manager.getAddress();
		return new Socket(address.getAddress(), address.getPort());
	}

	/**
	 * receive may hand data back in several chunks, so this gathers chunks until at least length
	 * bytes have arrived; a null from a closed agent makes writeBytes throw instead of looping for
	 * ever.
	 */
	private static byte[] receive(AgentInfo agent, int length) throws InterruptedException {
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		while (all.size() < length) {
			all.writeBytes(agent.receive());
		}
		return all.toByteArray();
	}

	@Test
	void agentReadsAndWritesThroughTheWorkerThenShutsDown() throws Exception {
		ProcessManager manager = started();
		AgentInfo agent;
		try (Socket process = connect(manager)) {
			agent = manager.getAgent();
			agent.send("status?".getBytes());
			byte[] request = new byte[7];
			new DataInputStream(process.getInputStream()).readFully(request);
			assertEquals("status?", new String(request));

			process.getOutputStream().write("running".getBytes());
			assertEquals("running", new String(receive(agent, 7)));
		}
		// Once the process side has closed its socket, receive returns null to mark the end of the
		// stream.
		assertNull(agent.receive());
		manager.stop();
		// After stop nothing listens on the port any more, so a new connection is refused.
		assertThrows(ConnectException.class, () -> connect(manager).close());
	}

	@Test
	void dataLargerThanOneReadOrWriteArrivesWhole() throws Exception {
		ProcessManager manager = started();
		// One MiB of seeded random bytes, far more than a single socket read or write moves; the
		// fixed seed makes any failure repeatable.
		byte[] big = new byte[1 << 20];
		new Random(1).nextBytes(big);
		try (Socket process = connect(manager)) {
			AgentInfo agent = manager.getAgent();
			agent.send(big);
			byte[] read = new byte[big.length];
			new DataInputStream(process.getInputStream()).readFully(read);
			assertArrayEquals(big, read);

			process.getOutputStream().write(big);
			assertArrayEquals(big, receive(agent, big.length));
		}
		manager.stop();
	}

	@Test
	void stopClosesConnectedAgentsAndABusyPortIsNotListenedOn() throws Exception {
		ProcessManager manager = started();
		// Binding the address the first manager already holds fails, and start reports that as
		// false rather than throwing.
		ProcessManager second = new ProcessManager(manager.getAddress());
		assertFalse(second.start());
		second.stop();

		try (Socket process = connect(manager)) {
			AgentInfo agent = manager.getAgent();
			// Stopping while an agent is connected closes it on both sides: receive returns null
			// and the socket reads end of stream (-1).
			manager.stop();
			assertNull(agent.receive());
			assertEquals(-1, process.getInputStream().read());
		}
	}

	@Test
	void getAgentGivesUpWhenTheAgentProcessCannotStart() throws Exception {
		ProcessManager manager = new ProcessManager(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		Properties properties = new Properties();
		// A 500 ms agent timeout combined with an executable path that cannot exist makes getAgent
		// give up and return null; the preemptive 10 second limit fails the test if it hangs
		// instead.
		properties.setProperty(ProcessManager.AGENT_TIMEOUT, "500");
		manager.setProperties(true, properties);
		manager.setProgressExePath("no-such-dir/_progres");
		assertNull(assertTimeoutPreemptively(Duration.ofSeconds(10), () -> manager.getAgent()));
		manager.stop();
	}
}
