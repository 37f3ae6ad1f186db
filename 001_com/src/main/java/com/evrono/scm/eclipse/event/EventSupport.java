/*
 * Base for listener trees whose nodes hold two listeners; subclasses supply newInstance to build a
 * node of their own type.
 */
package com.evrono.scm.eclipse.event;

import java.util.EventListener;

public abstract class EventSupport
        implements EventListener
{

    protected EventListener first;
    protected EventListener second;

    protected EventSupport(EventListener first, EventListener second)
    {
        this.first = first;
        this.second = second;
    }

    protected abstract EventListener newInstance(EventListener first, EventListener second);

    protected EventListener addInternal(EventListener l, EventListener newL)
    {
        if (l == null) {
            return newL;
        } else if (newL == null) {
            return l;
        } else {
            return newInstance(l, newL);
        }
    }

    protected EventListener removeInternal(EventListener l, EventListener oldl)
    {
        // Removal matches by reference and takes out one occurrence: a listener added twice sits
        // in both halves of a node, so it is notified twice and needs two removals.
        if (l == oldl || l == null) {
            return null;
        } else if (l instanceof EventSupport) {
            return ((EventSupport)l).remove(oldl);
        } else {
            return l;
        }
    }

    private EventListener remove(EventListener oldl)
    {
        EventListener a2, b2;
        if (oldl == first) {
            return second;
        }
        if (oldl == second) {
            return first;
        }
        a2 = removeInternal(first, oldl);
        b2 = removeInternal(second, oldl);
        // When neither half changed, the same node is returned; otherwise addInternal rebuilds it,
        // dropping a half that became null.
        if (a2 == first && b2 == second) {
            return this;
        } else {
            return addInternal(a2, b2);
        }
    }
}
