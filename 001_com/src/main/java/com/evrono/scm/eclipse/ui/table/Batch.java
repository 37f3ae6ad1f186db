/*
 * Holds the paging state that a batching query reads and updates: a requested batch size, a
 * fetch-all flag and a completion flag. While fetch-all is set, getSize reports Integer.MAX_VALUE,
 * so a query bounded by it takes everything left.
 */
package com.evrono.scm.eclipse.ui.table;

/**
 * Represents a batch of Objects
 */
public class Batch implements IBatch
{
    private int size;
    private boolean isFetchAll;
    private boolean isComplete;

    public Batch()
    {
        // A new batch starts with both flags cleared and size 0, since reset never touches size.
        this.reset(null);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.evrono.scm.eclipse.ui.table.IBatch#reset(java.lang.Object)
     */
    public void reset(Object input)
    {
        isFetchAll = false;
        isComplete = false;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.evrono.scm.eclipse.ui.table.IBatch#setSize(int)
     */
    public void setSize(int size)
    {
        // Negative sizes clamp to zero, e.g. setSize(-5) stores 0.
        this.size = Math.max(0, size);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.evrono.scm.eclipse.ui.table.IBatch#getSize()
     */
    public int getSize()
    {
        // Fetch-all overrides the stored size without changing it, so clearing the flag brings
        // back the earlier size.
        return isFetchAll ? Integer.MAX_VALUE : size;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.evrono.scm.eclipse.ui.table.IBatch#setFetchAll(boolean)
     */
    public void setFetchAll(boolean fetchAll)
    {
        this.isFetchAll = fetchAll;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.evrono.scm.eclipse.ui.table.IBatch#isFetchAll()
     */
    public boolean isFetchAll()
    {
        return this.isFetchAll;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.evrono.scm.eclipse.ui.table.IBatch#setComplete(boolean)
     */
    public void setComplete(boolean complete)
    {
        this.isComplete = complete;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.evrono.scm.eclipse.ui.table.IBatch#isComplete()
     */
    public boolean isComplete()
    {
        return this.isComplete;
    }
}
