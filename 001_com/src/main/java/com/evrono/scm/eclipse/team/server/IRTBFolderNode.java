package com.evrono.scm.eclipse.team.server;

/**
 * Repository folder; its children, branches and tags all come from the server.
 */
public interface IRTBFolderNode extends IRTBNode {

    /**
     * Returns true if this folder has children.
     *
     * This returns the result without populating the children.
     *
     * @return True if this folder has children.
     */
    public boolean hasChildren() throws Exception;

    /**
     * Returns an array of child nodes.
     * <p>
     * This populates the children.
     *
     * @return An array of child nodes.
     */
    public IRTBNode[] getChildren() throws Exception;

    /**
     * Returns an array of branches based on this node
     *
     * @return An array of branches.
     */
    public IRTBBranch[] getBranches() throws Exception;

    /**
     * Returns an array of tags based on this node
     *
     * @return An array of tags.
     */
    public IRTBTag[] getTags() throws Exception;
}
