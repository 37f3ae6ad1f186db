/*
 * Tells the debugger session that an agent joined by sending MSG_AGENT_CONNECTED with the agent's
 * process id and UUID sections, followed by its process name in a raw section.
 */
package com.galletro.ubroker.debugger;

/**
 * Tells the debugger that an agent is connected: its process id, UUID and program name.
 */
public class AgentConnected extends DebuggerMessage
{
   private final IDebuggerAgentSession agentSession;

   public AgentConnected(IDebuggerClientSession debugSession, IDebuggerAgentSession agentSession)
   {
      super(debugSession);
      this.agentSession = agentSession;
   }

   @Override
   public void run()
   {
      IDebuggerClientSession debugSession = (IDebuggerClientSession)getDebugSession();
      try {
         debugSession.sendAppMessage(buildAgentMessage(MSG_AGENT_CONNECTED, agentSession.getPID(),
               agentSession.getUUID(), agentSession.getProcessName()));
      }
      catch (RemoteDebuggerException e) {
         // A failed send is logged only at extended level and leaves the session open, unlike the
         // accept messages, which shut their connection down.
         if (debugSession.getLog().ifLogExtended(262144L, 18))
            debugSession.getLog().logStackTrace(18, debugSession + " failed to tell the debugger of agent " + agentSession, e);
      }
   }
}
