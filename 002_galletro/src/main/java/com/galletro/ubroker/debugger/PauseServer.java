/*
 * Running this message calls doPauseServer on the DebugServer it was made for. A
 * RemoteDebuggerException there is not rethrown, and its stack trace is logged only when
 * ifLogExtended allows it.
 */
package com.galletro.ubroker.debugger;

public class PauseServer extends DebuggerMessage
{
   public PauseServer(DebugServer server)
   {
      super(server);
   }

   @Override
   public void run()
   {
      try {
         ((DebugServer)getDebugSession()).doPauseServer();
      }
      catch (RemoteDebuggerException e) {
         IDebugSession debugSession = getDebugSession();
         if (debugSession.getLog().ifLogExtended(262144L, 18))
            debugSession.getLog().logStackTrace(18, debugSession + " failed to pause server properly", e);
      }
   }
}
