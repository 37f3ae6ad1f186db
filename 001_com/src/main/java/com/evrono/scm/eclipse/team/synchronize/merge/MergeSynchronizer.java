package com.evrono.scm.eclipse.team.synchronize.merge;

import com.evrono.scm.eclipse.team.server.IRTBFileNode;
import com.evrono.scm.eclipse.team.server.IRTBFolderNode;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.synchronize.RTBThreeWaySynchronizer;
import com.evrono.scm.eclipse.team.synchronize.SyncUtils;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Synchronizer that holds the merge base sync bytes of resources,
 * stored under a name derived from the source node.
 */
class MergeSynchronizer extends RTBThreeWaySynchronizer
{
    /**
     * Constructs a new MergeSynchronizer using resource and source node
     * 
     * @param resource the resource
     * @param sourceNode the source node
     */
    MergeSynchronizer(IResource resource, IRTBNode sourceNode)
    {
        // The resource argument is not used here. Storage is keyed only by the source node.
        super(SyncUtils.getQualifiedName("MergeBytes", sourceNode));
    }

    /**
     * Constructs a new MergeSynchronizer
     * 
     * @param resource The resource being merged
     * @param commonNode The common node
     * @param sourceNode The source branch node
     * @throws Exception if the base sync objects cannot be populated
     */
    MergeSynchronizer(IResource resource, IRTBNode commonNode, IRTBNode sourceNode) throws Exception
    {
        this(resource, sourceNode);
        // Base bytes left from an earlier merge from the same source are flushed to the full depth
        // before the common tree is written again.
        flush(resource, IResource.DEPTH_INFINITE);
        initialize(resource, commonNode);
    }

    /**
     * Initializes the base sync objects
     * 
     * @param resource The resource being merged
     * @param commonNode The common node
     * @throws Exception if an error occurs setting the resource's base sync bytes
     */
    private void initialize(IResource resource, IRTBNode commonNode) throws Exception
    {
        setBaseBytes(resource, SyncUtils.getSyncBytes(commonNode));
        if (resource instanceof IContainer)
        {
            IContainer container = (IContainer) resource;
            // This assumes that a container resource always maps to a folder node. Otherwise the
            // cast throws ClassCastException.
            for (IRTBNode child : ((IRTBFolderNode) commonNode).getChildren())
            {
                initialize(getChildResource(container, child), child);
            }
        }
    }

    /**
     * Convenience method to get the child resource
     * 
     * @param container The parent resource
     * @param childNode The child node
     * @return the child file or folder
     */
    private IResource getChildResource(IContainer container, IRTBNode childNode)
    {
        // The child path is resolved relative to the container, so childNode.getPath() has to be a
        // relative name.
        IPath path = new Path(childNode.getPath());
        return (childNode instanceof IRTBFileNode) ? container.getFile(path) : container.getFolder(path);
    }
}
