/*
 * Combines ChangeListeners into a binary tree: add returns the other argument when one is null,
 * otherwise a new node holding both, and stateChanged forwards each event to first and then
 * second, recursing through nested nodes.
 */
package com.evrono.scm.eclipse.event;

import java.util.EventListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ChangeSupport
        extends EventSupport
        implements ChangeListener
{
    /**
     * Instance with null children, used only so the static methods can call addInternal and
     * removeInternal.
     */
    private static final ChangeSupport CHANGE_SUPPORT = new ChangeSupport(null, null);

    private ChangeSupport(ChangeListener first, ChangeListener second)
    {
        super(first, second);
    }

    @Override
    protected EventListener newInstance(EventListener first, EventListener second)
    {
        return new ChangeSupport((ChangeListener)first, (ChangeListener)second);
    }

    public static ChangeListener add(ChangeListener l, ChangeListener newL)
    {
        return (ChangeListener)CHANGE_SUPPORT.addInternal(l, newL);
    }

    public static ChangeListener remove(ChangeListener l, ChangeListener oldL)
    {
        return (ChangeListener)CHANGE_SUPPORT.removeInternal(l, oldL);
    }

    /**
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    public void stateChanged(ChangeEvent evt)
    {
        ((ChangeListener)first).stateChanged(evt);
        ((ChangeListener)second).stateChanged(evt);
    }
}
