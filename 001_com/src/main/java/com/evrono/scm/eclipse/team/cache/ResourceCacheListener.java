package com.evrono.scm.eclipse.team.cache;

import java.util.EventListener;

/**
 * This interface represents a listener for resource cache events
 */
public interface ResourceCacheListener extends EventListener {

    /**
     * This method is called for resource cache events
     * 
     * @param event the associated event
     */
    void cacheChanged(ResourceCacheEvent event);

}
