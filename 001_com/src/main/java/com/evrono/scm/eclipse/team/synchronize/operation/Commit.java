package com.evrono.scm.eclipse.team.synchronize.operation;

import com.evrono.scm.eclipse.team.RTBCancelable;
import com.evrono.scm.eclipse.team.mapping.IResourceMapping;
import com.evrono.scm.eclipse.team.server.IRTBChange;
import com.evrono.scm.eclipse.team.server.IRTBMerge;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.server.IRTBTransaction;
import com.evrono.scm.eclipse.team.server.local.LocalResourceNode;
import com.evrono.scm.eclipse.team.synchronize.SyncUtils;
import com.evrono.scm.eclipse.team.synchronize.head.HeadSubscriber;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.team.core.synchronize.SyncInfo;

/**
 * Commits a node to the server
 */
public class Commit extends AbstractSync
{
    /* Private Fields */
    private IRTBTransaction transaction;

    /**
     * Constructs a Commit operation
     * 
     * @param synchronizer The synchronizer to update
     * @param syncInfo The SyncInfo to create the operation from
     * @param transaction The current transaction
     * @throws Exception if an error occurs
     */
    public Commit(Synchronizer synchronizer, SyncInfo syncInfo, IRTBTransaction transaction) throws Exception
    {
        super(synchronizer, syncInfo);
        this.transaction = transaction;
    }

    /**
     * Constructs a Commit operation
     * 
     * @param synchronizer The synchronizer to update
     * @param type The commit type
     * @param resourceMapping The mapping to create the operation from
     * @param transaction The current transaction
     * @throws Exception if an error occurs
     */
    public Commit(Synchronizer synchronizer, IRTBChange.Type type, IResourceMapping resourceMapping,
            IRTBTransaction transaction) throws Exception
    {
        super(synchronizer, type, resourceMapping);
        this.transaction = transaction;
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.synchronize.operation.AbstractSync#getNode(org.eclipse.team.core.synchronize.SyncInfo)
     */
    @Override
    IRTBNode getNode(SyncInfo syncInfo) throws Exception
    {
        // The node is built from the local file contents. Its ids are then taken from the base
        // sync bytes.
        LocalResourceNode node = LocalResourceNode.create(syncInfo.getLocal());
        // Use the base bytes as the most up-to-date since the base is the last time the file was in sync with the
        // server
        if (syncInfo.getBase() != null)
        {
            byte[] bytes = syncInfo.getBase().asBytes();
            node.setId(SyncUtils.getNodeId(bytes));
            node.setChangeId(SyncUtils.getChangeId(bytes));
        }
        return node;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.evrono.scm.eclipse.team.synchronize.operation.ISync#execute(org.eclipse
     * .core.runtime.IProgressMonitor)
     */
    public void execute(IProgressMonitor progressMonitor) throws Exception
    {
        RTBCancelable cancelable = new RTBCancelable(progressMonitor);
        IRTBNode node = getNode();
        // The recorded merges are sent with every change, so the server can link this commit to a
        // pending integration.
        IRTBMerge[] merges = HeadSubscriber.getInstance().getMerges(getResource());
        switch (getType())
        {
        case Add:
            // Integer.valueOf(0) is passed as the third argument to add.
            node = transaction.add(getParentNode(), node, Integer.valueOf(0), cancelable, merges);
            break;
        case Delete:
            transaction.delete(node, cancelable, merges);
            // Null is then recorded as the node of the deleted resource.
            node = null;
            break;
        case Update:
            node = transaction.update(node, cancelable, merges);
            break;
        case Move:
            node = transaction.move(getParentNode(), node, cancelable, merges);
            break;
        }
        setNode(node, progressMonitor);
    }
}
