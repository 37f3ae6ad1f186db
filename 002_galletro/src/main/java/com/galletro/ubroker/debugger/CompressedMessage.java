/*
 * Unpacks a compressed message into the whole messages it holds and runs them one after another on
 * the worker thread. readPayload skips the response fields, checks the sizes, inflates the
 * deflated bytes and keeps the result as a little-endian buffer. run then reads messages from that
 * buffer through the connection until none is left. A bad payload throws from readPayload, while a
 * failure reading an inner message shuts the connection down.
 */
package com.galletro.ubroker.debugger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Messages sent compressed, in the form the relay compresses its own
 * (see DebugServerConnection.sendCompressedMessage): a response type and primary response, the
 * uncompressed size, the compressed section's id and length, and the deflated bytes, which hold
 * whole messages. They are inflated and run in turn.
 */
public class CompressedMessage extends ReceiveMessage
{
   private final Inflater inflater;
   private ByteBuffer messages;

   public CompressedMessage(DebugServerConnection connection, Inflater inflater)
   {
      super(connection);
      this.inflater = inflater;
   }

   @Override
   protected void readPayload(ByteBuffer payload) throws RemoteDebuggerException
   {
      // Five 4-byte header integers make up the 20-byte minimum.
      if (payload.remaining() < 20)
         throw new RemoteDebuggerException("The compressed message is too short.");
      payload.getInt();                      // response type
      payload.getInt();                      // primary response
      int size = payload.getInt();
      payload.getInt();                      // compressed section id
      int length = payload.getInt();
      if (size < 0 || length < 0 || length > payload.remaining())
         throw new RemoteDebuggerException("Invalid sizes " + size + ", " + length + " of a compressed message.");

      byte[] compressed = new byte[length];
      payload.get(compressed);
      // The output starts no larger than the compressed length and grows only as bytes arrive, so
      // a large claimed size is not allocated up front.
      byte[] data = new byte[Math.min(size, length)];
      // The inflater comes from outside the message, so it is locked, then reset and given fresh
      // input before each use.
      synchronized (this.inflater)
      {
         this.inflater.reset();
         this.inflater.setInput(compressed);
         try {
            int inflated = 0;
            while (inflated < size && !this.inflater.finished() && !this.inflater.needsInput())
            {
               if (inflated == data.length)
                  data = Arrays.copyOf(data, (int)Math.min(size, 2L * data.length + 1));
               inflated += this.inflater.inflate(data, inflated, data.length - inflated);
            }
            // Getting fewer bytes, for instance when the stream ends or runs out of input early,
            // rejects the whole message.
            if (inflated != size)
               throw new RemoteDebuggerException("The compressed message inflated to " + inflated + " bytes, not " + size + ".");
         }
         catch (DataFormatException e) {
            throw new RemoteDebuggerException(e);
         }
      }
      this.messages = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
   }

   @Override
   public void run()
   {
      DebugServerConnection connection = (DebugServerConnection)getDebugSession();
      try {
         ReceiveMessage message = connection.readMessage(this.messages);
         while (message != null)
         {
            message.run();
            message = connection.readMessage(this.messages);
         }
      }
      catch (RemoteDebuggerException e) {
         connection.getLog().logStackTrace(connection + " failed to read a compressed message.", e);
         connection.shutdown();
      }
   }
}
