package com.evrono.scm.eclipse.team.synchronize.operation;

import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.synchronize.variant.VariantUtils;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.team.core.synchronize.SyncInfo;

/**
 * Sync implementation for resolving conflicts.
 */
public class Resolve extends AbstractSync {

    /**
     * Constructor
     * 
     * @param synchronizer The object responsible for managing cascading resources
     * @param syncInfo The sync info containing the resource to resolve
     * @throws Exception If the sync operation could not be created
     */
    public Resolve(Synchronizer synchronizer, SyncInfo syncInfo) throws Exception {
        super(synchronizer, syncInfo);
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.synchronize.operation.AbstractSync#getNode(org.eclipse.team.core.synchronize.SyncInfo)
     */
    @Override
    IRTBNode getNode(SyncInfo syncInfo) throws Exception {
        // Resolving adopts the remote node as the synced state while the local content is kept as
        // it is.
        return VariantUtils.getNode(syncInfo.getRemote());
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.synchronize.operation.ISync#getText()
     */
    @Override
    public String getText() {
        return new StringBuilder("Resolving ").append(getResource().getProjectRelativePath().toString()).toString();
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.synchronize.operation.AbstractSync#isTouch()
     */
    @Override
    public boolean isTouch() {
        // Always true, so the resolved resource is touched on commit and picks up the new sync
        // state.
        return true;
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.synchronize.operation.ISync#execute(org.eclipse.core.runtime.IProgressMonitor)
     */
    public void execute(IProgressMonitor progressMonitor) throws Exception {
        // Only the sync node is set; no replace or delete happens, so local edits survive the
        // resolve.
        setNode(getNode(), progressMonitor);
    }
}
