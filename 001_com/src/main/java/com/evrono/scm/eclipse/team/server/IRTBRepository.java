package com.evrono.scm.eclipse.team.server;

import java.net.URI;

/**
 * Defines a RTBRepository.
 */
public interface IRTBRepository {
    /**
     * Access the URI associated with this repository.
     *
     * @return The URI for this repository.
     */
    public URI getURI();

    /**
     * Access the root node for this repository.
     *
     * @return The root node.
     * @throws Exception if an error occurs
     */
    public IRTBRootNode getRoot() throws Exception;

    /**
     * Retrieves a single node based on the lineageId of the node
     * and the branch name.  If the branch name is null,
     * the branch name associated with the <branchName> value in the uri
     * will be used.  If the lineageId is null, the parent <lineageId> value
     * will be used.
     *
     * @param lineageId The lineageId of the node.
     * @param branchName The name of the branch.
     *
     * @return The node based on the lineageId and branch name.
     * @throws Exception if an error occurs
     */
    public IRTBNode getNode(String lineageId, String branchName) throws Exception;

    /**
     * Retrieves a collection of nodes based on the lineageId of the node
     * and the branch name.  If the branch name is null,
     * the branch name associated with the <branchName> value in the uri
     * will be used.  If the lineageId is null, the parent <lineageId> value
     * will be used.
     *
     * @param lineageId The lineageId of the node, used as a filter.
     * @param branchName The name of the branch, used as a filter.
     * @param fileFilter The pattern used as a file filter.
     *
     * @return A collection of nodes based on the lineageId.
     * @throws Exception if an error occurs
     */
    public IRTBNode[] getNodes(String lineageId, String branchName, String fileFilter) throws Exception;

    /**
     * Retrieves a collection of change lists.
     *
     * @param batch Specifies the range of change lists to retrieve.
     *
     * @return A collection of change lists.
     * @throws Exception if an error occurs
     */
    public IRTBChangeList[] getChangeLists(IRTBBatch batch) throws Exception;

    /**
     * Retrieves a change list that matches lineageId of the node
     * and change number.  If the lineageId is null, the parent <lineageId> value
     * will be used.
     *
     * @param lineageId The lineageId of the node, used as a filter.
     * @param changeNumber The change number, used as a filter.
     *
     * @return The matching change list.
     * @throws Exception if an error occurs
     */
    public IRTBChangeList getChangeList(String lineageId, Integer changeNumber) throws Exception;

    /**
     * Retrieves a branch that matches the lineageId and branch name.
     * If the branch name is null, the branch name associated with the
     * <branchName> value in the uri will be used.  If the lineageId is
     * null, the parent <lineageId> value will be used.
     * <p>
     * The return can be null if no match exists.
     *
     * @param lineageId The lineageId of the node, used as a filter.
     * @param branchName The name of the branch, used as a filter.
     *
     * @return The branch object.
     * @throws Exception if an error occurs
     */
    public IRTBBranch getBranch(String lineageId, String branchName) throws Exception;

    /**
     * Retrieves an array of branches.
     * <p>
     * This will always return a non-null result.
     *
     * @return branch collection.
     * @throws Exception if an error occurs
     */
    public IRTBBranch[] getBranches() throws Exception;

    /**
     * Retrieves an array of branches based on the lineageId and branch name.
     * If the branch name is null, the branch name associated with the
     * <branchName> value in the uri will be used.  If the lineageId is
     * null, the parent <lineageId> value will be used.
     * <p>
     * This will always return a non-null result.
     *
     * @param lineageId The lineageId of the node, used as a filter.
     * @param branchName The name of the branch, used as a filter.
     *
     * @return The branch collection.
     * @throws Exception if an error occurs
     */
    public IRTBBranch[] getBranches(String lineageId, String branchName) throws Exception;

    /**
     * Retrieves a tag that matches the lineageId and tag name.
     * If the tag name is null, the tag name associated with the
     * <branchName> value in the uri will be used.  If the lineageId is
     * null, the parent <lineageId> value will be used.
     *
     * @param lineageId The lineageId of the node, used as a filter.
     * @param tagName The name of the tag, used as a filter.
     *
     * @return The tag object.
     * @throws Exception if an error occurs
     */
    public IRTBTag getTag(String lineageId, String tagName) throws Exception;

    /**
     * Retrieves an array of tags.
     * <p>
     * This will always return a non-null result.
     *
     * @return tag collection.
     * @throws Exception if an error occurs
     */
    public IRTBTag[] getTags() throws Exception;

    /**
     * Retrieves an array of tags based on the lineageId and tag name.
     * If the tag name is null, the tag name associated with the
     * <branchName> value in the uri will be used.  If the lineageId is
     * null, the parent <lineageId> value will be used.
     * <p>
     * This will always return a non-null result.
     *
     * @param lineageId The lineageId of the node, used as a filter.
     * @param tagName The name of the tag, used as a filter.
     *
     * @return tag collection based on the tag name.
     *
     * @throws Exception if an error occurs
     */
    public IRTBTag[] getTags(String lineageId, String tagName) throws Exception;

    /**
     * Computes the merge common node between two nodes.  The input
     * nodes must represent the same node but can differ in
     * branch relationship or revision to produce the merge common node.
     * <p>
     * The following outlines the expected results:
     * </p>
     * <pre>
     * source.revision : branchName - changeNumber
     * target.revision : branchName - changeNumber
     *
     * if source.branch == target.branch
     *      merge common == (source.changeNumber &lt; target.changeNumber) ? source : target
     *
     * if source.branch == target.branch.parent
     *      merge common == (source.targetChangeNumber &lt; target.changeNumber) ? source : target
     *
     * if target.branch == source.branch.parent
     *      merge common == (source.changeNumber &lt; target.sourceChangeNumber) ? source : target
     *
     * if source.branch.ancestors contains target.branch
     *      merge common == (source.targetChangeNumber &lt; target.changeNumber) ? source : target
     *
     * if target.branch.ancestors contains source.branch
     *      merge common == (source.changeNumber &lt; target.sourceChangeNumber) ? source : target
     * </pre>
     *
     * @param source The source node
     * @param target The target node
     * @return The merge common node when one exists; otherwise null
     * @throws Exception if an error occurs
     */
    public IRTBNode getMergeCommonNode(IRTBNode source, IRTBNode target) throws Exception;

    /**
     * Computes the merge information between two nodes. The merge information contains
     * the merge common node if one exists.
     *
     * @param info Specifies the two merging nodes; otherwise null for the current state of
     * the source and target root nodes.
     * @return The merge information
     * @throws Exception if an error occurs
     */
    public IRTBMergeInfo getMergeInfo(IRTBMergeInfo info) throws Exception;

    /**
     * Obtain an IRTBTransaction from the IRTBRepository. 
     *
     * @return The IRTBTransaction object.
     * @throws Exception if cannot obtain a transaction
     */
    public IRTBTransaction getTransaction() throws Exception;
}
