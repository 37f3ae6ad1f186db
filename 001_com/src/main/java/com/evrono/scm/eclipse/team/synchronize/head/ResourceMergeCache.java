package com.evrono.scm.eclipse.team.synchronize.head;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.team.cache.ResourceCache;
import com.evrono.scm.eclipse.team.server.IRTBMerge;
import com.evrono.scm.eclipse.team.server.local.LocalMerge;
import com.evrono.scm.eclipse.team.synchronize.SyncUtils;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IResource;

/**
 * ResourceMergeCache represents the LocalCache of the staged resources.
 * The ResourceMergeCache stores ALL the merges that will be committed to the repository
 * for each of the corresponding resources.
 * 
 */
class ResourceMergeCache extends ResourceCache<MergeList> {

    private static final ResourceMergeCache INSTANCE = new ResourceMergeCache();

    final static ResourceMergeCache getInstance() {
        return INSTANCE;
    }

    private ResourceMergeCache() {
        super(MergeList.class, SyncUtils.getQualifiedName("Merges"));
    }

    /**
     * Add a new merge to the cache of the nearest accessible resource.
     * Remember:
     * <ol>
     *   <li>The resource represents the LOCAL resource to be merged.
     *   <li>The node represents the REMOTE resource to be merged.
     * </ol>
     * 
     * @param targetResource The root resource of the corresponding merge.
     * @param mergeNode The merge node of the corresponding merge.
     * @return The resource the merge was stored on
     * @throws Exception
     */
    IResource add(IResource targetResource, IRTBMerge mergeNode) throws Exception {
        // get the local merge representation of the merged node to be added
        LocalMerge localMerge = new LocalMerge(targetResource, mergeNode);
        // walk up to the nearest accessible resource
        for (; !targetResource.isAccessible(); targetResource = targetResource.getParent());
        // get collection of merges already for the <code>targetResource</code>
        MergeList list = getMergeList(targetResource);
        // add the merge node to the collection
        list.add(localMerge);
        // The list is stored back explicitly, because a newly created empty list is not yet in the
        // cache.
        this.set(targetResource, list);
        // return the resource affected
        return targetResource;
    }

    /**
     * Whether or not the specified resource has merges
     * 
     * @param resource The resource to check
     * @return True if this resource has merges; false otherwise
     * @throws Exception
     */
    boolean hasMergeCommit(IResource resource) throws Exception {
        // get the list of merges of the resource
        MergeList mergeList = getMergeList(resource);
        if (mergeList.size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Get the merges for the specified resource: its own merges and the merges
     * of its parents whose resource path is this resource.
     * 
     * @param resource The resource to get the merges for.
     * @return The merges
     * @throws Exception
     */     
    LocalMerge[] getMerges(IResource resource) throws Exception {
        // The resource's own merges are collected unfiltered, and ancestor merges only when they
        // name this exact path.
        String resourcePath = resource.getFullPath().toString();
        // collect the merges of the resource and its parents
        MergeList mergeList = getMergeList(resource.getParent(), resourcePath, getMergeList(resource));
        // return the set of merges
        return mergeList.toArray();
    }

    /**
     * Adds the merges of the resource and its parents that have the given resource path.
     * This method is recursive.
     * 
     * @param resource The resource to start from.
     * @param resourcePath The full resource path to match
     * @param list The MergeList to add the matching merges to.
     * @return The given list.
     * @throws Exception
     */
    private MergeList getMergeList(IResource resource, String resourcePath, MergeList list) throws Exception {
        // Recursion ends above the workspace root, where getParent returns null.
        if (resource == null) {
            return list;
        }
        // get the list of merges committed for this resource
        MergeList resourceList = getMergeList(resource);
        // add the child merges to the return list
        for (LocalMerge merge: resourceList.toArray()) {
            // Paths are compared as full-path strings, so a merge stored on a folder for /p/a/x.p
            // matches only resource /p/a/x.p.
            if (merge.getResourcePath().equals(resourcePath)) {
                list.add(merge);
            }
        }
        return getMergeList(resource.getParent(), resourcePath, list);
    }

    /**
     * Get all merges associated with a resource. This method is not used to get 'parent' resources.
     * 
     * @param resource The resource to get the merges for.
     * @return The merges; an empty list if none are cached
     * @throws Exception
     */
    private MergeList getMergeList(IResource resource) throws Exception {
        // A missing entry yields a fresh empty list, so callers never see null, but changes to
        // that list are not kept without set.
        MergeList list = super.get(resource);
        if (list == null) {
            list = new MergeList();
        }
        return list;
    }
    
    /**
     * Return all of the resources that are affected in the given merge collections
     * 
     * @param mergeLists The collection of merge lists
     * @return The resources
     */
    static IResource[] getResources(MergeList... mergeLists) {
        Set<IResource> resources = new HashSet<IResource>();
        for (MergeList mergeList: mergeLists) {
            // A null list means no merges were cached, for example after set returned no previous
            // value.
            if (mergeList == null) {
                continue;
            }
            for (LocalMerge merge: mergeList.toArray()) {
                // Resources are resolved by path with the boolean flag set, and the set removes
                // duplicates across lists.
                resources.add(PluginUtils.getResource(merge.getResourcePath(), true));
            }
        }
        return resources.toArray(new IResource[resources.size()]);
    }
}
