package com.galletro.ubroker.debugger;

/**
 * Thrown when the broker's debugger relay fails to read, write, route or process a message, or
 * when a session or the worker it is used through is no longer valid.
 */
public class RemoteDebuggerException extends Exception
{
   private static final long serialVersionUID = 1L;

   public RemoteDebuggerException()
   {
      super();
   }

   public RemoteDebuggerException(String message)
   {
      super(message);
   }

   public RemoteDebuggerException(Exception cause)
   {
      super(cause);
   }

   public RemoteDebuggerException(String message, Exception cause)
   {
      super(message, cause);
   }
}
