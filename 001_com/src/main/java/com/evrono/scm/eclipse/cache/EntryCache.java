package com.evrono.scm.eclipse.cache;

import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Defines a cache that keeps its values through soft or weak references,
 * dropping entries whose values have been reclaimed.
 */

public class EntryCache<K, V> implements ICache<K, V>
{
    /**
     * Each constant builds the matching reference kind, so the cache picks soft or weak holding
     * without branching on the type at each put.
     */
    static public enum Type
    {
        SOFT { <K, V> Entry<K, V> createEntry(K key, V value, ReferenceQueue<V> referenceQueue) { return new SoftEntry<K, V>(key, value, referenceQueue); } },
        WEAK { <K, V> Entry<K, V> createEntry(K key, V value, ReferenceQueue<V> referenceQueue) { return new WeakEntry<K, V>(key, value, referenceQueue); } };

        abstract <K, V> Entry<K, V> createEntry(K key, V value, ReferenceQueue<V> referenceQueue);
    }

    private static final Logger LOGGER = LoggerUtils.getLogger(EntryCache.class);
    private static final long serialVersionUID = 1096898374312828030L;

    private Type type;
    /**
     * Reclaimed entries are enqueued here by the garbage collector; cleanUp drains it so the map
     * does not keep keys whose values are gone.
     */
    private ReferenceQueue<V> referenceQueue = new ReferenceQueue<V>();
    private HashMap<K, Entry<K, V>> map = new HashMap<K, Entry<K, V>>();

    /**
     * Constructs an instance of this class
     *
     * @param type The type of references to use
     */
    public EntryCache(Type type)
    {
        this.type = type;
    }

    /**
     * @return The cached value for the key or null if not found.
     */
    @SuppressWarnings("nls")
    public V get(K key)
    {
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.finer("get[" + hashCode() + "](" + key + ")");
        }
        // Purging first keeps the lookup from returning a stale entry, though the value can still
        // be reclaimed before entry.get(), so null is possible even for a present key.
        cleanUp();
        Entry<K, V> entry = map.get(key);
        return entry == null ? null : entry.get();
    }

    /**
     * Places the value in the cache for the specified key
     *
     * @param key The key to cache
     * @param value The value to cache
     * @return The previous value for the key or null if none.
     */
    @SuppressWarnings("nls")
    public V put(K key, V value)
    {
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.finer("put[" + hashCode() + "](" + key + ")");
        }
        cleanUp();
        Entry<K, V> entry = this.type.createEntry(key, value, this.referenceQueue);
        // The replaced entry's value may already be reclaimed, so the returned previous value can
        // be null even when a mapping existed.
        entry = map.put(key, entry);
        return entry == null ? null : entry.get();
    }

    /**
     * Removes the key from the cache
     *
     * @param key The key to handle
     * @return The value for the removed key
     */
    @SuppressWarnings("nls")
    public V remove(K key)
    {
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.finer("remove[" + hashCode() + "](" + key + ")");
        }
        cleanUp();
        Entry<K, V> entry = map.remove(key);
        return entry == null ? null : entry.get();
    }

    /**
     * Flushes the cache
     */
    public void flush()
    {
        // Clear all entries
        map.clear();
    }

    /**
     * @return The collection of keys
     */
    public Collection<K> keys()
    {
        cleanUp();
        // This is the live key set of the map, so it may still hold keys whose values are
        // reclaimed but not yet enqueued.
        return map.keySet();
    }

    /**
     * @return The read only collection of values
     */
    public Collection<V> values()
    {
        // Values are copied into a new list, skipping ones already reclaimed, so the result can be
        // shorter than keys() and later changes to the cache do not show in it.
        ArrayList<V> values = new ArrayList<V>();
        for (Entry<K, V> entry: map.values())
        {
            V value = entry.get();
            if (value != null)
            {
                values.add(value);
            }
        }
        return values;
    }

    /**
     * Removes the maps whose entries are found in the reference queue
     */
    @SuppressWarnings("nls")
    private void cleanUp()
    {
        // The queue hands back the entry object itself, which only works because each entry is the
        // reference registered with this queue.
        for (Entry<?, ?> entry = (Entry<?, ?>)this.referenceQueue.poll(); entry != null; entry = (Entry<?, ?>)this.referenceQueue.poll())
        {
            // Trace the removal
            if (LOGGER.isLoggable(Level.FINE))
            {
                LOGGER.fine("cleanUp[" + hashCode() + "](" + entry.getKey() + ")");
            }
            // Only drop the key if it still maps to the reclaimed entry
            if (map.get(entry.getKey()) == entry)
            {
                map.remove(entry.getKey());
            }
        }
    }
}
