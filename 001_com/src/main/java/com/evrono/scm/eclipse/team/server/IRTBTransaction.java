package com.evrono.scm.eclipse.team.server;

/**
 * Collects repository changes until commit applies them or cancel drops them.
 */
public interface IRTBTransaction {

    /**
     * This method specifies the description for the change list.  If the parameter is null,
     * then the description of each node's Change Action is used.
     *
     * @param description - The description for the change list.
     */
    public void setDescription(String description);

    /**
     * This method returns the changeId of the newly created or current change list.
     */
    public String getChangeId();

    /**
     * This method cancels the changes made to the file system and repository.
     */
    public void cancel();

    /**
     * This method commits the changes made to the file system and repository.
     *
     * @param listener - The repository listener.
     *
     * @throws Exception - If a communications error occurs.
     */
    public void commit(IRTBRepositoryListener listener) throws Exception;

    /**
     * This method adds the source node as a child of the target node.
     * <p>
     * The last path segment of the source node will be used as the name of the
     * new node created.  If the target node does not exists, it will be created with the target.
     * If the source lineageId is passed, since the source node exists, the change id of
     * the source node's branch and the new branch must match.
     *
     * @param source - The source node to add.
     * @param target - The parent folder.
     * @param monitor - Used to check if the operation has been canceled.
     * @param merges - Merge information to be associated with the add.
     *
     * @return The resulting IRTBNode, which as been added.
     *
     * @throws Exception if an error occurs.
     */
    public IRTBNode add(IRTBNode source, IRTBNode target, Integer target_cmt, IRTBCancelable monitor,
                        IRTBMerge... merges) throws Exception;

    /**
     * This method deletes the source node from the repository.
     * <p>
     * If the lineageId for the source node is passed, then the according project
     * must map the branch name.
     *
     * @param source - The source node to delete.
     * @param monitor - Used to check if the operation has been canceled.
     * @param merges - Merge information to be associated with the delete.
     *
     * @throws Exception if an error occurs.
     */
    public void delete(IRTBNode source, IRTBCancelable monitor, IRTBMerge... merges) throws Exception;

    /**
     * This method updates the project for the source node.  The source
     * node can represent a file or directory.
     * If the lineageId for the source node is passed, then the according project
     * must map the branch name.  The whole lineage is updated with the new change.
     * <p>
     * If the source cannot be found throws a SourceNodeNotFoundException.
     * <p>
     * If the lineageId for the source node is passed and its different than the changes
     * node lineageId and the current branch doesn't have mappings to the source's lineageId
     * it will throw a NotMappedException.
     * <p>
     * If the lineageId for the source node is passed and the current branch is a work-folder or
     * stream and doesn't match the source node lineageId the method will throw an
     * BranchMismatchException.
     * <p>
     * The resulting node will map the current branch as a work-folder or stream with
     * a change-id to the new change-action; including the movement of the node
     * if the source node represents another branched node not mapped by the current work-folder branch.
     *
     * @param source - The source node to update.
     * @param monitor - Used to check if the operation has been canceled.
     * @param merges - Merge information to be associated with the update.
     *
     * @return The resulting IRTBNode, which as been updated.
     *
     * @throws Exception if an error occurs.
     *
     */
    public IRTBNode update(IRTBNode source, IRTBCancelable monitor, IRTBMerge... merges) throws Exception;

    /**
     * This method moves the source node to the target node.  The source node
     * can represent a file or directory.  The name of the new file can also be contained
     * in the target node project.
     * <p>
     * If the lineageId for the source node is passed, then the according project
     * must map the branch name.
     * <p>
     * If the lineageId is passed for the target node, the target must map
     * the branch name.  Otherwise, if the target doesn't exixt, it will be created
     * on the target branch.
     * <p>
     * If the source cannot be found throws a SourceNodeNotFoundException.
     *
     * @param source - The source node to move.
     * @param target - The target folder node.
     * @param monitor - Used to check if the operation has been canceled.
     * @param merges - Merge information to be associated with the move.
     *
     * @return The resulting IRTBNode, which as been moved.
     *
     * @throws Exception if an error occurs.
     */
    public IRTBNode move(IRTBNode source, final IRTBNode target, IRTBCancelable monitor,
                         IRTBMerge... merges) throws Exception;

    /**
     * This method renames the source node with a new name.  The source node can represent
     * a file or directory.
     * <p>
     * If the lineageId for the source node is passed, then the according project
     * must map the branch name.
     *
     * @param source - The source node to rename.
     * @param monitor - Used to check if the operation has been canceled.
     *
     * @return The resulting IRTBNode, which as been renamed.
     *
     * @throws Exception if an error occurs.
     */
    public IRTBNode rename(IRTBNode source, IRTBCancelable monitor) throws Exception;

    /**
     * Adds the source branch with the target branch name, node and tag.
     */
    public void add(IRTBBranch branch) throws Exception;

    /**
     * Deletes branch meta-data matching the source branch node, name and tag name.
     */
    public void delete(IRTBBranch branch) throws Exception;

    /**
     * Updates the source branch to the given changeId.
     */
    public void update(IRTBBranch branch) throws Exception;

    /**
     * Adds the source tag with the target tag name, node and tag.
     */
    public void add(IRTBTag tag) throws Exception;

    /**
     * Deletes tag meta-data matching the source tag node, name and tag name.
     */
    public void delete(IRTBTag tag) throws Exception;

    /**
     * Updates the source tag to the given changeId.
     */
    public void update(IRTBTag tag) throws Exception;

}
