package com.evrono.scm.eclipse.team.server;

import java.io.Serializable;

/**
 * Records that a change was already made on a source branch.
 */
public interface IRTBMerge extends Serializable {

    /**
     * Returns the changeActionId which shows that a particular change
     * was made in a prior branch
     *
     * @return A changeActionId specifying when a particular change
     * was made in prior branch.
     */
    public String getChangeActionId();

    /**
     * Returns the branchId of the source
     *
     * @return A branchId specifying the source of the merge.
     */
    public String getBranchId();
}
