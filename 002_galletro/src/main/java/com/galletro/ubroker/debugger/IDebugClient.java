package com.galletro.ubroker.debugger;

import java.nio.channels.SelectableChannel;

/**
 * A session on a connected socket: accepted by the debug server, or opened by the relay to the
 * host and port it names.
 */
public interface IDebugClient extends IDebugSession {

	public String getHost();

	public int getPort();

	public void setSocketChannel(SelectableChannel channel);

	/** Registers the session with its worker and opens its connection. */
	public void startDebugSession() throws RemoteDebuggerException;

	/** Closes the session's connection. */
	public void stopDebugSession() throws RemoteDebuggerException;
}
