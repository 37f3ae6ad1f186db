/*
 * When run, starts the debug server through doStartServer. If that throws RemoteDebuggerException,
 * it logs the stack trace and then shuts the server down.
 */
package com.galletro.ubroker.debugger;

public class StartServer extends ReceiveMessage
{
   public StartServer(DebugServer server)
   {
      super(server);
   }
   
   @Override
   public void run()
   {
      DebugServer debugSession = (DebugServer)getDebugSession();
      try {
         debugSession.doStartServer();
      }
      catch (RemoteDebuggerException e) {
         debugSession.getLog().logStackTrace("Failed to start broker debugger server.", e);
         debugSession.shutdown();
      }
   }
}
