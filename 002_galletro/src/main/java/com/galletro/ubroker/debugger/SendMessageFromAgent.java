/*
 * Wraps a raw message from a debugger agent session and, when run, forwards it to the client
 * debugger session as an agent-data frame. run asks buildAgentMessage for an inner payload holding
 * the agent PID, the agent UUID and the raw bytes. It then prefixes that payload with a
 * type-and-length header in little-endian order and passes it to sendAppMessage. An IOException
 * ends run silently, while a RemoteDebuggerException is logged only when extended logging is
 * enabled at that level.
 */
package com.galletro.ubroker.debugger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SendMessageFromAgent extends DebuggerMessage
{
   private final IDebuggerAgentSession agentSession;
   private final ByteBuffer msgFromAgent;
   
   public SendMessageFromAgent(IDebuggerClientSession debugSession, IDebuggerAgentSession agentSession, ByteBuffer msgFromAgent)
   {
      super(debugSession);
      this.agentSession = agentSession;
      this.msgFromAgent = msgFromAgent;
   }
   
   @Override
   public void run()
   {
      IDebuggerClientSession debugSession = (IDebuggerClientSession)getDebugSession();
      IDebugServer debugServer = debugSession.getDebugServer();
      if (debugServer.getLog().ifLogExtended(262144L, 18))
         debugServer.getLog().logExtended(18, debugSession + " forwarding message from agent " + agentSession.getPID() + ".");

      try {
         ByteBuffer agentMessage = buildAgentMessage(msgFromAgent);
         // The outer frame adds 8 bytes for the type int and the length int, so an inner payload
         // of 54 bytes gives a 62-byte buffer.
         ByteBuffer buffer = ByteBuffer.allocate(8 + agentMessage.remaining());
         buffer.order(ByteOrder.LITTLE_ENDIAN);
         buffer.putInt(MSG_AGENT_DATA);
         // The length is read before the put on the next line, because put drains agentMessage to
         // zero remaining.
         buffer.putInt(agentMessage.remaining());
         buffer.put(agentMessage);
         // Flipping sets the limit to the written size and the position to 0, so the session sends
         // exactly the frame bytes.
         buffer.flip();
      
         debugSession.sendAppMessage(buffer);
      }
      catch (IOException e) {
         // An IOException ends the forward with no log entry.
         return;
      }
      catch (RemoteDebuggerException e) {
         if (debugSession.getLog().ifLogExtended(262144L, 18))
            debugSession.getLog().logStackTrace(18, debugSession + " failed to forward a message to the debugger from agent " + agentSession.getPID(), e);         
      }
   }
   
   private ByteBuffer buildAgentMessage(ByteBuffer debugMessage) throws IOException 
   {
      // The size matches the bytes written exactly: 12 for the int section, 24 for the UUID
      // section, and 8 plus n for the raw section. With n = 10 this gives 54.
      int allocSize = 12 + (8 + debugMessage.remaining());
      allocSize += 24;            // Add room for a CALLBACK_HEADER and the data, uuid  and pid parametes in the message.
      ByteBuffer buffer = ByteBuffer.allocate(allocSize);
      buffer.order(ByteOrder.LITTLE_ENDIAN);
      
      buffer.putInt(SECTION_INT);
      buffer.putInt(4);
      
      // Build the A_CB_INT message
      buffer.putInt(this.agentSession.getPID());
      buffer.putInt(SECTION_UUID);
      buffer.putInt(16);
      // The UUID goes out as two longs, most significant first, and each long is little-endian
      // because of the order set above.
      buffer.putLong(this.agentSession.getUUID().getMostSignificantBits());
      buffer.putLong(this.agentSession.getUUID().getLeastSignificantBits());
      
      // Build the A_CB_RAW message
      buffer.putInt(SECTION_RAW);
      buffer.putInt(debugMessage.remaining());
      // The put advances debugMessage to its limit, so msgFromAgent is left fully consumed after
      // one run.
      buffer.put(debugMessage);
      
      buffer.flip();
      return buffer;
   }

}
