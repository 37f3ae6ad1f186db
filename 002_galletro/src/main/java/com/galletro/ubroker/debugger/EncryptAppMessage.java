package com.galletro.ubroker.debugger;

/**
 * Encrypts the data waiting to be sent on an SSL connection and sends it.
 */
public class EncryptAppMessage extends DebuggerMessage
{
   public EncryptAppMessage(DebugServerConnection connection)
   {
      super(connection);
   }

   @Override
   public void run()
   {
      DebugServerConnection connection = (DebugServerConnection)getDebugSession();
      try {
         connection.encryptAndSendNetData();
      }
      catch (RemoteDebuggerException e) {
         connection.getLog().logStackTrace(connection + " failed to send SSL data. Shutting down the connection.", e);
         connection.shutdown();
      }
   }
}
