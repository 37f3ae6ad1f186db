package com.galletro.ubroker.broker;

/**
 * Stand-in for the broker's listener thread, which hosts the debugger relay (a host program, not
 * rebuilt here). The relay only keeps a reference to it; the program that starts the relay is
 * stubs/server's BrokerDebugHost.
 */
public class ubListenerThread extends Thread
{
   public ubListenerThread(String name)
   {
      super(name);
   }
}
