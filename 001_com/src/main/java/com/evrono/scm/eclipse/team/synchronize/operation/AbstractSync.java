package com.evrono.scm.eclipse.team.synchronize.operation;

import com.evrono.scm.eclipse.team.mapping.IResourceMapping;
import com.evrono.scm.eclipse.team.server.IRTBChange;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.synchronize.SyncUtils;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.team.core.synchronize.SyncInfo;

/**
 * Base for one sync step on one resource. After the server call, setNode stores the resulting node
 * in the shared synchronizer.
 */
public abstract class AbstractSync implements ISync
{
    /* Private Fields */
    private Synchronizer synchronizer; // the synchronizer
    private IRTBChange.Type type;
    private IResource resource; // the resource to sync
    private IRTBNode node; // the resource node
    /**
     * When this is null, it is looked up from the parent resource's sync node on first use.
     */
    private IRTBNode parentNode; // the new parent node when a node is added or moved

    /**
     * Constructs an AbstractSync
     * 
     * @param primarySynchronizer The primarySynchronizer
     * @param syncInfo The SyncInfo to create from
     * @throws Exception if an error occurs
     */
    AbstractSync(Synchronizer primarySynchronizer, SyncInfo syncInfo) throws Exception
    {
        this.synchronizer = primarySynchronizer;
        // Sync infos produce only Add, Delete or Update. Move can only come from the mapping
        // constructor.
        this.type = getType(syncInfo);
        this.resource = syncInfo.getLocal();
        // getNode is an abstract method called from the constructor, so subclass fields are still
        // unset while it runs.
        this.node = getNode(syncInfo);
    }

    /**
     * Constructs a Synchronizer for a type using a resourceMapping
     * 
     * @param primarySynchronizer The synchronizer to update
     * @param type The type
     * @param resourceMapping The resourceMapping to create from
     */
    AbstractSync(Synchronizer primarySynchronizer, IRTBChange.Type type, IResourceMapping resourceMapping)
    {
        this.synchronizer = primarySynchronizer;
        this.type = type;
        this.resource = resourceMapping.getResource();
        this.node = resourceMapping.getNode();
    }

    /**
     * Fetches the node from the syncInfo
     * 
     * @param syncInfo The SyncInfo to fetch nodes from
     * @return The resource node
     * @throws Exception if an error occurs
     */
    abstract IRTBNode getNode(SyncInfo syncInfo) throws Exception;

    /**
     * @return the text description of the synchronize operation for displaying to the user
     */
    public String getText()
    {
        // Example: a resource at src/a.p in project P gives "Adding P/src/a.p" for an Add.
        String text = resource.getProject().getName() + "/" + resource.getProjectRelativePath().toString();
        switch (type)
        {
        case Add:
            text = "Adding " + text;
            break;
        case Delete:
            text = "Deleting " + text;
            break;
        case Update:
            text = "Updating " + text;
            break;
        case Move:
            text = "Moving " + text;
            break;
        }
        return text;
    }

    /**
     * @return the type of operation
     */
    public IRTBChange.Type getType()
    {
        return type;
    }

    /**
     * @return the resource
     */
    public IResource getResource()
    {
        return resource;
    }

    /**
     * Override this method to indicate whether the synchronize operation
     * needs to repopulate the synchronizer
     * 
     * @return true for initialize, false for standard operation
     */
    public boolean isInitialize()
    {
        return true;
    }

    /**
     * Override this method to indicate whether the synchronize operation
     * needs to only touch the synchronizer
     * 
     * @return true for touch, false for standard operation
     */
    public boolean isTouch()
    {
        return false;
    }

    /**
     * Sets the node of the resource
     * 
     * @param node The IRTBNode of the resource
     * @param progressMonitor The progress monitor to report progress
     * @throws Exception if an error occurs
     */
    void setNode(IRTBNode node, IProgressMonitor progressMonitor) throws Exception
    {
        this.node = node;
        // A null node is passed through as it is. Commit passes null after a delete.
        synchronizer.setSyncNode(resource, node, isInitialize(), isTouch(), 0, progressMonitor);
    }

    /**
     * @return the IRTBNode of the resource
     */
    public IRTBNode getNode()
    {
        return node;
    }

    /**
     * Set the parent to add the new copied node to
     * 
     * @param parentNode The node of the parent in the current transaction
     */
    public void setParentNode(IRTBNode parentNode)
    {
        this.parentNode = parentNode;
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.synchronize.operation.ISync#getParentNode()
     */
    public IRTBNode getParentNode() throws Exception
    {
        if (parentNode == null)
        {
            // The parent must already be in the synchronizer, so parents have to be processed
            // before their children.
            parentNode = synchronizer.getSyncNode(resource.getParent());
        }
        return parentNode;
    }

    /**
     * Copies the resource to its corresponding node
     * 
     * @param progressMonitor The progress monitor
     * @throws Exception if the resource cannot be copied
     */
    void replaceResource(IProgressMonitor progressMonitor) throws Exception
    {
        SyncUtils.transferData(node, resource, progressMonitor);
    }

    /**
     * Deletes the resource
     * 
     * @param progressMonitor The progress monitor
     * @throws Exception if the resource cannot be deleted
     */
    void deleteResource(IProgressMonitor progressMonitor) throws Exception
    {
        resource.delete(true, progressMonitor);
    }

    private static IRTBChange.Type getType(SyncInfo syncInfo)
    {
        switch (SyncInfo.getChange(syncInfo.getKind()))
        {
        case SyncInfo.ADDITION:
            return IRTBChange.Type.Add;
        case SyncInfo.DELETION:
            return IRTBChange.Type.Delete;
        // CHANGE and any other kind are treated as an update.
        default:
            return IRTBChange.Type.Update;
        }
    }
}
