package com.evrono.scm.eclipse.team.synchronize.operation;

import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.synchronize.variant.VariantUtils;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.team.core.synchronize.SyncInfo;

/**
 * Sync implementation for revert.
 */
public class Revert extends AbstractSync {

    /**
     * Constructor
     * 
     * @param synchronizer The object responsible for managing cascading resources
     * @param syncInfo The sync info containing the resource to revert
     * @throws Exception If the sync operation could not be created
     */
    public Revert(Synchronizer synchronizer, SyncInfo syncInfo) throws Exception {
        super(synchronizer, syncInfo);
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.synchronize.operation.AbstractSync#getNode(org.eclipse.team.core.synchronize.SyncInfo)
     */
    @Override
    IRTBNode getNode(SyncInfo syncInfo) throws Exception {
        // Revert goes back to the base variant, the last synced state, not to the remote.
        return VariantUtils.getNode(syncInfo.getBase());
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.synchronize.operation.ISync#getText()
     */
    @Override
    public String getText() {
        return new StringBuilder("Reverting ").append(getResource().getProjectRelativePath().toString()).toString();
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.synchronize.operation.ISync#isInitialize()
     */
    @Override
    public boolean isInitialize() {
        // With false, the set happens only where node info already exists, so a revert never
        // creates sync info for a resource that had none.
        return false;
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.synchronize.operation.ISync#execute(org.eclipse.core.runtime.IProgressMonitor)
     */
    public void execute(IProgressMonitor progressMonitor) throws Exception {
        // An Add has no base copy, so the local resource is deleted. Delete and Update restore the
        // base contents instead.
        switch (getType()) {
        case Add:
            deleteResource(progressMonitor);
            break;
        case Delete:
        case Update:
            replaceResource(progressMonitor);
            break;
        }
        // The node is recorded after the file change, so sync state matches the contents now on
        // disk.
        setNode(getNode(), progressMonitor);
    }
}
