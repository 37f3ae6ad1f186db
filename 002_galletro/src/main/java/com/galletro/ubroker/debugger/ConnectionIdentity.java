package com.galletro.ubroker.debugger;

/**
 * What the relay tells a client that asks who it is connected to: the process id of the broker.
 */
public class ConnectionIdentity
{
   private final int pid = (int)ProcessHandle.current().pid();

   public int getPID()
   {
      return pid;
   }
}
