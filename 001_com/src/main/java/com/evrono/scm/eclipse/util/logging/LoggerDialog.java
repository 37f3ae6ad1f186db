/*
 * Shows the logger tree panel in a non-blocking, resizable JFace dialog with a Refresh button and
 * a Close button. The static show method parents the dialog on the active shell. createDialogArea
 * builds the panel that the Refresh button later refreshes.
 */
package com.evrono.scm.eclipse.util.logging;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Provides a dialog that displays the current state of the application loggers
 */
public class LoggerDialog extends Dialog {

    /**
     * Set in createDialogArea. JFace builds the dialog area before the button bar, so the Refresh
     * listener always finds it set.
     */
    private LoggerPanel loggerPanel;

    /**
     * Constructor
     * 
     * @param parentShell - the parent shell, or null to create a top-level shell
     */
    public LoggerDialog(Shell parentShell) {
        super(parentShell);
    }

    @Override
    public int open() {
        // Without this, open would run the event loop until the dialog closes. Here it returns at
        // once, so the caller keeps running.
        setBlockOnOpen(false);
        return super.open();
    }

    @Override
    public boolean isResizable() {
        return true;
    }

    @Override
    protected Point getInitialSize() {
        Point point = super.getInitialSize();
        // Enforces a minimum size of 640 by 480 while keeping any larger computed size: 500 by 300
        // becomes 640 by 480, and 800 by 300 becomes 800 by 480.
        point.x = Math.max(point.x, 640);
        point.y = Math.max(point.y, 480);
        return point;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        Button refresh = super.createButton(parent, 25, "Refresh", false);
        refresh.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent evt) {
                loggerPanel.refresh();
            }
        });
        // Uses the OK id, so the standard dialog handling closes the dialog when it is pressed.
        createButton(parent, IDialogConstants.OK_ID, "Close", true);
    }

    /**
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(Composite)
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        getShell().setText("Logger Control");
        Composite composite = (Composite) super.createDialogArea(parent);
        loggerPanel = new LoggerPanel(composite, SWT.NONE);
        return composite;
    }

    /**
     * Shows the dialog
     */
    public static void show() {
        new LoggerDialog(Display.getDefault().getActiveShell()).open();
    }
}
