/*
 * Caches the merge info the server returns for each resource; MergeInfo.fetchType fills entries
 * and MergeSubscriber clears them when sync state changes.
 */
package com.evrono.scm.eclipse.team.synchronize.merge;

import com.evrono.scm.eclipse.team.cache.ResourceCache;
import com.evrono.scm.eclipse.team.server.IRTBMergeInfo;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.synchronize.SyncUtils;

class ResourceMergeInfoCache extends ResourceCache<IRTBMergeInfo>
{
    ResourceMergeInfoCache(IRTBNode source)
    {
        // The storage name comes from the source node, so each merge source keeps its own entries.
        super(IRTBMergeInfo.class, SyncUtils.getQualifiedName("MergeInfo", source));
    }
}
