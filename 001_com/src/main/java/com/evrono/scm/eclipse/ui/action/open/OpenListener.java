package com.evrono.scm.eclipse.ui.action.open;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Invokes an 'open' operation for the double clicked elements.
 *
 **********************************************************************************************************************/
public class OpenListener implements IDoubleClickListener, IOpenListener
{
    private IWorkbenchPage workbenchPage;

    /**
     * Constructor
     *
     * @param workbenchPage the IWorkbenchPage
     */
    public OpenListener(IWorkbenchPage workbenchPage)
    {
        this.workbenchPage = workbenchPage;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.IDoubleClickListener#doubleClick
     * (org.eclipse.jface.viewers.DoubleClickEvent)
     */
    @Override
    public void doubleClick(DoubleClickEvent evt)
    {
        process(evt.getSelection());
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.IOpenListener#open(
     * org.eclipse.jface.viewers.OpenEvent)
     */
    @Override
    public void open(OpenEvent evt)
    {
        process(evt.getSelection());
    }

    /**
     * @param selection the ISelection of the double click or open event
     */
    private void process(ISelection selection)
    {
        // Empty or unstructured selections are ignored.
        if (!selection.isEmpty() && selection instanceof IStructuredSelection)
        {
            // The open runs asynchronously, so this returns before any editor appears.
            OpenOperation.open(workbenchPage, ((IStructuredSelection)selection).toArray());
        }
    }
}
