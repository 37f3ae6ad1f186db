package com.evrono.scm.eclipse.team.synchronize.change;

import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.synchronize.RTBThreeWaySynchronizer;
import com.evrono.scm.eclipse.team.synchronize.SyncUtils;
import com.evrono.scm.eclipse.team.synchronize.head.HeadSynchronizer;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;

/**
 * Provides the synchronizer for the <code>ChangeSubscriber</code>
 */
class ChangeSynchronizer extends RTBThreeWaySynchronizer {

    /**
     * The sync bytes are keyed by the node, so each target node keeps its own set of change bytes.
     */
    ChangeSynchronizer(IResource root, IRTBNode node, boolean initialize) throws Exception {
        super(SyncUtils.getQualifiedName("ChangeBytes", node));
        if (initialize) {
            // Stale bytes from an earlier session for the same node are cleared before copying, so
            // no old values survive under the fresh HEAD state.
            flush(root, IResource.DEPTH_INFINITE);
            initialize(root);
        }
    }

    /**
     * Initializes the synchronizer by copying the HEAD base and remote synchronization bytes
     * of the resource and, recursively, of all its members.
     * 
     * @param resource The resource to initialize
     * @throws Exception
     */
    private void initialize(IResource resource) throws Exception {
        // Both sides start as a copy of HEAD, so nothing shows as changed until a HEAD change
        // rebases the base.
        setBytes(resource, HeadSynchronizer.getInstance().getBaseBytes(resource),
            HeadSynchronizer.getInstance().getRemoteBytes(resource));
        if (!(resource instanceof IContainer)) {
            return;
        }
        // Phantom members are included, so deleted resources that still carry HEAD bytes are
        // copied too.
        for (IResource member: ((IContainer) resource).members(true)) {
            initialize(member);
        }
    }
}
