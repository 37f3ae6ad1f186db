package com.evrono.scm.eclipse.cache;

import java.util.Collection;

/**
 * Defines the interface for a Cache.
 *
 * @param <K> The key
 * @param <V> The value
 */

public interface ICache<K, V>
{
    /**
     * Gets the cached value for the key.
     *
     * @param key Key
     * @return The cached value or null if none.
     */
    V get(K key);

    /**
     * Places the value in the cache for the specified key.
     *
     * @param key The key
     * @param value The value
     * @return The previous cached value for the key or null if none.
     */
    V put(K key, V value);

    /**
     * Removes the specified key from the cache.
     *
     * @param key The key
     * @return The removed value.
     */
    V remove(K key);

    /**
     * Flush the cache
     */
    void flush();

    /**
     * @return Collection of keys
     */
    Collection<K> keys();

    /**
     * @return Read only collection of values
     */
    Collection<V> values();
}
