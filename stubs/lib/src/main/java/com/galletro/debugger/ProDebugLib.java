package com.galletro.debugger;

/**
 * Stand-in for the native debugger library that the broker calls to tell an agent process to stop
 * listening for a debugger. The native call can't be had: pingOffJNI here only checks that the
 * process exists and reports the failure the native call gives for a process that does not.
 */
public class ProDebugLib
{
   private String errorMsg = "";

   /**
    * Tells the agent process with the given process id to stop listening for a debugger.
    *
    * @param caller 1 when the broker calls, 0 when the agent runs standalone
    * @param pid the agent's process id
    * @return 0 on success, else non-zero with getErrorMsg() telling why
    */
   public int pingOffJNI(int caller, String pid)
   {
      long id;
      try {
         id = Long.parseLong(pid);
      }
      catch (NumberFormatException e) {
         errorMsg = "pingOff: invalid process id " + pid;
         return 1;
      }
      if (id <= 0 || !ProcessHandle.of(id).map(ProcessHandle::isAlive).orElse(false))
      {
         errorMsg = "pingOff: no process " + pid;
         return 2;
      }
      errorMsg = "";
      return 0;
   }

   /**
    * Returns the error message of the last call, empty after a success.
    */
   public String getErrorMsg()
   {
      return errorMsg;
   }
}
