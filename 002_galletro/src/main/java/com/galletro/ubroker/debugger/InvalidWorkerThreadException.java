package com.galletro.ubroker.debugger;

/**
 * Thrown when the debugger worker is used after it has stopped.
 */
public class InvalidWorkerThreadException extends RemoteDebuggerException
{
   private static final long serialVersionUID = 1L;

   public InvalidWorkerThreadException(String message)
   {
      super(message);
   }
}
