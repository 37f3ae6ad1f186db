package com.evrono.scm.eclipse.team.server;

import java.util.Date;

/**
 * Versioned repository item carrying its identity, author and change history.
 */
public interface IRTBDataEntity extends IRTBEntity {

    /**
     * Returns the name of this data entity.
     *
     * @return The name.
     */
    public String getName();

    /**
     * Access the comment
     *
     * @return A Change Action comment
     */
    public String getComment();

    /**
     * Returns the lineageId of the data entity. Can not be null.
     *
     * @return The lineageId.
     */
    public String getLineageId();

    /**
     * Returns the dataId of the data entity. Can not be null.
     *
     * @return The dataId.
     */
    public String getDataId();

    /**
     * Returns the changeNumber associated with this data entity. Can not be null.
     *
     * @return The changeNumber.
     */
    public Integer getChangeNumber();

    /**
     * Returns the author associated with this data entity. Can not be null.
     *
     * @return The author.
     */
    public String getAuthor();

    /**
     * Returns the date for this data entity. Can not be null.
     *
     * @return The date.
     */
    public Date getDate();

    /**
     * Attempts to retrieve the data entity for the specified identifier. Underlying
     * implementations, may choose to resolve the data entity via the lineageId, dataId
     * or branchName. If the implementation chooses to support branchName, then the identifier
     * must belong to the same repository.
     *
     * The return value can be null if no data entity is found.
     *
     * @param id - The lineageId, dataId or branchName by which to resolve the data entity.
     * @return Can be null.
     * @throws Exception if an error occurs.
     */
    public IRTBDataEntity getAt(String id) throws Exception;

    /**
     * Returns the change lists, which contain this data entity.
     *
     * @param batch Specifies the range of change lists to return.
     * @return A change list collection, otherwise null for a branched root node.
     * @throws Exception if a problem occurs.
     */
    public IRTBChangeList[] getChangeLists(IRTBBatch batch) throws Exception;
}
