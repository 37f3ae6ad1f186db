package com.galletro.common.networkevents;

import java.rmi.RemoteException;

/**
 * Delivers the events posted to it to the listeners that expressed interest in their class.
 */
public interface IEventBroker
{
    /**
     * @param eventClass the class of the events (subclasses included)
     * @param listener receives them
     * @param issuer the object whose events are wanted (and those without an issuer), null for
     *        every issuer's
     * @param stream the stream the interest belongs to
     */
    public IEventInterestObject expressInterest(Class eventClass, EventListener listener,
                                                Object issuer, IEventStream stream)
        throws RemoteException;

    public void revokeInterest(IEventInterestObject interest) throws RemoteException;

    public void postEvent(IEventObject event) throws RemoteException;

    /** The stream of the given name. */
    public IEventStream getEventStream(String name);
}
