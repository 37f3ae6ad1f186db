/*
 * Sends the debugger session an empty MSG_SHUTDOWN message, 8 header bytes with length 0, to say
 * the relay is shutting down. A failed send is only logged and does not shut the session.
 */
package com.galletro.ubroker.debugger;

/**
 * Tells the debugger that the broker's debugger relay is shutting down.
 */
public class BrokerShutdownMessage extends DebuggerMessage
{
   public BrokerShutdownMessage(IDebuggerClientSession debugSession)
   {
      super(debugSession);
   }

   @Override
   public void run()
   {
      IDebuggerClientSession debugSession = (IDebuggerClientSession)getDebugSession();
      try {
         debugSession.sendAppMessage(buildMessage(MSG_SHUTDOWN));
      }
      catch (RemoteDebuggerException e) {
         if (debugSession.getLog().ifLogExtended(262144L, 18))
            debugSession.getLog().logStackTrace(18, debugSession + " failed to tell the debugger of the shutdown", e);
      }
   }
}
