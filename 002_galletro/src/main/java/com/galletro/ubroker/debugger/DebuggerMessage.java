package com.galletro.ubroker.debugger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A task posted to a debug session, run by the session's worker on the worker thread.
 * <p>
 * The messages that the relay sends to the debugger about an agent carry sections, each an
 * integer id, an integer length and the data: the agent's process id in an integer section,
 * its connection id in a UUID section, then further integers and a text or the agent's data in
 * a raw section.
 */
public abstract class DebuggerMessage implements Runnable
{
   /** The message to the debugger that carries data from an agent. */
   public static final int MSG_AGENT_DATA = 2;
   /** The reply to a debugger's connect. */
   public static final int MSG_DEBUGGER_CONNECTED = 3;
   /** The broker's relay is shutting down. */
   public static final int MSG_SHUTDOWN = 4;
   /** The reply to an identity request. */
   public static final int MSG_IDENTITY = 7;
   /** An agent connected. */
   public static final int MSG_AGENT_CONNECTED = 4000;
   /** An agent disconnected. */
   public static final int MSG_AGENT_DISCONNECTED = 4001;
   /** The state of an agent changed. */
   public static final int MSG_AGENT_STATE = 4002;

   /** A section holding a 4-byte integer. */
   public static final int SECTION_INT = 3000;
   /** A section holding raw bytes. */
   public static final int SECTION_RAW = 3001;
   /** A section holding the 16 bytes of a UUID. */
   public static final int SECTION_UUID = 3005;

   private final IDebugSession debugSession;

   public DebuggerMessage(IDebugSession debugSession)
   {
      this.debugSession = debugSession;
   }

   /**
    * Returns the session this message concerns.
    */
   public IDebugSession getDebugSession()
   {
      return this.debugSession;
   }

   public abstract void run();

   /**
    * Builds a message of the given type holding an integer section for each value.
    */
   protected static ByteBuffer buildMessage(int type, int... values)
   {
      ByteBuffer buffer = ByteBuffer.allocate(8 + 12 * values.length);
      buffer.order(ByteOrder.LITTLE_ENDIAN);
      buffer.putInt(type);
      buffer.putInt(12 * values.length);
      for (int value : values)
      {
         buffer.putInt(SECTION_INT);
         buffer.putInt(4);
         buffer.putInt(value);
      }
      buffer.flip();
      return buffer;
   }

   /**
    * Builds a message of the given type about an agent: its process id and UUID, an integer
    * section for each value, then the text in a raw section unless it is null.
    */
   protected static ByteBuffer buildAgentMessage(int type, int pid, UUID uuid, String text, int... values)
   {
      byte[] data = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
      int length = 12 + 24 + 12 * values.length + (data == null ? 0 : 8 + data.length);
      ByteBuffer buffer = ByteBuffer.allocate(8 + length);
      buffer.order(ByteOrder.LITTLE_ENDIAN);
      buffer.putInt(type);
      buffer.putInt(length);
      buffer.putInt(SECTION_INT);
      buffer.putInt(4);
      buffer.putInt(pid);
      buffer.putInt(SECTION_UUID);
      buffer.putInt(16);
      buffer.putLong(uuid.getMostSignificantBits());
      buffer.putLong(uuid.getLeastSignificantBits());
      for (int value : values)
      {
         buffer.putInt(SECTION_INT);
         buffer.putInt(4);
         buffer.putInt(value);
      }
      if (data != null)
      {
         buffer.putInt(SECTION_RAW);
         buffer.putInt(data.length);
         buffer.put(data);
      }
      buffer.flip();
      return buffer;
   }

   @Override
   public String toString()
   {
      return getClass().getSimpleName() + " for " + this.debugSession;
   }

   /**
    * Opens the connection of a session that the relay connects to its peer.
    */
   public static class Connect extends DebuggerMessage
   {
      public Connect(DebugServerConnection connection)
      {
         super(connection);
      }

      @Override
      public void run()
      {
         DebugServerConnection connection = (DebugServerConnection)getDebugSession();
         try {
            connection.doConnect();
         }
         catch (RemoteDebuggerException e) {
            connection.getLog().logStackTrace(connection + " failed to connect.", e);
            connection.shutdown();
         }
      }
   }

   /**
    * Runs a task of a connection's SSL engine on the worker thread.
    */
   public static class ProcessRunnable extends DebuggerMessage
   {
      private final Runnable runnable;

      public ProcessRunnable(DebugServerConnection connection, Runnable runnable)
      {
         super(connection);
         this.runnable = runnable;
      }

      @Override
      public void run()
      {
         this.runnable.run();
      }
   }

   /**
    * Takes a connection's SSL engine one step further.
    */
   public static class ProcessSSLEngine extends DebuggerMessage
   {
      public ProcessSSLEngine(DebugServerConnection connection)
      {
         super(connection);
      }

      @Override
      public void run()
      {
         DebugServerConnection connection = (DebugServerConnection)getDebugSession();
         try {
            connection.doProcessSSLEngine();
         }
         catch (RemoteDebuggerException e) {
            connection.getLog().logStackTrace(connection + " SSL failed. Shutting down the connection.", e);
            connection.shutdown();
         }
      }
   }

   /**
    * Shuts a session down.
    */
   public static class Shutdown extends DebuggerMessage
   {
      public Shutdown(IDebugSession session)
      {
         super(session);
      }

      @Override
      public void run()
      {
         getDebugSession().shutdown();
      }
   }
}
