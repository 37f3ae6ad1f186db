package com.evrono.scm.eclipse.team.synchronize.operation;

import com.evrono.scm.eclipse.team.server.IRTBMerge;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.synchronize.head.HeadSubscriber;
import com.evrono.scm.eclipse.team.synchronize.merge.MergeInfo;
import com.evrono.scm.eclipse.team.synchronize.variant.VariantUtils;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.team.core.synchronize.SyncInfo;

/**
 * Sync implementation for in-memory merges
 */
public class MergeMark extends AbstractSync {

    /**
     * The merge used to localize the resource.
     */
    private IRTBMerge merge;

    /**
     * Constructor
     * 
     * @param synchronizer The object responsible for managing cascading resources
     * @param mergeInfo The merge sync info object
     * @throws Exception If the sync operation could not be created
     */
    public MergeMark(Synchronizer synchronizer, MergeInfo mergeInfo) throws Exception {
        super(synchronizer, mergeInfo);
        // The merge is captured once at construction, so later changes to the merge info are not
        // seen by execute.
        this.merge = mergeInfo.getMerge();
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.synchronize.operation.AbstractSync#getNode(org.eclipse.team.core.synchronize.SyncInfo)
     */
    @Override
    IRTBNode getNode(SyncInfo syncInfo) throws Exception {
        // The node comes from the remote variant, so the merge is marked against the incoming side
        // rather than the base.
        return VariantUtils.getNode(syncInfo.getRemote());
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.synchronize.operation.ISync#execute(org.eclipse.core.runtime.IProgressMonitor)
     */
    public void execute(IProgressMonitor progressMonitor) throws Exception {
        // Only the in-memory head state is changed here; local content is not touched. Merge
        // overrides this and wraps it with a replace or delete.
        HeadSubscriber.getInstance().add(getResource(), merge);
    }

}
