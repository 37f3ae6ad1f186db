package com.galletro.ubroker.debugger;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * The connection of an agent process that the relay passes debugger traffic to and from.
 */
public interface IDebuggerAgentSession extends IDebugSession {

	public IDebugServer getDebugServer();

	/** Returns the process id the agent reported. */
	public int getPID();

	/** Returns the id the relay gave this agent connection. */
	public UUID getUUID();

	/** Returns the name of the agent's program. */
	public String getProcessName();

	public void postMessage(DebuggerMessage message) throws RemoteDebuggerException;

	/** Sends data from the debugger to the agent. */
	public void sendAppMessage(ByteBuffer message) throws RemoteDebuggerException;
}
