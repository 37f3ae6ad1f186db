package com.evrono.scm.eclipse.ui.table;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * The lazy table content provider.
 */
public abstract class LazyTableContentProvider extends BatchingTableContentProvider implements ILazyContentProvider
{

    /**
     * Constructor
     * 
     * @param batch The batch to use
     */
    public LazyTableContentProvider(IBatch batch)
    {
        super(batch);
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
        // The item count must be set before super.inputChanged starts the first query, because the
        // virtual table sizes itself from getTotalSize, not from the fetched results.
        if (newInput == null)
        {
            ((TableViewer) viewer).setItemCount(0);
        }
        else
        {
            ((TableViewer) viewer).setItemCount(getTotalSize(newInput));
        }
        super.inputChanged(viewer, oldInput, newInput);
    }

    /**
     * @param input The input element
     * @return The total size
     */
    protected abstract int getTotalSize(Object input);

    public void updateElement(int index)
    {
        // Batches are fetched until the index is loaded. If fetchBatch adds nothing, for example
        // once the batch is complete or the query failed and was logged, the element is left as is.
        while (index >= getResultSize())
        {
            int size = getResultSize();
            fetchBatch();
            if (getResultSize() == size)
            {
                return;
            }
        }
        TableViewer tableViewer = (TableViewer) getViewer();
        // Replace the element at the given index
        tableViewer.replace(getResult(index), index);
    }
}
