/*
 * Runs two sync operations as one step: the primary runs first, and its resulting node becomes the
 * secondary's parent before the secondary runs. Text, type, resource, initialize flag and parent
 * come from the primary, while getNode reports the secondary's node. Callers therefore see the
 * operation described by its first step but get the node the last step produced.
 */
package com.evrono.scm.eclipse.team.synchronize.operation;

import com.evrono.scm.eclipse.team.server.IRTBChange;
import com.evrono.scm.eclipse.team.server.IRTBNode;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;

public class CompositeSync implements ISync
{
    /* Private Fields */
    private ISync primary;
    private ISync secondary;

    /**
     * Constructs a CompositeSync instance using primary and secondary operations
     * 
     * @param primary The primary operation
     * @param secondary The secondary operation
     */
    public CompositeSync(ISync primary, ISync secondary)
    {
        this.primary = primary;
        this.secondary = secondary;
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.synchronize.operation.ISync#getText()
     */
    public String getText()
    {
        return primary.getText();
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.synchronize.operation.ISync#getType()
     */
    public IRTBChange.Type getType()
    {
        return primary.getType();
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.synchronize.operation.ISync#getResource()
     */
    public IResource getResource()
    {
        return primary.getResource();
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.synchronize.operation.ISync#isInitialize()
     */
    public boolean isInitialize()
    {
        return primary.isInitialize();
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.synchronize.operation.ISync#getNode()
     */
    public IRTBNode getNode() throws Exception
    {
        // Before execute this is whatever node the secondary was built with; afterwards it is the
        // node from the final step.
        return secondary.getNode();
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.synchronize.operation.ISync#setParentNode(com.evrono.scm.eclipse.team.server.IRTBNode)
     */
    public void setParentNode(IRTBNode parentNode)
    {
        // Only the primary gets a parent set from outside, because execute overwrites the
        // secondary's parent.
        primary.setParentNode(parentNode);
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.synchronize.operation.ISync#getParentNode()
     */
    public IRTBNode getParentNode() throws Exception
    {
        return primary.getParentNode();
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.synchronize.operation.ISync#execute(org.eclipse.core.runtime.IProgressMonitor)
     */
    public void execute(IProgressMonitor progressMonitor) throws Exception
    {
        primary.execute(progressMonitor);
        // For a Commit Add, this passes on the node the server returned, so the secondary adds or
        // moves under it. If the primary deleted, its node is null, and an AbstractSync secondary
        // falls back to its synchronizer's node for the resource parent.
        secondary.setParentNode(primary.getNode());
        secondary.execute(progressMonitor);
    }
}
