/*
 * Chains PropertyChangeListeners into pairs, so one reference can stand for several listeners, and
 * each pair passes an event on to both members. The static add and remove take the current chain
 * and a listener and return the new chain. They work through a shared instance built from two null
 * listeners, which serves only to reach the inherited addInternal and removeInternal.
 */
package com.evrono.scm.eclipse.property;

import com.evrono.scm.eclipse.event.EventSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventListener;

public class PropertyChangeSupport extends EventSupport implements PropertyChangeListener
{
    private final static PropertyChangeSupport PROPERTY_CHANGE_SUPPORT = new PropertyChangeSupport(null, null);

    private PropertyChangeSupport(PropertyChangeListener a, PropertyChangeListener b)
    {
        super(a, b);
    }

    /**
     * Makes new pairs of this type, so the casts in add and remove hold. Passing a listener that
     * is not a PropertyChangeListener throws ClassCastException.
     */
    protected EventListener newInstance(EventListener a, EventListener b)
    {
        return new PropertyChangeSupport((PropertyChangeListener) a, (PropertyChangeListener) b);
    }

    public static PropertyChangeListener add(PropertyChangeListener l, PropertyChangeListener newL)
    {
        return (PropertyChangeListener) PROPERTY_CHANGE_SUPPORT.addInternal(l, newL);
    }

    public static PropertyChangeListener remove(PropertyChangeListener l, PropertyChangeListener oldL)
    {
        return (PropertyChangeListener) PROPERTY_CHANGE_SUPPORT.removeInternal(l, oldL);
    }

    /**
     * Passes each event on to both listeners in the pair, first then second.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        ((PropertyChangeListener) first).propertyChange(evt);
        ((PropertyChangeListener) second).propertyChange(evt);
    }
}
