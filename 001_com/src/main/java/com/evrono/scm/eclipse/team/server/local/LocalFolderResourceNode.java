/*
 * Folder node backed by an Eclipse container, with children listed on demand and cached.
 * getChildren wraps only the members that RTBTeamUtils.isManageable accepts, creates each one
 * through LocalResourceNode.create and links it to this node as its parent. hasChildren uses the
 * cache when it exists and otherwise counts the raw members. A node built by the copy or
 * no-argument constructor has no resource, so it reports no children.
 */
package com.evrono.scm.eclipse.team.server.local;

import com.evrono.scm.eclipse.team.RTBTeamUtils;
import com.evrono.scm.eclipse.team.server.IRTBBranch;
import com.evrono.scm.eclipse.team.server.IRTBFolderNode;
import com.evrono.scm.eclipse.team.server.IRTBTag;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class LocalFolderResourceNode extends LocalResourceNode implements IRTBFolderNode
{
    private static final long serialVersionUID = -872129700475395108L;
    /**
     * Transient cache: null until getChildren first runs, and again after deserialization.
     */
    transient LocalResourceNode[] children;

    public LocalFolderResourceNode(IRTBFolderNode folderNode)
    {
        super(folderNode);
    }

    public LocalFolderResourceNode(IContainer container) throws CoreException
    {
        super(container);
    }

    public LocalFolderResourceNode()
    {
    }

    public boolean hasChildren() throws Exception
    {
        if (children != null)
        {
            if (children.length > 0)
            {
                return true;
            }
            return false;
        }
        // Counts every member, before the manageable filter used by getChildren, so a folder whose
        // members are all filtered out still answers true here.
        if (getResource() != null)
        {
            if (((IContainer) getResource()).members().length > 0)
            {
                return true;
            }
            return false;
        }
        return false;
    }

    public LocalResourceNode[] getChildren() throws Exception
    {
        if (children != null)
        {
            return children;
        }
        // If members() throws, this empty array stays cached and later calls return it without
        // listing again.
        children = new LocalResourceNode[0];
        if (getResource() != null)
        {
            IResource[] members = ((IContainer) getResource()).members();
            List<LocalResourceNode> manageableNodes = new ArrayList<LocalResourceNode>();
            for (int i = 0; i < members.length; ++i)
            {
                // Unmanageable members are left out, so the array can be shorter than members().
                if (RTBTeamUtils.isManageable(members[i]))
                {
                    LocalResourceNode childNode = LocalResourceNode.create(members[i]);
                    childNode.setParent(this);
                    manageableNodes.add(childNode);
                }
            }
            children = manageableNodes.toArray(new LocalResourceNode[manageableNodes.size()]);
        }
        return children;
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.server.IRTBFolderNode#getBranches()
     */
    public IRTBBranch[] getBranches()
    {
        return new IRTBBranch[0];
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.server.IRTBFolderNode#getTags()
     */
    public IRTBTag[] getTags()
    {
        return new IRTBTag[0];
    }
}
