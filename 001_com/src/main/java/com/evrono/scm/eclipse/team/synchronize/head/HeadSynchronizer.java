/*
 * Holds the one shared three-way synchronizer, storing bytes under the "SyncBytes" name;
 * HeadSubscriber is built on it, and ChangeSynchronizer copies base and remote bytes from it.
 */
package com.evrono.scm.eclipse.team.synchronize.head;

import com.evrono.scm.eclipse.team.synchronize.RTBThreeWaySynchronizer;
import com.evrono.scm.eclipse.team.synchronize.SyncUtils;

/**
 * Provides the <code>ThreeWaySynchronizer</code> for the <code>HeadSubscriber</code>
 */
public class HeadSynchronizer extends RTBThreeWaySynchronizer {

    private static final HeadSynchronizer INSTANCE = new HeadSynchronizer();

    public static HeadSynchronizer getInstance() {
        return INSTANCE;
    }

    private HeadSynchronizer() {
        super(SyncUtils.getQualifiedName("SyncBytes"));
    }
}
