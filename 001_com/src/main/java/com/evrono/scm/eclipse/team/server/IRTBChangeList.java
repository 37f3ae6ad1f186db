package com.evrono.scm.eclipse.team.server;

import java.io.Serializable;

/**
 * Defines a RTB Dimensions change list.
 */
public interface IRTBChangeList extends IRTBNodeEntity, Serializable {

    /**
     * Access the change list description. Can not be null.
     *
     * @return The changelist description.
     */
    public String getDescription();

    /**
     * Returns the number of changes for this change list.
     *
     * @return The number of changes.
     */
    public Integer getSize();

    /**
     * Access a subset of the changes for this change list.
     *
     * @param batch Specifies the range of changes to retrieve.
     * @return An array of changes associated with the change list.
     * @throws Exception if an error occurs.
     */
    public IRTBChange[] getChanges(IRTBBatch batch) throws Exception;

}
