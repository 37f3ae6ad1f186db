package com.evrono.scm.eclipse.team.synchronize.head;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.proxy.Globber;
import com.evrono.scm.eclipse.team.RTBRepositoryProvider;
import com.evrono.scm.eclipse.team.server.IRTBMerge;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.server.local.LocalMerge;
import com.evrono.scm.eclipse.team.synchronize.RTBSyncInfo;
import com.evrono.scm.eclipse.team.synchronize.RTBThreeWaySubscriber;
import com.evrono.scm.eclipse.team.synchronize.SyncUtils;
import com.evrono.scm.eclipse.team.synchronize.variant.RemoteVariantTree;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.team.core.TeamException;
import org.eclipse.team.core.synchronize.SyncInfo;
import org.eclipse.team.core.variants.IResourceVariant;
import org.eclipse.team.core.variants.ThreeWayRemoteTree;

/**
 * HeadSubscriber provides the synchronization information of RTB against a base state.
 * 
 * The HeadSubscriber temporarily stores the following information locally to be later committed to the repository:
 * 1. New assignment of a node
 * 2. Resource Merges
 * 3. Property Change
 */
public class HeadSubscriber extends RTBThreeWaySubscriber {
    private static final Logger LOGGER = LoggerUtils.getLogger(HeadSubscriber.class);
    /**
     * One shared instance serves the whole workspace, and its state lives in the singleton caches
     * and synchronizer.
     */
    private static final HeadSubscriber INSTANCE = new HeadSubscriber();

    public static HeadSubscriber getInstance() {
        return INSTANCE;
    }

    private HeadSubscriber() {
        super(HeadSynchronizer.getInstance());
    }

    @Override
    public String getName() {
        return "RTB";
    }

    @Override
    public IResource[] roots() {
        return getRoots();
    }

    @Override
    protected SyncInfo getSyncInfo(IResource local, IResourceVariant base, IResourceVariant remote)
        throws TeamException {
        RTBSyncInfo syncInfo = new RTBSyncInfo(local, base, remote, getResourceComparator());
        syncInfo.init();
        // A pseudo delete conflict is resolved by clearing the staged assignment; setNode
        // re-enters notification before the info is recomputed.
        if (syncInfo.isPseudoDeleteConflict()) {
            try {
                // clear the assignment and compute the sync info again
                setNode(local, null, true);
                return getSyncInfo(local);
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, e.toString(), e);
                return syncInfo;
            }
        }
        return syncInfo;
    }

    @Override
    protected ThreeWayRemoteTree createRemoteTree() {
        return new RemoteVariantTree(this);
    }
    
    /**
     * Only accessible projects mapped to this repository provider are roots; closed or unshared
     * projects are skipped.
     */
    public static IResource[] getRoots() {
        List<IProject> roots = new ArrayList<IProject>();
        for (IProject project : PluginUtils.getProjects()) {
            if (project.isAccessible() && RepositoryProvider.getProvider(project, RTBRepositoryProvider.ID) != null) {
                roots.add(project);
            }
        }
        return roots.toArray(new IResource[roots.size()]);
    }

    /**
     * Sets the 'staged' assignment of the resource that has not yet been committed to the repository.
     * The base bytes are taken from the node; the remote bytes are kept unless the resource is being initialized.
     * 
     * @param resource The resource to set
     * @param node The new assignment
     * @param isInitialize Whether or not the resource is being initialized
     * @throws Exception
     */
    public void setNode(IResource resource, IRTBNode node, boolean isInitialize) throws Exception {
        // get a copy of the node rather than the Globbed proxy
        node = Globber.unGlob(IRTBNode.class, node);
        // clear the merges of the resource and keep the previous list to notify
        MergeList resources = ResourceMergeCache.getInstance().set(resource, null);
        // cache the new node
        ResourceNodeCache.getInstance().set(resource, node);
        // reset the property changed flag
        ResourcePropertyCache.getInstance().set(resource, false);
        // update the synchronization bytes
        byte[] baseBytes = (node == null) ? null : SyncUtils.getSyncBytes(node);
        // During initialization base and remote are equal, so the resource starts in sync.
        // Otherwise the existing remote is kept, so the new base is compared against it.
        byte[] remoteBytes = isInitialize ? baseBytes : getSynchronizer().getRemoteBytes(resource);
        ((HeadSynchronizer) getSynchronizer()).setBytes(resource, baseBytes, remoteBytes);
        // notify the synchronization state changed
        syncStateChanged(resources);
    }

    /**
     * Get the new assignment for a movable resource
     * 
     * @param resource The resource
     * @return The node; null if no assignment exists for the resource
     * @throws Exception
     */
    public IRTBNode getNode(IResource resource) throws Exception {
        return ResourceNodeCache.getInstance().get(resource);
    }

    /**
     * Move a resource
     * 
     * @param source The resource being moved
     * @param destination The resource's new location
     * @throws Exception
     */
    public void moveNode(IResource source, IResource destination) throws Exception {
        // get the merges of both resources before moving
        MergeList sourceResources = ResourceMergeCache.getInstance().get(source);
        // The destination's merges are read before the move overwrites them, so resources
        // referenced by either old list are notified.
        MergeList destinationResources = ResourceMergeCache.getInstance().get(destination);
        // move the resource commit
        ResourceMergeCache.getInstance().move(source, destination);
        // move the resource node
        ResourceNodeCache.getInstance().move(source, destination);
        // move the property change flag
        ResourcePropertyCache.getInstance().move(source, destination);
        // move the synchronization bytes (base bytes too)
        ((HeadSynchronizer) getSynchronizer()).moveBytes(source, destination);
        // notify the synchronization state changed
        syncStateChanged(sourceResources, destinationResources);      
    }

    /**
     * Add a merge to an already existing resource.
     * The <code>targetResource</code> represents the local resource.
     * The <code>merge</code> represents the remote version.
     * 
     * @param targetResource The target resource to merge in to
     * @param merge The node to merge
     * @throws Exception
     */
    public void add(IResource targetResource, IRTBMerge merge) throws Exception {
        // The merge may be stored on an accessible ancestor, so both that resource and the target
        // are refreshed.
        IResource effectedResource = ResourceMergeCache.getInstance().add(targetResource, merge);
        syncStateChanged(new IResource[] { effectedResource, targetResource });
    }

    /**
     * Get the list of merges attached to the specified resource.
     * 
     * @param resource The resource
     * @return The list of merges
     * @throws Exception
     */
    public LocalMerge[] getMerges(IResource resource) throws Exception {
        return ResourceMergeCache.getInstance().getMerges(resource);
    }

    /**
     * Whether or not the resource has a merge.
     * 
     * @param target The resource target
     * @return True if the resource has merges; false otherwise
     * @throws Exception
     */
    public boolean hasMerges(IResource target) throws Exception {
        return ResourceMergeCache.getInstance().hasMergeCommit(target);
    }

    /**
     * Set whether or not the resource has a property change
     * 
     * @param resource The resource to cache
     * @throws Exception
     */
    public void setPropertyChanged(IResource resource) throws Exception {
        ResourcePropertyCache.getInstance().set(resource, true);
        syncStateChanged(new IResource[] { resource });
    }

    /**
     * Whether or not the resource has a commit, such as a merge or a property change
     * 
     * @param resource The resource target
     * @return True if resource has commit; false otherwise
     * @throws Exception
     */
    public boolean hasCommit(IResource resource) throws Exception {
        // A property change is checked first, and a merge only when there is no property change.
        if (ResourcePropertyCache.getInstance().hasPropertyCommit(resource)) {
            return true;
        }
        if (ResourceMergeCache.getInstance().hasMergeCommit(resource)) {
            return true;
        }
        return false;
    }

    /**
     * Flushes the cache such that the resource will no longer have a commit
     * 
     * @param resource The resource to flush
     * @throws Exception
     */
    public void flush(IResource resource) throws Exception {
        // flush the resource merge
        ResourceMergeCache.getInstance().flush(resource);
        // flush the resource node
        ResourceNodeCache.getInstance().flush(resource);
        // flush property change flag
        ResourcePropertyCache.getInstance().flush(resource);
        // flush the remote and base bytes of the synchronization
        getSynchronizer().flush(resource, IResource.DEPTH_INFINITE);
    }
    
    /**
     * Notify the synchronization state changed for the given merge collections
     * 
     * @param mergeLists The collection of <code>MergeList</code>
     */
    private void syncStateChanged(MergeList... mergeLists) {
        // Listeners are told about the resources named inside the merges, not the resources the
        // lists were stored on.
        syncStateChanged(ResourceMergeCache.getResources(mergeLists));
    }

}
