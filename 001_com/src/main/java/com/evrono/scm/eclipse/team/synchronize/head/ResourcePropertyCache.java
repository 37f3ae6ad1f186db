package com.evrono.scm.eclipse.team.synchronize.head;

import com.evrono.scm.eclipse.team.cache.ResourceCache;
import com.evrono.scm.eclipse.team.synchronize.SyncUtils;

import org.eclipse.core.resources.IResource;

/**
 * Provides a LocalCache for whether a resource has a property change.
 * 
 */
class ResourcePropertyCache extends ResourceCache<Boolean> {

    private static final ResourcePropertyCache INSTANCE = new ResourcePropertyCache();

    public static final ResourcePropertyCache getInstance() {
        return INSTANCE;
    }

    private ResourcePropertyCache() {
        super(Boolean.class, SyncUtils.getQualifiedName("PropertyBytes"));
    }

    /**
     * Gets whether the <code>resource</code> has a property change
     * 
     * @param resource The resource target
     * @return True if it has a property change; false otherwise
     * @throws Exception
     */
    boolean hasPropertyCommit(IResource resource) throws Exception {
        Boolean value = super.get(resource);
        // Without a cached value the answer is false.
        return (value == null) ? false : value.booleanValue();
    }
}
