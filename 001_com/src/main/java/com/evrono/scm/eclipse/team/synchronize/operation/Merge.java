package com.evrono.scm.eclipse.team.synchronize.operation;

import com.evrono.scm.eclipse.team.synchronize.merge.MergeInfo;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Sync implementation for refresh merges
 */
public class Merge extends MergeMark {

    /**
     * Constructor
     * 
     * @param synchronizer The object responsible for managing cascading resources
     * @param mergeInfo The merge sync info object
     * @throws Exception If the sync operation could not be created
     */
    public Merge(Synchronizer synchronizer, MergeInfo mergeInfo) throws Exception {
        super(synchronizer, mergeInfo);
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.synchronize.operation.MergeMark#execute(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void execute(IProgressMonitor progressMonitor) throws Exception {
        // Add and Update write the local content before recording the merge, while Delete records
        // the merge before the resource is removed. Keep this order per type, since the merge is
        // recorded against a resource that must exist.
        switch (getType()) {
        case Add:
        case Update:
            replaceResource(progressMonitor);
            super.execute(progressMonitor);
            break;

        case Delete:
            super.execute(progressMonitor);
            deleteResource(progressMonitor);
            break;
        }
    }

}
