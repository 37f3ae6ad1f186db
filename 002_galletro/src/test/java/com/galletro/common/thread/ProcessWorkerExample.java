package com.galletro.common.thread;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Example of ProcessWorker: a ProcessManager listens on a free loopback port through its worker
 * thread; an agent process (here a plain socket) connects, reads a request sent through its
 * AgentInfo and answers it; then the agent disconnects and the manager stops.
 */
public class ProcessWorkerExample {

	public static void main(String[] args) throws Exception {
		ProcessManager manager = new ProcessManager(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		if (!manager.start()) {
			System.out.println("could not listen at " + manager.getAddress());
			return;
		}
		InetSocketAddress address = (InetSocketAddress) manager.getAddress();
		System.out.println("listening at " + address);

		AgentInfo agent;
		try (Socket agentProcess = new Socket(address.getAddress(), address.getPort())) {
			agent = manager.getAgent();
			agent.send("status?".getBytes("US-ASCII"));

			byte[] request = new byte[7];
			new DataInputStream(agentProcess.getInputStream()).readFully(request);
			System.out.println("agent process read: " + new String(request, "US-ASCII"));
			agentProcess.getOutputStream().write("running".getBytes("US-ASCII"));

			System.out.println("manager received: " + new String(agent.receive(), "US-ASCII"));
		}
		System.out.println("after the agent process closed: " + agent.receive());
		manager.stop();
		System.out.println("stopped");
	}
}
