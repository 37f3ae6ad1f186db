/*
 * Checks that ResourcePreferenceStore writes a persistent property on the resource only after a
 * value has been set, by looking for "setPersistentProperty" among the method names the fake
 * resource records for each save.
 */
package com.evrono.scm.eclipse.preference;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrono.scm.eclipse.team.synchronize.Fakes;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.QualifiedName;
import org.junit.jupiter.api.Test;

/**
 * The store the resource property pages save through.
 */
class ResourcePreferenceStoreTest {

    @Test
    void saveWritesOnlyTheValuesThatAreSet() throws Exception {
        List<String> calls = new ArrayList<String>();
        IResource resource = Fakes.fake(IResource.class, calls);
        ResourcePreferenceStore store = new ResourcePreferenceStore(resource, new QualifiedName("scm", "owner"));
        // The calls the constructor makes on the fake are dropped, so the list holds only what the
        // following save does.
        calls.clear();
        store.save();
        assertFalse(calls.contains("setPersistentProperty"));
        store.setValue("scm.owner", "anne");
        store.save();
        assertTrue(calls.contains("setPersistentProperty"));
    }
}
