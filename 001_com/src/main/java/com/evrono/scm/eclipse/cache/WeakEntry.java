package com.evrono.scm.eclipse.cache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Defines a cache entry that holds its value through a weak reference
 */

class WeakEntry<K, V> extends WeakReference<V> implements Entry<K, V>
{
    private K key;

    /**
     * Constructs an instance of this class
     *
     * @param key The entry key
     * @param value The entry value
     * @param referenceQueue The queue the entry is enqueued in once its value is reclaimed
     */
    WeakEntry(K key, V value, ReferenceQueue<V> referenceQueue)
    {
        super(value, referenceQueue);
        this.key = key;
    }

    /**
     * @return The entry key
     */
    public K getKey()
    {
        return key;
    }
}
