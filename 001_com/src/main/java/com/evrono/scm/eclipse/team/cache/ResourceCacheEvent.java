package com.evrono.scm.eclipse.team.cache;

import java.util.EventObject;

import org.eclipse.core.resources.IResource;

/**
 * This class represents a resource cache event
 */
public class ResourceCacheEvent extends EventObject {

    /**
     * EventObject is Serializable. Changing this value makes previously serialized events
     * unreadable.
     */
    public static final long serialVersionUID = 2676794048099992375L;

    private IResource resource;
    private Object oldValue;
    private Object newValue;

    /**
     * @param resourceCache the associated resource cache
     * @param resource the affected resource
     * @param oldValue the old value associated with the resource
     * @param newValue the new value associated with the resource
     */
    public ResourceCacheEvent(ResourceCache<?> resourceCache, IResource resource, Object oldValue, Object newValue) {
        // The cache is the event source, so listeners can get it back through getSource().
        super(resourceCache);
        this.resource = resource;
        // The old value is null when nothing was cached before. The new value is null when the
        // entry was removed or flushed.
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    /**
     * @return the associated resource
     */
    public IResource getResource() {
        return resource;
    }

    /**
     * @return the old value associated with the resource
     */
    public Object getOldValue() {
        return oldValue;
    }

    /**
     * @return the new value associated with the resource
     */
    public Object getNewValue() {
        return newValue;
    }

}
