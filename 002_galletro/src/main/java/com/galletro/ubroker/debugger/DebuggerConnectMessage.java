package com.galletro.ubroker.debugger;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A client connects as the debugger, giving the passphrase as its payload. Only one debugger is
 * served at a time: while one is connected, or when the passphrase does not match, the
 * connection is closed.
 */
public class DebuggerConnectMessage extends ReceiveMessage
{
   private String passphrase;

   public DebuggerConnectMessage(DebugServerConnection connection)
   {
      super(connection);
   }

   @Override
   protected void readPayload(ByteBuffer payload)
   {
      this.passphrase = new String(readBytes(payload), StandardCharsets.UTF_8);
   }

   @Override
   public void run()
   {
      DebugServerConnection connection = (DebugServerConnection)getDebugSession();
      DebugServer server = connection.getDebugServer();
      String expected = server.getPassphrase();

      if (server.getDebuggerClient() != null)
      {
         connection.getLog().logError(connection + " refused: a debugger is already connected.");
         connection.shutdown();
         return;
      }
      if (expected != null && expected.length() > 0 && !expected.equals(this.passphrase))
      {
         connection.getLog().logError(connection + " refused: the debugger's passphrase does not match.");
         connection.shutdown();
         return;
      }

      connection.setClientType(DebugServerConnection.DebuggerClientType.DEBUGGER);
      try {
         server.registerDebugger(connection);
      }
      catch (RemoteDebuggerException e) {
         connection.getLog().logStackTrace(connection + " failed to register the debugger.", e);
         connection.shutdown();
      }
   }
}
