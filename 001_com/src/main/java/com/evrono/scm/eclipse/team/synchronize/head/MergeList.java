package com.evrono.scm.eclipse.team.synchronize.head;

import com.evrono.scm.eclipse.team.server.local.LocalMerge;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Provides a Serializable List of LocalMerges
 */
class MergeList implements Serializable {
    /**
     * The list is persisted through serialization, so changing its fields breaks reading stored
     * caches unless this value is handled.
     */
    private static final long serialVersionUID = 1141160134438869647L;
    private ArrayList<LocalMerge> list = new ArrayList<LocalMerge>();

    /**
     * Add a local merge to the list, if this merge has not already been added.
     * 
     * @param merge The merge to add
     */
    public void add(LocalMerge merge) {
        // Duplicates are found with LocalMerge equality, so adding the same merge twice has no
        // effect.
        if (!list.contains(merge)) {
            list.add(merge);
        }
    }

    /**
     * @return The size of the list
     */
    public int size() {
        return list.size();
    }

    /**
     * @return The array of <code>LocalMerge</code> in this list
     */
    public LocalMerge[] toArray() {
        return list.toArray(new LocalMerge[list.size()]);
    }
}
