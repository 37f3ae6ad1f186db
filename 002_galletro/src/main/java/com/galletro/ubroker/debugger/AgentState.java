package com.galletro.ubroker.debugger;

import java.util.UUID;

/**
 * Tells the debugger the state of an agent: the state, the result code of the call that set it
 * and its error message.
 */
public class AgentState extends DebuggerMessage
{
   private final int pid;
   private final UUID uuid;
   private final int state;
   private final int resultCode;
   private final String errorMessage;

   public AgentState(IDebuggerClientSession debugSession, int pid, UUID uuid, int state, int resultCode, String errorMessage)
   {
      super(debugSession);
      this.pid = pid;
      this.uuid = uuid;
      this.state = state;
      this.resultCode = resultCode;
      this.errorMessage = errorMessage;
   }

   @Override
   public void run()
   {
      IDebuggerClientSession debugSession = (IDebuggerClientSession)getDebugSession();
      try {
         debugSession.sendAppMessage(buildAgentMessage(MSG_AGENT_STATE, pid, uuid,
               errorMessage == null ? "" : errorMessage, state, resultCode));
      }
      catch (RemoteDebuggerException e) {
         if (debugSession.getLog().ifLogExtended(262144L, 18))
            debugSession.getLog().logStackTrace(18, debugSession + " failed to send the state of agent " + pid, e);
      }
   }
}
