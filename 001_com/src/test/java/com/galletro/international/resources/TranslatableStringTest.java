/*
 * Checks that a single quote in the pattern and one in an argument each print once, and that
 * getString leaves the caller's array unchanged.
 */
package com.galletro.international.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TranslatableStringTest {

    @Test
    void quotesInThePatternAndTheArgumentsPrintOnce() {
        Object[] args = { "it's" };
        TranslatableString text = new TranslatableString("{0} can't run.", "", 1.0, true);
        assertEquals("it's can't run.", text.getString(args));
        assertEquals("it's", args[0]);
    }
}
