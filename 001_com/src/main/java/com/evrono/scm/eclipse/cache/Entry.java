package com.evrono.scm.eclipse.cache;

/**
 * Defines the interface for an entry in cache
 */

interface Entry<K, V>
{
    /**
     * @return The entry key
     */
    K getKey();
    /**
     * @return The entry value
     */
    V get();
}
