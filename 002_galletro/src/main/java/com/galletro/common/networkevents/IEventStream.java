package com.galletro.common.networkevents;

/**
 * A named stream of events of an event broker, such as the events of one node of the
 * administration tree.
 */
public interface IEventStream
{
    public String getStreamName();
}
