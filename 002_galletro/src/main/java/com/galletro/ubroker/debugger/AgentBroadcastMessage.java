/*
 * Keeps the raw payload a debugger sent and, when run, writes it to each agent the debug server
 * lists. A failed send to one agent is only logged, so the remaining agents still get the payload.
 */
package com.galletro.ubroker.debugger;

import java.nio.ByteBuffer;

/**
 * The debugger sends its payload to every connected agent.
 */
public class AgentBroadcastMessage extends ReceiveMessage
{
   private byte[] data;

   public AgentBroadcastMessage(DebugServerConnection connection)
   {
      super(connection);
   }

   @Override
   protected void readPayload(ByteBuffer payload)
   {
      this.data = readBytes(payload);
   }

   @Override
   public void run()
   {
      DebugServerConnection connection = (DebugServerConnection)getDebugSession();
      for (IDebuggerAgentSession agent : connection.getDebugServer().getAgents())
      {
         try {
            // Each agent gets its own buffer wrapping the same bytes, so the position of one
            // buffer does not affect the next.
            agent.sendAppMessage(ByteBuffer.wrap(this.data));
         }
         catch (RemoteDebuggerException e) {
            if (connection.getLog().ifLogExtended(262144L, 18))
               connection.getLog().logStackTrace(18, connection + " failed to send a broadcast to agent " + agent, e);
         }
      }
   }
}
