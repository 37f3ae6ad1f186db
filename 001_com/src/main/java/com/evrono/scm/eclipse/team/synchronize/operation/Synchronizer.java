package com.evrono.scm.eclipse.team.synchronize.operation;

import com.evrono.scm.eclipse.team.server.IRTBFolderNode;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.synchronize.head.HeadSubscriber;
import com.evrono.scm.eclipse.ui.CancelException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Class responsible for aggregating sync operations and commiting them all at the same time.
 */
@SuppressWarnings("boxing")
public class Synchronizer {

    /**
     * These three lists are parallel: index i of resources, initialize and touch describe the same
     * entry. They must always be added to and removed from together.
     */
    private ArrayList<IResource> resources = new ArrayList<IResource>();
    private ArrayList<Boolean> initialize = new ArrayList<Boolean>();
    private ArrayList<Boolean> touch = new ArrayList<Boolean>();
    private HashSet<IContainer> resyncs = new HashSet<IContainer>();
    /**
     * A resource seen twice keeps only the last node, but it still has two list entries, so the
     * node is only removed on its last commit pass.
     */
    private HashMap<IResource, IRTBNode> nodes = new HashMap<IResource, IRTBNode>();

    /**
     * Keeps track of the resources and nodes to sync
     * 
     * @param resource The resource to sync
     * @param node The node associated with the resource
     * @param isInitialize true if a set should be performed if the node info is not available otherwise false if the
     * set should only be performed if the node info is available
     * @param isTouch True if the resource should be touched after being set
     * @param depth The number of levels deep to sync from the node representing the folder. <br>
     *              null means to sync all levels <br>
     *              anything less than 1 means no child nodes
     * @param progressMonitor The progress monitor
     * @throws Exception If the sync operation could not be created
     */
    public void setSyncNode(IResource resource, IRTBNode node, boolean isInitialize, boolean isTouch, Integer depth,
            IProgressMonitor progressMonitor) throws Exception {
        setSyncNodeInternal(resource, node, isInitialize, isTouch, depth, progressMonitor);
    }

    /**
     * Keeps track of the resources and nodes to sync
     * 
     * @param resource The resource to sync
     * @param node The node associated with the resource
     * @param isInitialize true if a set should be performed if the node info is not available otherwise false if the
     * set should only be performed if the node info is available
     * @param depth The number of levels deep to sync from the node representing the folder. <br>
     *              null means to sync all levels <br>
     *              anything less than 1 means no child nodes
     * @param operationMonitor The progress monitor
     * @throws Exception If the sync operation could not be created
     */
    private void setSyncNodeInternal(IResource resource, IRTBNode node, Boolean isInitialize, Boolean isTouch,
            Integer depth, IProgressMonitor operationMonitor) throws Exception {
        if (operationMonitor.isCanceled()) {
            throw new CancelException();
        }
        resources.add(resource);
        initialize.add(isInitialize);
        touch.add(isTouch);
        nodes.put(resource, node);
        // Every ancestor up to the workspace root is marked for a resync, because changing a child
        // can change the folder's sync state.
        resync(resource.getParent());
        if (node instanceof IRTBFolderNode) {
            // With null depth the whole subtree is walked. For example, depth 1 adds the folder
            // and its direct children, which recurse with 0 and stop there.
            if (depth == null || depth > 0) {
                for (IRTBNode childNode : ((IRTBFolderNode) node).getChildren()) {
                    // This assumes a folder node maps to an IContainer. findMember may return null
                    // for a child that is not present locally.
                    IResource childResource = ((IContainer) resource).findMember(childNode.getPath());
                    if (childResource != null) {
                        setSyncNodeInternal(childResource, childNode, isInitialize, isTouch, depth == null ? null : depth - 1,
                                operationMonitor);
                    }
                }
            }
        }
    }

    /**
     * Recursively resyncs the container and all its ancestors
     * 
     * @param container The container to resync
     */
    private void resync(IContainer container) {
        if (container instanceof IWorkspaceRoot) {
            return;
        }
        resyncs.add(container);
        resync(container.getParent());
    }

    /**
     * @param resource The resource for which to get the node
     * @return the local node associated with the resource
     * @throws Exception If the node could not be retrieved
     */
    public IRTBNode getSyncNode(IResource resource) throws Exception {
        // Nodes queued but not yet committed win over the head state, so later operations in the
        // same batch see pending changes.
        if (nodes.containsKey(resource)) {
            return nodes.get(resource);
        } else {
            return HeadSubscriber.getInstance().getNode(resource);
        }
    }

    /**
     * Executes all the operations associated with the nodes kept track of
     * 
     * @param changeId The change id to filter the rtb change request. <br>
     *        Indicates that the sync is being done during a bulk refresh.
     * @throws Exception If the sync operations could not be committed
     */
    public void commit(String changeId) throws Exception {
        // Entries are handled in the order they were queued, so a parent is set before its
        // children.
        while (!resources.isEmpty()) {
            IResource resource = resources.remove(0);
            boolean isInitialize = initialize.remove(0);
            IRTBNode node = resources.contains(resource) ? nodes.get(resource) : nodes.remove(resource);
            HeadSubscriber.getInstance().setNode(resource, node, isInitialize);
            // A resource that was set directly needs no resync, so it is dropped from the ancestor
            // set.
            resyncs.remove(resource);
            if (touch.remove(0) && resource.isAccessible()) {
                resource.touch(null);
            }
        }
        // Without a change id there is no bulk refresh, so the ancestor resync is skipped
        // entirely.
        if (changeId == null) {
            resyncs.clear();
        }
        // Resynchronize all remaining sync objects
        for (IResource resource : resyncs) {
            IRTBNode node = HeadSubscriber.getInstance().getNode(resource);
            if (node != null) {
                // During a bulk refresh, each remaining ancestor is reset to its node as of the
                // given change, with initialize on.
                HeadSubscriber.getInstance().setNode(resource, (IRTBNode) node.getAt(changeId), true);
            }
        }
    }
}
