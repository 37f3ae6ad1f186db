/*
 * Replies to a debugger whose connect was accepted with a MSG_DEBUGGER_CONNECTED message that has
 * no sections, just an 8-byte header of type and zero length. If sending fails, it logs the error
 * and shuts the connection down.
 */
package com.galletro.ubroker.debugger;

/**
 * Tells a debugger that its connect was accepted.
 */
public class AcceptDebuggerConnection extends DebuggerMessage
{
   public AcceptDebuggerConnection(DebugServerConnection connection)
   {
      super(connection);
   }

   @Override
   public void run()
   {
      DebugServerConnection connection = (DebugServerConnection)getDebugSession();
      try {
         connection.sendAppMessage(buildMessage(MSG_DEBUGGER_CONNECTED));
      }
      catch (RemoteDebuggerException e) {
         connection.getLog().logStackTrace(connection + " failed to accept the debugger.", e);
         connection.shutdown();
      }
   }
}
