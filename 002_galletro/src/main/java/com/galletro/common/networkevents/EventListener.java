package com.galletro.common.networkevents;

import java.rmi.RemoteException;

/**
 * Receives the events it has expressed interest in through an event broker.
 */
public abstract class EventListener
{
    public abstract void processEvent(IEventObject event) throws RemoteException;
}
