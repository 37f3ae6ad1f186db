/*
 * When run, ends SSL on the DebugServerConnection it was built with by calling endServerSSL.
 */
package com.galletro.ubroker.debugger;

public class ShutdownSSL extends DebuggerMessage
{
   public ShutdownSSL(DebugServerConnection connection)
   {
      super(connection);
   }
   
   @Override
   public void run()
   {
      DebugServerConnection connection = (DebugServerConnection)getDebugSession();
      connection.endServerSSL();
   }

}
