/*
 * Checks that a FilterSet finds filters nested in a group by name, treats names it does not hold
 * as enabled, and tells each registered change listener once per enabled change of a nested filter
 * until that listener is removed.
 */
package com.evrono.scm.eclipse.ui.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.event.ChangeListener;

import org.junit.jupiter.api.Test;

/**
 * The filter tree the views' filter actions switch.
 */
class FilterSetTest {

    @Test
    void lookupAndChangesRunThroughTheTree() {
        FilterSet filterSet = new FilterSet();
        Filter group = new Filter("group");
        // Passing false makes this filter start disabled, while the group made with only a name
        // starts enabled, as the next two asserts show.
        Filter hidden = new Filter("hidden", "Hidden", false);
        group.addFilter(hidden);
        filterSet.addFilter(group);

        assertFalse(filterSet.isEnabled("hidden"));
        assertTrue(filterSet.isEnabled("group"));
        // an unknown name counts as enabled
        assertTrue(filterSet.isEnabled("unknown"));

        AtomicInteger first = new AtomicInteger();
        AtomicInteger second = new AtomicInteger();
        ChangeListener secondListener = e -> second.incrementAndGet();
        filterSet.addChangeListener(e -> first.incrementAndGet());
        filterSet.addChangeListener(secondListener);
        // The change on a filter two levels down still reaches the set's listeners, so both
        // counters go from 0 to 1.
        hidden.setEnabled(true);
        assertTrue(filterSet.isEnabled("hidden"));
        assertEquals(1, first.get());
        assertEquals(1, second.get());

        filterSet.removeChangeListener(secondListener);
        // With the second listener removed, only the first counter moves, from 1 to 2.
        hidden.setEnabled(false);
        assertEquals(2, first.get());
        assertEquals(1, second.get());
    }
}
