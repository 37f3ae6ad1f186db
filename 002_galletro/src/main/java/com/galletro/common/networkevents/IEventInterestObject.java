package com.galletro.common.networkevents;

/**
 * A listener's registered interest in events, as an event broker returns it; revoking it ends the
 * interest.
 */
public interface IEventInterestObject
{
    public Class getEventClass();
}
