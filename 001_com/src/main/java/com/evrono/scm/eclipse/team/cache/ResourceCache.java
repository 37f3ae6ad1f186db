package com.evrono.scm.eclipse.team.cache;

import com.evrono.scm.eclipse.cache.SizableCache;
import com.evrono.scm.eclipse.team.synchronize.SyncUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.team.core.variants.PersistantResourceVariantByteStore;
import org.eclipse.team.core.variants.ResourceVariantByteStore;

/**
 * This class represents a generic resource cache
 * 
 * @param <T> the type of object to cache associated with the resource
 */
public class ResourceCache<T extends Serializable> {

    /**
     * Needed to deserialize the stored bytes back into T.
     */
    private Class<T> tClass;
    /**
     * Two levels: memory is checked first, and the disk store is the persistent copy.
     */
    private SizableCache<IResource, T> MEMORY_CACHE;
    private ResourceVariantByteStore DISK_CACHE;
    private ResourceCacheListener listeners;

    /**
     * @param tClass the class of the cached object
     * @param qualifiedName unique name used to store the cache information
     */
    public ResourceCache(Class<T> tClass, QualifiedName qualifiedName) {
        MEMORY_CACHE = new SizableCache<IResource, T>();
        this.tClass = tClass;
        DISK_CACHE = new PersistantResourceVariantByteStore(qualifiedName);
    }

    /**
     * @param listener the listener to add
     */
    public void addListener(ResourceCacheListener listener) {
        // All listeners are held as one chained listener. The field is null while none are
        // registered.
        listeners = ResourceCacheSupport.add(listeners, listener);
    }

    /**
     * @param listener the listener to remove
     */
    public void removeListener(ResourceCacheListener listener) {
        listeners = ResourceCacheSupport.remove(listeners, listener);
    }

    /**
     * @param resource the associated resource
     * @param oldValue the oldValue
     * @param newValue the newValue
     */
    protected void fireChange(IResource resource, Object oldValue, Object newValue) {
        if (listeners != null) {
            listeners.cacheChanged(new ResourceCacheEvent(this, resource, oldValue, newValue));
        }
    }

    /**
     * Sets the cache object for the resource
     * 
     * @param resource the resource to set
     * @param t the object to associate with the resource
     * @return the previously associated object or null
     * @throws Exception
     */
    public T set(IResource resource, T t) throws Exception {
        // The old value is read before writing so that the event can carry it. This read may load
        // the entry from disk into memory.
        T oldT = get(resource);
        setInternal(resource, t);
        fireChange(resource, oldT, t);
        return oldT;
    }

    /**
     * @param resource the resource
     * @param t the object to associate with the resource
     * @throws Exception if the object cannot be stored
     */
    protected void setInternal(IResource resource, T t) throws Exception {
        // A null value removes the entry from both memory and disk.
        if (t == null) {
            MEMORY_CACHE.remove(resource);
            DISK_CACHE.deleteBytes(resource);
        } else {
            MEMORY_CACHE.put(resource, t);
            // Memory is updated before serialization, so an exception from toBytes leaves the
            // memory entry set.
            DISK_CACHE.setBytes(resource, SyncUtils.toBytes(t));
        }
    }

    /**
     * @param resource the resource to get
     * @return the object associated with the resource or null if not found
     * @throws Exception if the object cannot be read
     */
    public T get(IResource resource) throws Exception {
        // A memory hit avoids reading and deserializing the disk bytes.
        T t = MEMORY_CACHE.get(resource);
        // Check memory cache
        if (t != null) {
            return t;
        }

        byte[] bytes = DISK_CACHE.getBytes(resource);

        // No bytes means no entry at either level.
        if (bytes == null) {
            return null;
        }
        // Check disk cache
        t = SyncUtils.fromBytes(tClass, bytes);
        // A disk hit is copied into memory, so later gets skip deserialization.
        MEMORY_CACHE.put(resource, t);
        return t;
    }

    /**
     * Moves the sourceResource cache to the target Resource
     * 
     * @param sourceResource
     * @param targetResource
     * @throws Exception
     */
    public void move(IResource sourceResource, IResource targetResource) throws Exception {
        set(targetResource, get(sourceResource));
        set(sourceResource, null);
    }

    /**
     * Flush the cache of the resource and its children.
     * 
     * @param resource the resource to flush
     * @throws Exception if the cache cannot be flushed
     */
    public void flush(IResource resource) throws Exception {
        // The old value is captured for the event. The new value reported is always null.
        Object oldT = get(resource);
        flushInternal(resource);
        fireChange(resource, oldT, null);
    }

    /**
     * @param resource the resource to flush
     * @throws Exception if the cache cannot be flushed
     */
    protected void flushInternal(IResource resource) throws Exception {
        flushMemoryCache(resource);
        // The disk store is flushed for the whole subtree in one call. The memory cache has to be
        // walked member by member.
        DISK_CACHE.flushBytes(resource, IResource.DEPTH_INFINITE);
    }

    /**
     * @param resource the resource to flush from memory
     * @throws Exception
     */
    private void flushMemoryCache(IResource resource) throws Exception {
        MEMORY_CACHE.remove(resource);
        // Only accessible containers are descended into; members(true) also returns phantom
        // members. For a closed or missing container, the entries under its path are removed.
        if (resource instanceof IContainer && resource.isAccessible()) {
            for (IResource member : ((IContainer) resource).members(true)) {
                flushMemoryCache(member);
            }
        } else if (resource instanceof IContainer) {
            for (IResource cached : new ArrayList<IResource>(MEMORY_CACHE.keys())) {
                if (resource.getFullPath().isPrefixOf(cached.getFullPath())) {
                    MEMORY_CACHE.remove(cached);
                }
            }
        }
    }
}
