package com.evrono.scm.eclipse.team.synchronize.operation;

import com.evrono.scm.eclipse.team.mapping.IResourceMapping;
import com.evrono.scm.eclipse.team.server.IRTBChange;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.synchronize.variant.VariantUtils;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.team.core.synchronize.SyncInfo;

/**
 * Sync implementation for updating resources.
 */
public class Update extends AbstractSync {

    /**
     * Constructor
     * 
     * @param synchronizer The object responsible for managing cascading resources
     * @param type The type of change
     * @param resourceMapping The resource mapping containing the local resource
     * @throws Exception If the sync operation could not be created
     */
    public Update(Synchronizer synchronizer, IRTBChange.Type type, IResourceMapping resourceMapping) throws Exception {
        // This form builds the operation from a resource mapping and an explicit change type
        // rather than from sync info.
        super(synchronizer, type, resourceMapping);
    }

    /**
     * Constructor
     * 
     * @param synchronizer The object responsible for managing cascading resources
     * @param syncInfo The sync info associated with the sync operation
     * @throws Exception If the sync operation could not be created
     */
    public Update(Synchronizer synchronizer, SyncInfo syncInfo) throws Exception {
        super(synchronizer, syncInfo);
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.synchronize.operation.AbstractSync#getNode(org.eclipse.team.core.synchronize.SyncInfo)
     */
    @Override
    IRTBNode getNode(SyncInfo syncInfo) throws Exception {
        // The remote variant supplies the node, so the local copy is brought up to the incoming
        // state.
        return VariantUtils.getNode(syncInfo.getRemote());
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.synchronize.operation.ISync#execute(org.eclipse.core.runtime.IProgressMonitor)
     */
    public void execute(IProgressMonitor progressMonitor) throws Exception {
        // Add and Update both write remote content locally, and Delete removes the local resource.
        // Any other type only updates the node.
        switch (getType()) {
        case Add:
        case Update:
            replaceResource(progressMonitor);
            break;
        case Delete:
            deleteResource(progressMonitor);
            break;
        }
        // The node is set after the file operation, so the pending sync state describes the new
        // local contents.
        setNode(getNode(), progressMonitor);
    }
}
