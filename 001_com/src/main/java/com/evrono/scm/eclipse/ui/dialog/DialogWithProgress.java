package com.evrono.scm.eclipse.ui.dialog;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Shell;

/**
 * Implements a dialog with a progress indicator.
 */
public abstract class DialogWithProgress extends Dialog implements IRunnableContext
{
    /**
     * Fixed at construction; when false no progress monitor is built and run always throws.
     */
    private boolean isRunnableContext;
    private ProgressMonitor progressMonitor;

    /**
     * Constructor passing in a Shell as a parent.
     * 
     * @param parentShell The parent shell, or null to create a top-level shell
     * @param rc Whether this is a runnable context
     */
    protected DialogWithProgress(Shell parentShell, boolean rc)
    {
        super(parentShell);
        isRunnableContext = rc;
    }

    /**
     * Constructor passing in a Shell provider as a parent.
     * 
     * @param parentShell The parent shell, or null to create a top-level shell
     * @param rc Whether this is a runnable context
     */
    protected DialogWithProgress(IShellProvider parentShell, boolean rc)
    {
        super(parentShell);
        isRunnableContext = rc;
    }

    /*
     * (non-Javadoc) Creates and returns the contents of an area of the dialog above the button bar and below the message
     * area.
     */
    @Override
    protected final Control createDialogArea(Composite parent)
    {
        Composite composite = (Composite) super.createDialogArea(parent);
        Control control = createDialogContent(composite);
        control.setLayoutData(new GridData(GridData.FILL_BOTH));

        if (isRunnableContext)
        {
            // Built only for runnable contexts, so progressMonitor stays null otherwise and run
            // must check the flag first.
            this.progressMonitor = new ProgressMonitor(composite, new GridLayout());
            this.progressMonitor.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        }
        return composite;
    }

    /**
     * Creates the dialog content and returns the control for controlling its layout.
     * 
     * @param container the parent layout container
     * @return A control that is controlled by a GridData
     */
    protected abstract Control createDialogContent(Composite container);

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.operation.IRunnableContext#run(boolean, boolean,
     * org.eclipse.jface.operation.IRunnableWithProgress)
     */
    @Override
    public final void run(boolean fork, boolean cancelable, IRunnableWithProgress runnable)
        throws InterruptedException, InvocationTargetException
    {
        // Must come before the disposed check, because progressMonitor is null when the flag is
        // false.
        if (!isRunnableContext)
        {
            throw new InterruptedException("Dialog was not created as a runnable context");
        }
        // A closed dialog has a disposed monitor, so the operation is silently skipped.
        if (this.progressMonitor.isDisposed())
        {
            return;
        }

        // Get the OK button and disable it
        Button okButton = getButton(IDialogConstants.OK_ID);
        // Defaults to true so the restore step has a value even when no OK button exists.
        boolean okEnabled = true;
        if (okButton != null)
        {
            okEnabled = okButton.isEnabled();
            okButton.setEnabled(false);
        }
        // Get the Cancel button and disable it unless dialog is cancelable
        Button cancelButton = getButton(IDialogConstants.CANCEL_ID);
        boolean cancelEnabled = true;
        if (cancelButton != null)
        {
            cancelEnabled = cancelButton.isEnabled();
            cancelButton.setEnabled(cancelable);
            // Registered for the duration of the run so pressing Cancel sets the monitor's
            // canceled flag.
            cancelButton.addSelectionListener(progressMonitor);
        }

        // Actually run the operation
        try
        {
            ModalContext.run(runnable, fork, progressMonitor, getShell().getDisplay());
        }
        finally
        {
            // The dialog may have been closed while the operation ran; touching disposed buttons would
            // fail, so restoring is skipped.
            if (!this.progressMonitor.isDisposed())
            {
                // Restore the buttons
                if (okButton != null)
                {
                    okButton.setEnabled(okEnabled);
                }
                if (cancelButton != null)
                {
                    cancelButton.setEnabled(cancelEnabled);
                    // Removed so a later Cancel press closes the dialog instead of only flagging
                    // cancellation.
                    cancelButton.removeSelectionListener(progressMonitor);
                }
            }
        }
    }

    /**
     * Progress monitor that ignores updates once disposed and cancels
     * when the Cancel button is selected.
     */
    private class ProgressMonitor extends ProgressMonitorPart implements SelectionListener
    {
        private ProgressMonitor(Composite parent, Layout layout)
        {
            super(parent, layout);
        }

        @Override
        public void beginTask(String name, int totalWork)
        {
            // Guards each progress update, since a forked operation may report after the dialog
            // has closed.
            if (!isDisposed())
            {
                super.beginTask(name, totalWork);
            }
        }

        @Override
        public void subTask(String name)
        {
            if (!isDisposed())
            {
                super.subTask(name);
            }
        }

        @Override
        public void worked(int work)
        {
            if (!isDisposed())
            {
                super.worked(work);
            }
        }

        @Override
        public void done()
        {
            if (!isDisposed())
            {
                super.done();
            }
        }

        @Override
        public void widgetSelected(SelectionEvent e)
        {
            // Only raises the cancel flag; the running operation must poll it to stop.
            setCanceled(true);
        }

        @Override
        public void widgetDefaultSelected(SelectionEvent e)
        {
            // Do Nothing
        }
    }
}
