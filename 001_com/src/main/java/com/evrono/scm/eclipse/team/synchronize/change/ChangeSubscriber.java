package com.evrono.scm.eclipse.team.synchronize.change;

import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.synchronize.RTBSyncInfo;
import com.evrono.scm.eclipse.team.synchronize.head.HeadListenerSubscriber;
import com.evrono.scm.eclipse.team.synchronize.head.HeadSynchronizer;
import com.evrono.scm.eclipse.team.synchronize.variant.RemoteVariantTree;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IResource;
import org.eclipse.team.core.TeamException;
import org.eclipse.team.core.synchronize.SyncInfo;
import org.eclipse.team.core.variants.IResourceVariant;
import org.eclipse.team.core.variants.ThreeWayRemoteTree;

/**
 * Provides the subscriber for changing the assignment of a node within
 * the Synchronize Workspace.
 *
 */
public class ChangeSubscriber extends HeadListenerSubscriber {
    /**
     * Only warnings and errors from failed sync-info recomputation or rebasing are logged through
     * this logger.
     */
    private static final Logger LOGGER = LoggerUtils.getLogger(ChangeSubscriber.class);
    private IResource resource;
    private IRTBNode node;

    /**
     * Constructor
     * 
     * @param resource The top level resource in the tree
     * @param node Node to be the new assignment
     * @param initialize Whether to initialize the synchronizer
     * @throws Exception
     */
    public ChangeSubscriber(IResource resource, IRTBNode node, boolean initialize) throws Exception {
        // The synchronizer is built before the fields are set, so it receives resource and node
        // directly rather than through this subscriber.
        super(new ChangeSynchronizer(resource, node, initialize));
        this.resource = resource;
        this.node = node;
    }

    public IRTBNode getNode() {
        return node;
    }

    @Override
    public String getName() {
        return "RTB Change";
    }
    
    @Override
    public IResource[] roots() {
        return new IResource[] { resource };
    }

    @Override
    protected SyncInfo getSyncInfo(IResource local, IResourceVariant base, IResourceVariant remote) throws TeamException {
        // A pseudo delete conflict is resolved by dropping this resource's change bytes and
        // computing the sync info again from what remains.
        RTBSyncInfo syncInfo = new RTBSyncInfo(local, base, remote, getResourceComparator());
        syncInfo.init();
        if (syncInfo.isPseudoDeleteConflict()) {
            try {
                // Only the resource itself is flushed; members keep their change bytes.
                getSynchronizer().flush(local, IResource.DEPTH_ZERO);
                return getSyncInfo(local);
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, e.toString(), e);
                // If the flush or recomputation fails, the unresolved conflict is still returned
                // so the view shows something.
                return syncInfo;
            }
        }
        return syncInfo;
    }

    @Override
    protected ThreeWayRemoteTree createRemoteTree() {
        // The remote tree is bound to the node being assigned, so remote variants come from that
        // node rather than from HEAD.
        return new RemoteVariantTree(this, node);
    }

    @Override
    public void syncStateChanged(IResource[] changedResources) {
        // Rebase each changed resource on the HEAD base bytes, keeping its own remote bytes,
        // before letting the parent notify the subscriber listeners.
        ChangeSynchronizer synchronizer = (ChangeSynchronizer) getSynchronizer();
        try {
            for (IResource resource: changedResources) {
                // The remote bytes are read from this synchronizer before being written back, so
                // only the base side follows HEAD. A failure stops the loop for the remaining
                // resources, but listeners are still notified below.
                synchronizer.setBytes(resource, HeadSynchronizer.getInstance().getBaseBytes(resource),
                    synchronizer.getRemoteBytes(resource));
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, e.toString(), e);
        }
        super.syncStateChanged(changedResources);
    }
 
}
