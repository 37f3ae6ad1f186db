/*
 * Finishes accepting a connection on the worker thread by calling doAccept on the connection it
 * was posted for, and shuts that connection down when accepting fails.
 */
package com.galletro.ubroker.debugger;

/**
 * Starts serving a connection that the debug server accepted.
 */
public class AcceptClientConnection extends DebuggerMessage
{
   public AcceptClientConnection(DebugServerConnection connection)
   {
      super(connection);
   }

   @Override
   public void run()
   {
      // The cast holds because the constructor takes only a DebugServerConnection.
      DebugServerConnection connection = (DebugServerConnection)getDebugSession();
      try {
         connection.doAccept();
      }
      catch (RemoteDebuggerException e) {
         connection.getLog().logStackTrace(connection + " failed to accept the connection.", e);
         connection.shutdown();
      }
   }
}
