package com.galletro.ubroker.debugger;

import java.nio.ByteBuffer;

/**
 * The connection of the debugger that the relay serves.
 */
public interface IDebuggerClientSession extends IDebugSession {

	public IDebugServer getDebugServer();

	public void postMessage(DebuggerMessage message) throws RemoteDebuggerException;

	/** Sends a message to the debugger. */
	public void sendAppMessage(ByteBuffer message) throws RemoteDebuggerException;
}
