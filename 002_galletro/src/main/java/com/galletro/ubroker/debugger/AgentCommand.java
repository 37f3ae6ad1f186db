package com.galletro.ubroker.debugger;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * The debugger sends data to one agent. The payload holds sections as the relay's messages to
 * the debugger do: the agent's process id in an integer section, optionally its UUID, and the
 * data in a raw section. The agent is found by its UUID when one is given, else by its process id.
 */
public class AgentCommand extends ReceiveMessage
{
   private int pid;
   private UUID uuid;
   private byte[] data;

   public AgentCommand(DebugServerConnection connection)
   {
      super(connection);
   }

   @Override
   protected void readPayload(ByteBuffer payload) throws RemoteDebuggerException
   {
      while (payload.remaining() >= 8)
      {
         int section = payload.getInt();
         int length = payload.getInt();
         if (length < 0 || length > payload.remaining())
            throw new RemoteDebuggerException("Invalid length " + length + " of section " + section + ".");
         ByteBuffer value = payload.slice();
         value.limit(length);
         value.order(payload.order());
         payload.position(payload.position() + length);

         if (section == SECTION_INT && length == 4)
            this.pid = value.getInt();
         else if (section == SECTION_UUID && length == 16)
            this.uuid = new UUID(value.getLong(), value.getLong());
         else if (section == SECTION_RAW)
            this.data = readBytes(value);
      }
      if (this.data == null)
         throw new RemoteDebuggerException("The agent command holds no data.");
   }

   @Override
   public void run()
   {
      DebugServerConnection connection = (DebugServerConnection)getDebugSession();
      DebugServer server = connection.getDebugServer();
      IDebuggerAgentSession agent = this.uuid != null ? server.getAgentSession(this.uuid) : server.getAgentSession(this.pid);

      if (agent == null)
      {
         if (connection.getLog().ifLogExtended(262144L, 18))
            connection.getLog().logExtended(18, connection + " no agent " + this.pid + " to send " + this.data.length + " bytes to.");
         return;
      }
      try {
         agent.sendAppMessage(ByteBuffer.wrap(this.data));
      }
      catch (RemoteDebuggerException e) {
         if (connection.getLog().ifLogExtended(262144L, 18))
            connection.getLog().logStackTrace(18, connection + " failed to send a command to agent " + agent, e);
      }
   }
}
