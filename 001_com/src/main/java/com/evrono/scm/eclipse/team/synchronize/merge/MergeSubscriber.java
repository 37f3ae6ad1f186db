package com.evrono.scm.eclipse.team.synchronize.merge;

import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.synchronize.head.HeadListenerSubscriber;
import com.evrono.scm.eclipse.team.synchronize.head.HeadSubscriber;
import com.evrono.scm.eclipse.team.synchronize.variant.RemoteVariantTree;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IResource;
import org.eclipse.team.core.TeamException;
import org.eclipse.team.core.synchronize.SyncInfo;
import org.eclipse.team.core.variants.IResourceVariant;
import org.eclipse.team.core.variants.ThreeWayRemoteTree;

/**
 * Subscriber that compares one resource tree against a source branch node. Sync bytes and cached
 * merge info are stored under names derived from that source node.
 */
public class MergeSubscriber extends HeadListenerSubscriber
{
    /* Private Fields */
    private static final Logger LOGGER = LoggerUtils.getLogger(MergeSubscriber.class);
    private IResource resource;
    private IRTBNode sourceNode;
    private ResourceMergeInfoCache cache;

    /**
     * Constructs a new MergeSubscriber using resource and source node
     * 
     * @param resource the resource
     * @param sourceNode the source node
     */
    public MergeSubscriber(IResource resource, IRTBNode sourceNode)
    {
        // Incremental update
        super(new MergeSynchronizer(resource, sourceNode));
        this.resource = resource;
        this.sourceNode = sourceNode;
        // The cache name comes from the source node, so merges from different sources keep
        // separate caches.
        this.cache = new ResourceMergeInfoCache(sourceNode);
    }

    /**
     * Constructs a new MergeSubscriber
     * 
     * @param resource The resource to merge
     * @param commonNode The common node between the source and target
     * @param sourceNode The source branch node to merge to
     * @throws Exception if the base sync bytes cannot be populated
     */
    public MergeSubscriber(IResource resource, IRTBNode commonNode, IRTBNode sourceNode) throws Exception
    {
        // Full update
        super(new MergeSynchronizer(resource, commonNode, sourceNode));
        this.resource = resource;
        this.sourceNode = sourceNode;
        this.cache = new ResourceMergeInfoCache(sourceNode);
        // A full update rebuilds the base bytes, so any merge info cached under this source is
        // dropped as well.
        this.cache.flush(resource);
    }

    /**
     * @return the target branch node
     * @throws Exception if an error occurs fetching the target node
     */
    public IRTBNode getTargetNode() throws Exception
    {
        // The target is looked up on every call rather than stored, so it follows the current head
        // node.
        return HeadSubscriber.getInstance().getNode(resource);
    }

    /**
     * @return the source branch node to merge into the target
     */
    public IRTBNode getSourceNode()
    {
        return sourceNode;
    }

    /**
     * @return the merge info cache
     */
    ResourceMergeInfoCache getMergeInfoCache()
    {
        return cache;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.team.core.subscribers.Subscriber#getName()
     */
    @Override
    public String getName()
    {
        return "RTB Merge";
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.team.core.subscribers.Subscriber#roots()
     */
    @Override
    public IResource[] roots()
    {
        return new IResource[] {resource};
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.team.core.variants.ResourceVariantTreeSubscriber#getSyncInfo(org.eclipse
     * .core.resources.IResource,
     * org.eclipse.team.core.variants.IResourceVariant,
     * org.eclipse.team.core.variants.IResourceVariant)
     */
    @Override
    protected SyncInfo getSyncInfo(IResource local, IResourceVariant base, IResourceVariant remote)
            throws TeamException
    {
        MergeInfo syncInfo = new MergeInfo(local, base, remote, getResourceComparator(), this);
        // init triggers calculateKind, which needs mergeSubscriber. That is why it is passed to
        // the constructor before init is called.
        syncInfo.init();
        return syncInfo;
    }

    /**
     * Gets the merge info of a resource.
     * 
     * @param resource The resource to get the mergeInfo information
     * @return The merge info associated with this resource
     * @throws TeamException if the sync info cannot be calculated
     */
    public MergeInfo getMergeInfo(IResource resource) throws TeamException
    {
        // The cast holds because getSyncInfo above creates only MergeInfo objects.
        return (MergeInfo) getSyncInfo(resource);
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.team.core.variants.ThreeWaySubscriber#createRemoteTree()
     */
    @Override
    protected ThreeWayRemoteTree createRemoteTree()
    {
        return new RemoteVariantTree(this, sourceNode);
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.team.core.variants.ThreeWaySubscriber#syncStateChanged(org.eclipse.core.resources.IResource[])
     */
    @Override
    public void syncStateChanged(IResource[] resources)
    {
        try
        {
            // Cached merge info for changed resources is cleared before listeners are notified, so
            // they recalculate from the server.
            for (IResource resource : resources)
            {
                cache.set(resource, null);
            }
        }
        catch (Exception e)
        {
            // A failure to clear the cache is only logged, so listeners are still notified.
            LOGGER.log(Level.SEVERE, e.toString(), e);
        }
        super.syncStateChanged(resources);
    }
}
