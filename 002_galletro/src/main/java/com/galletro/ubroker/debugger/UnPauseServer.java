/*
 * When run, resumes the debug server through doUnPauseServer. A RemoteDebuggerException is not
 * rethrown; its stack trace is logged only when extended logging is enabled at that level.
 */
package com.galletro.ubroker.debugger;

public class UnPauseServer extends DebuggerMessage
{
   public UnPauseServer(DebugServer server)
   {
      super(server);
   }
   
   @Override
   public void run()
   {
      try {
         ((DebugServer)getDebugSession()).doUnPauseServer();
      }
      catch (RemoteDebuggerException e) {
         IDebugSession debugSession = getDebugSession();
         if (debugSession.getLog().ifLogExtended(262144L, 18))
            debugSession.getLog().logStackTrace(18, debugSession + " failed to unpause server properly", e);         
      }
   }   
}
