package com.evrono.scm.eclipse.ui.view;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.jupiter.api.Test;

/**
 * The typed view of a selection that the plugin actions read their targets from.
 */
class CastSelectionTest {

    @Test
    void keepsOnlyTheElementsOfTheType() {
        CastSelection<String> selection =
            new CastSelection<String>(String.class, new StructuredSelection(new Object[] { 1, "a", 2L, "b" }));
        assertEquals(2, selection.size());
        assertEquals("a", selection.getFirstElement());
        assertArrayEquals(new String[] { "a", "b" }, selection.toArray(new String[0]));
        assertEquals(2, selection.stream().count());

        // a selection that is not structured gives none
        ISelection textSelection = () -> false;
        assertTrue(new CastSelection<String>(String.class, textSelection).isEmpty());
    }
}
