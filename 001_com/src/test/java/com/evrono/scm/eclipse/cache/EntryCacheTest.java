package com.evrono.scm.eclipse.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/**
 * The reference caches the property descriptor factory and the testers keep their parsed state in.
 */
class EntryCacheTest {

    @Test
    void softEntriesHoldTheirValues() {
        EntryCache<String, Object> cache = new EntryCache<String, Object>(EntryCache.Type.SOFT);
        Object value = new Object();
        assertNull(cache.put("a", value));
        assertSame(value, cache.get("a"));
        assertSame(value, cache.put("a", new Object()));
        assertEquals(1, cache.values().size());
        cache.remove("a");
        assertNull(cache.get("a"));
    }

    @Test
    void reclaimedWeakEntriesLeaveTheCache() throws InterruptedException {
        EntryCache<String, Object> cache = new EntryCache<String, Object>(EntryCache.Type.WEAK);
        Object kept = new Object();
        cache.put("kept", kept);
        cache.put("dropped", new Object());
        // the collector clears the weak value and enqueues its entry, which the cache then drops
        for (int i = 0; i < 50 && cache.keys().contains("dropped"); i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertFalse(cache.keys().contains("dropped"));
        assertSame(kept, cache.get("kept"));
    }
}
