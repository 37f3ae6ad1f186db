package com.evrono.scm.eclipse.ui.action.delete;

/**
 *
 * Defines an object that can be deleted.
 *
 **********************************************************************************************************************/
public interface Deletable
{
    /**
     * @return true if the selected object can be deleted
     */
    boolean isDeletable();

    /**
     * Deletes the object
     * @throws Exception if the deletion fails
     */
    void delete() throws Exception;
}
