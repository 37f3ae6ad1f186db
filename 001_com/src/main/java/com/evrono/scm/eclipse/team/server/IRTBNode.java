package com.evrono.scm.eclipse.team.server;

import java.io.Serializable;
import java.net.URI;

/**
 * RTB Dimensions Node.
 */
public interface IRTBNode extends IRTBDataEntity, Serializable {

    /**
     * Returns the URI for this node.  The data from a URI can be transient; hence,
     * URI's should only be used for displaying errors.  Both, lineageId and branchName
     * should be used to access data from the Repository.
     *
     * @return The URI for this node.
     */
    public URI getURI();

    /**
     * Returns the full path from the root of the repository, including branch name.
     * Path separators must be '/'. The path format and separators must be consistent
     * with workspace path format for the implementing file system.
     *
     * For example: /project/folder/filename
     *
     * @return The full repository path for this node.
     */
    public String getPath();

    /**
     * Returns the full path for this node from the root of the repository.
     * Path separators must be '/'. The path format and separators must be consistent
     * with workspace path format for the implementing file system.
     *
     * For example: /project/folder/filename
     *
     * @param targetBranchName - The branch name by which to compute the sourceNode's relative path.
     * @return The full path for this node from the root of the repository.
     * @throws Exception if an error occurs.
     */
    public String getFullPath(String targetBranchName) throws Exception;

    /**
     * Access the parent node for this node using the given branchName.
     *
     * @param branchName - The branchName by which to compute the sourceNode's parent.
     * @return The parent folder node.  The value is null for the root node.
     * @throws Exception if an error occurs.
     */
    public IRTBFolderNode getParent(String branchName) throws Exception;

    /**
     * Returns revision information for this node.
     *
     * @return The revision for this node.
     * @throws Exception if an error occurs.
     */
    public IRTBRevision getRevision() throws Exception;

    /**
     * Returns an array of revisions based on the Type.
     *
     * @param type - The type specifies whether one or all branches should be return.
     * @return The collection of the revisions requested by the type.
     * @throws Exception if an error occurs.
     */
    public IRTBRevision[] getRevisions(IRTBRevision.Type type) throws Exception;
}
