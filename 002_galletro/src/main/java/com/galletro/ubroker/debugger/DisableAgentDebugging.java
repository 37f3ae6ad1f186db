package com.galletro.ubroker.debugger;

import com.galletro.debugger.ProDebugLib;

/**
 * A utility worker class that can be used by the debugger client session to terminate debugging
 * listener connections between the agent process and the debugger server.
 * 
 */
public class DisableAgentDebugging implements Runnable
{
	/**
	 * The debugger session that has requested that the agents that it was using be told not
	 * to listen for debugging requests.
	 */
	private final IDebuggerClientSession debuggerSession;
	
	/**
	 * Constructor that sets a reference to the debugger session.
	 * 
	 * @param debuggerSession The debugger session to reference.
	 */
	public DisableAgentDebugging(IDebuggerClientSession debuggerSession)
	{
		// The session supplies the log, the debug server and the agent list, so it must not be
		// null.
		this.debuggerSession = debuggerSession;
	}
	
	/**
	 * The method that causes the session to execute worker methods.
	 */
	public void run()
	{
		if (this.debuggerSession.getLog().ifLogVerbose(262144L, 18))
		{
			this.debuggerSession.getLog().logVerbose(18, this.debuggerSession + " disabling agents for debugging.");
		}

		try
		{
			shutdownAgentConnections();
		}
		catch (Exception e)
		{
			this.debuggerSession.getLog().logStackTrace(this.debuggerSession
					+ " Caught error enabling disabling debugging for agents. ", e);
		}			
	}


	/**
	 * Obtains the debugger server and schedules a pingOff for each
	 * of the agents it manages.
	 * 
	 * @throws RemoteDebuggerException An exception occured while attempting to tell agents to shutdown.
	 */
	private void shutdownAgentConnections() throws RemoteDebuggerException
	{
		IDebugServer server = this.debuggerSession.getDebugServer();
		
		// Each agent gets its own PingOff task on the server's executor, so one slow or failing
		// agent does not delay the others.
		for (IDebuggerAgentSession session : server.getAgents())
		{								
			// Rather than shutting down all the agents, use the server worker to 
			// call pingoff on each of the agent processes managed by the session
			PingOff worker = new PingOff(session);
			server.execute(worker);			
		}
	}
	
	/**
	 * Worker class that can be used by the agent session to terminate a debugger listener connection.
	 *
	 */
	public static class PingOff implements Runnable
	{
		/**
		 * The debugger agent session that is currently being processed by the debugger session.
		 */
		private final IDebuggerAgentSession agentSession;
		
		/**
		 * Constructor that set the debugger agent session.
		 * 
		 * @param agentSession The debugger agent session currently being processed.
		 */
		public PingOff(IDebuggerAgentSession agentSession)
		{
			this.agentSession = agentSession;
		}
				
		/**
		 * Wraps and logs the debugger disable worker task errors.
		 */
		public void run()
		{
			try
			{
				doPingOff();
			}
			catch (Exception e)
			{
				this.agentSession.getLog().logStackTrace(this.agentSession + " Caught error enabling disabling debugging for agent " + this.agentSession.getPID(), e);
			}
		}

		
		/**
		 * Attempts to disable a listener by calling pingOff using the C interface.
		 * 
		 * @throws RemoteDebuggerException Something happened that prevented the pingoff from occurring.
		 */
		private void doPingOff() throws RemoteDebuggerException
		{
			// A new library object is made for each call, so the error message read below belongs
			// to this call.
			ProDebugLib jniClass = new ProDebugLib();
		
			IDebugServer server = this.agentSession.getDebugServer();
			
			if (server.getLog().ifLogExtended(262144L, 18))
			{
				this.agentSession.getLog().logExtended(18, "Calling pingOff on agent " + this.agentSession);
			}
		
			// A non-zero result means pingOff failed for this agent's PID.
			int pingCode = jniClass.pingOffJNI(server.getAgentConnectMode().getCaller(), String.valueOf(this.agentSession.getPID())); 
			
			if(pingCode != 0) 
			{
				// The pingOff call failed.
				if (server.getLog().ifLogVerbose(262144L, 18))
				{
					server.getLog().logVerbose(18, "Failed to call pingOff for agent " + this.agentSession + " " + jniClass.getErrorMsg());
				}
				
				// Kill the agent session because there is no point in it continuing.
				this.agentSession.postMessage(new DebuggerMessage.Shutdown(this.agentSession));
			}

			IDebuggerClientSession session = server.getDebuggerClient();
			
			if (session != null)
			{
				try
				{
					// The state is posted to the agent session, not to the debugger client, and
					// posting failures are ignored because the agent may already be shutting down.
					AgentState state = new AgentState(session, this.agentSession.getPID(), this.agentSession.getUUID(), 2, pingCode, jniClass.getErrorMsg());
					this.agentSession.postMessage(state);
				}
				catch (RemoteDebuggerException nop) {}
			}											
		}
	}
}
