package com.galletro.ubroker.debugger;

import java.nio.ByteBuffer;

/**
 * A client connects as an agent, giving its process id as its payload. From then on all it sends
 * is data for the debugger.
 */
public class AgentConnectedMessage extends ReceiveMessage
{
   private int pid;

   public AgentConnectedMessage(DebugServerConnection connection)
   {
      super(connection);
   }

   @Override
   protected void readPayload(ByteBuffer payload) throws RemoteDebuggerException
   {
      this.pid = readInt(payload);
   }

   @Override
   public void run()
   {
      DebugServerConnection connection = (DebugServerConnection)getDebugSession();
      connection.setClientType(DebugServerConnection.DebuggerClientType.AGENT);
      connection.setAgentPID(this.pid);
      try {
         connection.getDebugServer().registerAgent(connection);
      }
      catch (RemoteDebuggerException e) {
         connection.getLog().logStackTrace(connection + " failed to register the agent.", e);
         connection.shutdown();
      }
   }
}
