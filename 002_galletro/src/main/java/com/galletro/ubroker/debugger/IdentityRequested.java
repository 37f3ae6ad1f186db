package com.galletro.ubroker.debugger;

/**
 * A client asks who it is connected to; the reply carries the connection's identity.
 */
public class IdentityRequested extends ReceiveMessage
{
   public IdentityRequested(DebugServerConnection connection)
   {
      super(connection);
   }

   @Override
   public void run()
   {
      DebugServerConnection connection = (DebugServerConnection)getDebugSession();
      try {
         connection.sendAppMessage(buildMessage(MSG_IDENTITY, connection.getConnectionIdentity().getPID()));
      }
      catch (RemoteDebuggerException e) {
         connection.getLog().logStackTrace(connection + " failed to send its identity.", e);
         connection.shutdown();
      }
   }
}
