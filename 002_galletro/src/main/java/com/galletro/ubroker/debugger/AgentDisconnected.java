/*
 * Tells the debugger session that an agent left by sending MSG_AGENT_DISCONNECTED, which carries
 * only the agent's process id and UUID sections.
 */
package com.galletro.ubroker.debugger;

/**
 * Tells the debugger that an agent disconnected.
 */
public class AgentDisconnected extends DebuggerMessage
{
   private final IDebuggerAgentSession agentSession;

   public AgentDisconnected(IDebuggerClientSession debugSession, IDebuggerAgentSession agentSession)
   {
      super(debugSession);
      this.agentSession = agentSession;
   }

   @Override
   public void run()
   {
      IDebuggerClientSession debugSession = (IDebuggerClientSession)getDebugSession();
      try {
         // A null text leaves out the raw section, so the payload length is 36: a 12-byte integer
         // section plus a 24-byte UUID section.
         debugSession.sendAppMessage(buildAgentMessage(MSG_AGENT_DISCONNECTED, agentSession.getPID(),
               agentSession.getUUID(), null));
      }
      catch (RemoteDebuggerException e) {
         if (debugSession.getLog().ifLogExtended(262144L, 18))
            debugSession.getLog().logStackTrace(18, debugSession + " failed to tell the debugger of agent " + agentSession, e);
      }
   }
}
