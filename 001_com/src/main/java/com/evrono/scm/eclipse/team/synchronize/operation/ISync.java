package com.evrono.scm.eclipse.team.synchronize.operation;

import com.evrono.scm.eclipse.team.server.IRTBChange;
import com.evrono.scm.eclipse.team.server.IRTBNode;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Interface specifying methods to sync resources.
 */
public interface ISync {

    /**
     * @return the sync type.
     */
    public IRTBChange.Type getType();

    /**
     * @return the local resource
     */
    public IResource getResource();

    /**
     * @return the node associated with the resource
     * @throws Exception If the node could not be retrieved
     */
    public IRTBNode getNode() throws Exception;

    /**
     * @return the parent node associated with the resource
     * @throws Exception If the parent node could not be retrieved
     */
    public IRTBNode getParentNode() throws Exception;

    /**
     * @return the text describing the sync operation
     */
    public String getText();

    /**
     * Sets the parent node
     * 
     * @param parentNode The parent node associated with the resource
     */
    public void setParentNode(IRTBNode parentNode);

    /**
     * Executes the sync operation
     * 
     * @param progressMonitor The progress monitor
     * @throws Exception If the sync operation could not be performed
     */
    public void execute(IProgressMonitor progressMonitor) throws Exception;

    /**
     * @return true if the operation should be performed as a set/initialize otherwise false if the operation should be
     * performed as a set
     */
    public abstract boolean isInitialize();

}
