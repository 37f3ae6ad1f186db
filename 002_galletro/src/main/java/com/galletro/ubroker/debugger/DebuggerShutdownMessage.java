/*
 * When run, this received message shuts down its debug session, ending that connection.
 */
package com.galletro.ubroker.debugger;

/**
 * The debugger disconnects.
 */
public class DebuggerShutdownMessage extends ReceiveMessage
{
   public DebuggerShutdownMessage(DebugServerConnection connection)
   {
      super(connection);
   }

   @Override
   public void run()
   {
      getDebugSession().shutdown();
   }
}
