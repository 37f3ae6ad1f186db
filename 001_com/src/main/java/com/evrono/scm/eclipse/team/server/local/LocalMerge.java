/*
 * Stores a merge record against a workspace resource: the resource's full path as a string, plus
 * the branch id and change action id copied from another merge.
 */
package com.evrono.scm.eclipse.team.server.local;

import com.evrono.scm.eclipse.team.server.IRTBMerge;

import org.eclipse.core.resources.IResource;

public class LocalMerge implements IRTBMerge
{
    private static final long serialVersionUID = -3407211679910503538L;
    private String resourcePath;
    private String branchId;
    private String changeActionId;

    public LocalMerge(IResource resource, IRTBMerge merge)
    {
        // IResource.getFullPath is relative to the workspace, so this is a path like
        // "/project/folder/file" and not a file-system location.
        this.resourcePath = resource.getFullPath().toString();
        this.branchId = merge.getBranchId();
        this.changeActionId = merge.getChangeActionId();
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.server.IRTBMerge#getResourcePath()
     */
    public String getResourcePath()
    {
        return resourcePath;
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.server.IRTBMerge#getBranchId()
     */
    public String getBranchId()
    {
        return branchId;
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.server.IRTBMerge#getChangeActionId()
     */
    public String getChangeActionId()
    {
        return changeActionId;
    }
}
