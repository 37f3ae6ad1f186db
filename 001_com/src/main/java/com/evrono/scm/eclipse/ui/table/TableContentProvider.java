package com.evrono.scm.eclipse.ui.table;

import com.evrono.scm.eclipse.ui.UIUtils;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;

/**
 * Use this class as a content provider for tables.
 */
public abstract class TableContentProvider implements IStructuredContentProvider
{
    private static final Logger LOGGER = LoggerUtils.getLogger(TableContentProvider.class);

    private ArrayList<Object> results = new ArrayList<Object>();

    @Override
    public void dispose()
    {
    }

    @Override
    public void inputChanged(Viewer v, Object oldInput, Object newInput)
    {
        // Results are cleared even when the new input is null, so a null input shows an empty
        // table.
        results.clear();
        if (newInput != null)
        {
            getResults(newInput);
        }
    }

    @Override
    public Object[] getElements(Object parent)
    {
        return results.toArray();
    }

    /**
     * @return The size of the results
     */
    public int getResultSize()
    {
        return results.size();
    }

    /**
     * @param index The index of the result
     * @return THe result
     */
    public Object getResult(int index)
    {
        return results.get(index);
    }

    /**
     * @param result THe result to find
     * @return The index of the result or -1 if not found
     */
    public int indexOfResult(Object result)
    {
        return results.indexOf(result);
    }

    /**
     * @param result THe result to add
     */
    public void addResult(Object result)
    {
        results.add(result);
    }

    /**
     * @param result The result to remove
     */
    public void removeResult(Object result)
    {
        results.remove(result);
    }

    /**
     * @param index The index of the result to remove
     */
    public void removeResult(int index)
    {
        results.remove(index);
    }

    /**
     * Query for the results
     * 
     * @param input THe query for input
     */
    protected void getResults(Object input)
    {
        Cursor oldCursor = UIUtils.setCursor(SWT.CURSOR_WAIT);
        try
        {
            // Query exceptions are logged, not rethrown, so callers cannot tell a failed query
            // from an empty result.
            doQuery(input);
        }
        catch (Exception e)
        {
            LOGGER.log(Level.SEVERE, e.toString(), e);
        }
        finally
        {
            // The previous cursor is restored in finally, so the wait cursor is cleared even when
            // the query throws.
            UIUtils.setCursor(oldCursor);
        }
    }

    /**
     * @param input The table input
     * @throws Exception If an exception occurs
     */
    protected abstract void doQuery(Object input) throws Exception;
}
