/*
 * Branch entity held in memory, with a branch name that only the copy constructor fills.
 */
package com.evrono.scm.eclipse.team.server.local;

import com.evrono.scm.eclipse.team.server.IRTBBranch;
import com.evrono.scm.eclipse.team.server.IRTBFolderNode;

public class LocalBranch extends LocalNodeEntity implements IRTBBranch
{
    private String branchName;

    public LocalBranch(IRTBFolderNode folderNode)
    {
        super(folderNode);
    }

    public LocalBranch(IRTBBranch branch)
    {
        super(branch);
        // Only this constructor sets the name; the folder-node and no-argument constructors leave
        // it null.
        this.branchName = branch.getBranchName();
    }

    public LocalBranch()
    {
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.server.IRTBBranch#getBranchName()
     */
    public String getBranchName()
    {
        return branchName;
    }
}
