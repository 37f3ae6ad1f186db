/*
 * Keeps a list of registered interests and delivers each posted event synchronously to every
 * matching interest, in registration order. expressInterest returns the interest as a handle, and
 * revokeInterest takes that handle back.
 */
package com.galletro.common.networkevents;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.galletro.common.log.ProLog;

/**
 * An event broker in the process: postEvent hands the event to each listener interested in its
 * class and issuer, in turn, on the poster's thread. An event without an issuer concerns the
 * listeners of every issuer.
 */
public class EventBroker implements IEventBroker
{
    /**
     * Copy-on-write lets a listener express or revoke interests during delivery without breaking
     * the loop. The change applies only to later posts.
     */
    private final List<Interest> m_interests = new CopyOnWriteArrayList<Interest>();

    public IEventInterestObject expressInterest(Class eventClass, EventListener listener,
                                                Object issuer, IEventStream stream)
    {
        Interest interest = new Interest(eventClass, listener, issuer, stream);
        m_interests.add(interest);
        return interest;
    }

    public void revokeInterest(IEventInterestObject interest)
    {
        // Interest does not override equals, so only the same handle that was returned removes
        // anything.
        m_interests.remove(interest);
    }

    public void postEvent(IEventObject event)
    {
        for (Interest interest : m_interests)
        {
            // isInstance also matches subclasses. For example, an interest in issuer A receives
            // events of A and events with no issuer, but not events of B.
            if (interest.m_eventClass.isInstance(event)
                && (interest.m_issuer == null || event.getIssuer() == null
                    || interest.m_issuer.equals(event.getIssuer())))
            {
                // A failing listener is logged and delivery continues to the rest.
                try
                {
                    interest.m_listener.processEvent(event);
                }
                catch (Exception e)
                {
                    ProLog.logX(e, "Event listener failed");
                }
            }
        }
    }

    public IEventStream getEventStream(final String name)
    {
        // Each call returns a new stream object, even for the same name.
        return new IEventStream()
        {
            public String getStreamName()
            {
                return name;
            }
        };
    }

    private static class Interest implements IEventInterestObject
    {
        final Class m_eventClass;
        final EventListener m_listener;
        final Object m_issuer;
        final IEventStream m_stream;

        Interest(Class eventClass, EventListener listener, Object issuer, IEventStream stream)
        {
            m_eventClass = eventClass;
            m_listener = listener;
            m_issuer = issuer;
            m_stream = stream;
        }

        public Class getEventClass()
        {
            return m_eventClass;
        }
    }
}
