package com.galletro.ubroker.debugger;

import com.galletro.common.ehnlog.IAppLogger;

/**
 * The connection the relay opens to an agent that listens for its debugger on a host and port.
 * Once connected, the agent announces itself with its process id (AgentConnectedMessage), as an
 * agent that connects to the relay does, and is registered with the debug server, which tells
 * the debugger.
 */
public class AgentDebugServerConnection extends DebugServerConnection {

	public AgentDebugServerConnection(DebugServer server, DebuggerWorker worker, String host, int port,
			boolean useSSL, IAppLogger log) {
		super(server, worker, host, port, useSSL, log);
	}

	@Override
	public void processConnect() throws RemoteDebuggerException {
		if (getSSL()) {
			beginServerSSL();
		}
	}
}
