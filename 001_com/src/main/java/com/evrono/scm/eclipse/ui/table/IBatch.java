package com.evrono.scm.eclipse.ui.table;

/**
 * This interface allows an plugin to create a batch the suits its needs.
 */
public interface IBatch
{

    /**
     * Reset the state of the batch
     * 
     * @param input May be null
     */
    void reset(Object input);

    /**
     * @param size Sets the batch size
     */
    void setSize(int size);

    /**
     * @return The batch size
     */
    int getSize();

    /**
     * @param fetchAll Sets the fetch all value
     */
    void setFetchAll(boolean fetchAll);

    /**
     * @return Whether to fetch all after the current batch or not
     */
    boolean isFetchAll();

    /**
     * @param complete Sets whether the batch is complete or not
     */
    void setComplete(boolean complete);

    /**
     * @return true if all elements have been fetched, false otherwise
     */
    boolean isComplete();
}
