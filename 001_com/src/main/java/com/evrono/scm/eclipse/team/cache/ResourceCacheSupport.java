package com.evrono.scm.eclipse.team.cache;

import com.evrono.scm.eclipse.event.EventSupport;

import java.util.EventListener;

/**
 * This class represents support for resource cache listeners.
 */
class ResourceCacheSupport extends EventSupport implements ResourceCacheListener {

    /**
     * This prototype only gives access to addInternal and removeInternal. Its own a and b are
     * null, so it is never notified itself.
     */
    private final static ResourceCacheSupport CHANGE_SUPPORT = new ResourceCacheSupport(null, null);

    /**
     * @param a the first listener
     * @param b the second listener
     */
    private ResourceCacheSupport(ResourceCacheListener a, ResourceCacheListener b) {
        super(a, b);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.evrono.scm.eclipse.event.EventSupport#newInstance(java.util.EventListener
     * , java.util.EventListener)
     */
    @Override
    protected EventListener newInstance(EventListener a, EventListener b) {
        // EventSupport builds its chain nodes through this factory. That way a combined result can
        // always be cast back to ResourceCacheListener.
        return new ResourceCacheSupport((ResourceCacheListener) a, (ResourceCacheListener) b);
    }

    /**
     * @param a the original listener
     * @param b the listener to add
     * @return the modified listener
     */
    public static ResourceCacheListener add(ResourceCacheListener a, ResourceCacheListener b) {
        // The result replaces the caller's listener field. ResourceCache passes null as a when no
        // listener is registered yet.
        return (ResourceCacheListener) CHANGE_SUPPORT.addInternal(a, b);
    }

    /**
     * @param a the modified listener
     * @param b the listener to remove
     * @return the remaining listener if any
     */
    public static ResourceCacheListener remove(ResourceCacheListener a, ResourceCacheListener b) {
        // Returns the listener that remains after removal, which ResourceCache stores back into
        // its field.
        return (ResourceCacheListener) CHANGE_SUPPORT.removeInternal(a, b);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.evrono.scm.eclipse.team.cache.ResourceCacheListener#cacheChanged(com
     * .evrono.scm.eclipse.team.cache.ResourceCacheEvent)
     */
    @Override
    public void cacheChanged(ResourceCacheEvent event) {
        ((ResourceCacheListener) first).cacheChanged(event);
        ((ResourceCacheListener) second).cacheChanged(event);
    }
}
