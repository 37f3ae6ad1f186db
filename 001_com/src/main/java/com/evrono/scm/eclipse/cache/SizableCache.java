package com.evrono.scm.eclipse.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Defines a cache which checks its size when updating entries and trims itself off if exceeding the max size.
 *
 * @param <K> The key
 * @param <V> The value
 */

public class SizableCache<K, V> implements ICache<K, V>
{
    private static final long serialVersionUID = 1096898374312828030L;

    private Map<K, V> map;
    private List<K> keys;
    private int maxSize;
    private int trimSize;

    /**
     * Constructs an instance of this class using the default max size of 100000 and trim size of 10000
     */
    public SizableCache()
    {
        this(100000, 10000);
    }

    /**
     * Constructs an instance of this class
     *
     * @param maxSize The max size allowed
     * @param trimSize The trim size
     */
    public SizableCache(int maxSize, int trimSize)
    {
        this.maxSize = maxSize;
        this.trimSize = trimSize;
        // Both collections are presized to maxSize, so a large default allocates big backing
        // storage up front.
        this.map = new HashMap<K, V>(maxSize);
        this.keys = new ArrayList<K>(maxSize);
    }

    /**
     * @return The cached value for the key or null if not found.
     */
    public V get(K key)
    {
        return this.map.get(key);
    }

    /**
     * Places the value in the cache for the specified key
     *
     * @param key The key to cache
     * @param value The value to cache
     * @return The previous value for the key or null if none.
     */
    public V put(K key, V value)
    {
        V oldValue = this.map.put(key, value);
        if (oldValue == null)
        {
            // A key is added to the order list only when no non-null value was mapped before, so
            // re-putting a key keeps its original age.
            this.keys.add(key);
        }
        // Once the count goes over maxSize, up to trimSize of the oldest keys are dropped. With
        // the defaults, the 100001st distinct key trims the store to 90001 entries.
        if (this.keys.size() > this.maxSize)
        {
            // Drop the oldest keys first
            for (int i = 0; i < this.trimSize && !this.keys.isEmpty(); i++)
            {
                // Removing from the front of an ArrayList shifts every remaining key, so each trim
                // costs about trimSize times the list length.
                this.map.remove(this.keys.remove(0));
            }
        }
        return oldValue;
    }

    /**
     * Removes the key from the cache
     *
     * @param key The key to handle
     * @return The value for the removed key
     */
    public V remove(K key)
    {
        // This is a linear scan of the order list, unlike the hashed map removal.
        this.keys.remove(key);
        return this.map.remove(key);
    }

    /**
     * Flushes the cache
     */
    public void flush()
    {
        this.keys.clear();
        this.map.clear();
    }

    /**
     * @return The collection of keys
     */
    public Collection<K> keys()
    {
        return this.map.keySet();
    }

    /**
     * @return The read only collection of values
     */
    public Collection<V> values()
    {
        return this.map.values();
    }
}
