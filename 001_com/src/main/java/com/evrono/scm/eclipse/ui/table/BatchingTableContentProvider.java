package com.evrono.scm.eclipse.ui.table;

import com.evrono.scm.eclipse.ui.action.PluginAction;
import com.evrono.scm.eclipse.ui.image.SharedIcon;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.Viewer;

/**
 * Abstract class that extends the TableContentProvider class by implementing actions to fetch batches
 */
public abstract class BatchingTableContentProvider extends TableContentProvider
{
    /**
     * Both actions start disabled. They are enabled when input arrives and disabled again once a
     * query marks the batch complete.
     */
    public final Action fetchMoreAction = new FetchMoreAction();
    public final Action fetchAllAction = new FetchAllAction();
    private IBatch batch;
    private Viewer viewer;
    private Object input;

    /**
     * Constructor
     * 
     * @param batch The batch to use
     */
    public BatchingTableContentProvider(IBatch batch)
    {
        this.batch = batch;
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
        this.viewer = viewer;
        this.input = newInput;
        // if the input is null, disable the actions
        fetchMoreAction.setEnabled(newInput != null);
        fetchAllAction.setEnabled(newInput != null);
        // The batch is reset before super.inputChanged runs the first query. If the order were
        // swapped, that query would see the previous input's complete or fetch-all state.
        batch.reset(newInput);
        super.inputChanged(viewer, oldInput, newInput);
    }

    /**
     * @return the viewer
     */
    protected Viewer getViewer()
    {
        return viewer;
    }

    /**
     * Fetch another batch
     */
    public void fetchBatch()
    {
        if (batch.isComplete())
        {
            return;
        }
        // The query adds to the existing results. The list is cleared only when the input changes.
        getResults(this.input);
    }

    /**
     * Fetch all remaining
     */
    public void fetchAll()
    {
        if (batch.isComplete())
        {
            return;
        }
        // Fetch-all stays set until the next reset, so later fetches also request everything.
        batch.setFetchAll(true);
        getResults(this.input);
    }

    @Override
    protected void doQuery(Object input) throws Exception
    {
        // The subclass is expected to call setComplete(true) on the batch when no rows remain.
        // Otherwise the actions stay enabled.
        doQuery(input, batch);
        // If the batch is complete, disable the actions
        fetchMoreAction.setEnabled(!batch.isComplete());
        fetchAllAction.setEnabled(!batch.isComplete());
    }

    protected abstract void doQuery(Object input, IBatch batch) throws Exception;

    /**
     * Action to fetch the next batch of elements
     */
    private class FetchMoreAction extends PluginAction
    {
        /**
         * Constructor
         */
        public FetchMoreAction()
        {
            super(0);
            initialize();
        }

        @Override
        protected void initialize()
        {
            setText("Get More");
            setImageDescriptor(SharedIcon.TRIANGLE_LEFT.getImageDescriptor());
            setEnabled(false);
        }

        @Override
        protected void runAction()
        {
            fetchBatch();
            // Refresh is needed because the fetch only adds to the internal results list.
            viewer.refresh();
        }
    }

    /**
     * Action to fetch the all elements
     */
    private class FetchAllAction extends PluginAction
    {
        /**
         * Constructor
         */
        public FetchAllAction()
        {
            super(0);
            initialize();
        }

        @Override
        protected void initialize()
        {
            setText("Get All");
            setImageDescriptor(SharedIcon.TRIANGLE_LEFT_BAR.getImageDescriptor());
            setEnabled(false);
        }

        @Override
        protected void runAction()
        {
            fetchAll();
            viewer.refresh();
        }
    }
}
