/*
 * Keeps the staged node assignment of each resource, which HeadSubscriber sets, moves, flushes and
 * reads. When read, a cached node that reports itself invalid is replaced with a copy fetched from
 * its repository by id and change id.
 */
package com.evrono.scm.eclipse.team.synchronize.head;

import com.evrono.scm.eclipse.team.cache.ResourceCache;
import com.evrono.scm.eclipse.team.server.IRTBNode;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.QualifiedName;

/**
 * Provides the LocalCache implementation for <code>IRTBNode</code>
 */
class ResourceNodeCache extends ResourceCache<IRTBNode> {

    private static final ResourceNodeCache INSTANCE = new ResourceNodeCache();

    public static final ResourceNodeCache getInstance() {
        return INSTANCE;
    }
    
    private ResourceNodeCache() {
        super(IRTBNode.class, new QualifiedName("com.evrono.scm.eclipse.team.synchronize.ResourceNodeCache", "Bytes"));
    }

    @Override
    public IRTBNode get(IResource resource) throws Exception {
        IRTBNode node = super.get(resource);
        if (node != null && !node.isValid()) {
            // reload an invalid node from its repository
            node = node.getRepository().getNode(node.getId(), node.getChangeId());
            // Stores the reloaded node back so the next read returns it without another repository
            // fetch.
            setInternal(resource, node); 
        }
        return node;
    }
}
