package com.galletro.ubroker.debugger;

import java.nio.channels.SelectableChannel;
import java.util.List;

/**
 * The listening end of the debugger relay: it accepts the connections of a debugger and of the
 * agents and keeps track of them.
 */
public interface IDebugServer extends IDebugSession {

	public String getHost();

	public int getPort();

	public void setSocketChannel(SelectableChannel channel);

	/** Creates the session that serves a newly accepted connection. */
	public DebugServerConnection createClientProcess() throws RemoteDebuggerException;

	public List<IDebuggerAgentSession> getAgents();

	/** Returns the connected agent of that process id, or null. */
	public IDebuggerAgentSession getAgentSession(int pid);

	/** Returns the connected debugger, or null. */
	public IDebuggerClientSession getDebuggerClient();

	public DebugServer.AgentConnectMode getAgentConnectMode();

	/** Returns the passphrase a debugger must give to connect; null or empty lets any debugger connect. */
	public String getPassphrase();

	/** Runs a task away from the worker thread. */
	public void execute(Runnable command);

	/** Makes the session the connected debugger. */
	public void registerDebugger(IDebuggerClientSession debuggerSession) throws RemoteDebuggerException;
}
