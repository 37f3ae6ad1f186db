package com.galletro.ubroker.debugger;

import java.nio.ByteBuffer;

/**
 * A message received by a debug session: made from its type, it reads its payload, then runs as
 * any posted message does.
 */
public abstract class ReceiveMessage extends DebuggerMessage
{
   public ReceiveMessage(IDebugSession debugSession)
   {
      super(debugSession);
   }

   /**
    * Reads the message's payload; the buffer is little-endian and holds only the payload.
    */
   protected void readPayload(ByteBuffer payload) throws RemoteDebuggerException
   {
   }

   /**
    * Reads the integer that takes up the rest of the payload.
    */
   protected static int readInt(ByteBuffer payload) throws RemoteDebuggerException
   {
      if (payload.remaining() < 4)
         throw new RemoteDebuggerException("The message is too short to hold an integer.");
      return payload.getInt();
   }

   /**
    * Returns a copy of the bytes left in the payload.
    */
   protected static byte[] readBytes(ByteBuffer payload)
   {
      byte[] data = new byte[payload.remaining()];
      payload.get(data);
      return data;
   }
}
